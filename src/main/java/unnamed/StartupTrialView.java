package unnamed;

import com.quanorix.ems2.R;

/**
 * The start-up wizard step that offers a trial of the premium features, listing them.
 */
public class StartupTrialView extends ExpiredPageBase {

	public StartupTrialView() {
		setLayoutId(R.layout.startup_trial_page);
	}
}
