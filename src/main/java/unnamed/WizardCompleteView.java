package unnamed;

import com.quanorix.ems2.R;

/**
 * The last step of the start-up wizard, telling the user the set-up is done.
 */
public class WizardCompleteView extends BasePage3 {

	public WizardCompleteView() {
		setLayoutId(R.layout.wizard_complete_page);
	}
}
