package unnamed;

import android.view.View;
import android.widget.CheckBox;

/**
 * A start-up wizard step that asks one yes-or-no question with a check box. The state set before
 * the view exists is shown when it is created.
 */
public abstract class WizardCheckBoxView extends BasePage3 {
	private final int checkBoxId;
	private CheckBox checkBox;
	private boolean checked;

	protected WizardCheckBoxView(int layoutId, int checkBoxId) {
		this.checkBoxId = checkBoxId;
		setLayoutId(layoutId);
	}

	@Override
	public void onContentViewCreated(View v) {
		checkBox = (CheckBox) v.findViewById(checkBoxId);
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
