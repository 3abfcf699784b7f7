package unnamed;

import com.quanorix.ems2.R;

/**
 * The start-up wizard step that asks whether potentially unwanted applications are detected.
 */
public class UnwantedAppsView extends WizardCheckBoxView {
	public UnwantedAppsView() {
		super(R.layout.antivirus_unwanted_apps_page, R.id.antivirus_detect_unwanted);
	}
}
