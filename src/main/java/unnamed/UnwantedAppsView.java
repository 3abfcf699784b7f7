package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.quanorix.ems2.R;

/**
 * The start-up wizard step that asks whether potentially unwanted applications are detected.
 */
public class UnwantedAppsView extends BasePage3 {
	private CheckBox checkBox;
	private boolean checked;

	public UnwantedAppsView() {
		setLayoutId(R.layout.antivirus_unwanted_apps_page);
	}

	@Override
	public void onContentViewCreated(View v) {
		checkBox = (CheckBox) v.findViewById(R.id.antivirus_detect_unwanted);
		checkBox.setChecked(checked);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		if (checkBox != null)
			checkBox.setChecked(checked);
	}

	public boolean isChecked() {
		return checkBox != null ? checkBox.isChecked() : checked;
	}
}
