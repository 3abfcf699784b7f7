package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.quanorix.ems2.R;

/**
 * The start-up wizard step that asks whether the cloud reputation system is joined.
 */
public class LiveGridView extends BasePage3 {
	private CheckBox checkBox;
	private boolean checked;

	public LiveGridView() {
		setLayoutId(R.layout.live_grid_page);
	}

	@Override
	public void onContentViewCreated(View v) {
		checkBox = (CheckBox) v.findViewById(R.id.live_grid_enabled);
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
