package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Antivirus settings: real-time protection and which kinds of applications are detected.
 */
@TrackedPage(name = "AntivirusSettings")
public class AntivirusSettingsPage extends ModulePage {
	private static final int[] IDS = {R.id.antivirus_realtime_enabled, R.id.antivirus_detect_unsafe, R.id.antivirus_detect_unwanted};
	private static final SettingKey<?>[] KEYS = {SettingKey.ON_ACCESS_SCAN_ENABLED, SettingKey.DETECT_UNSAFE_APPS, SettingKey.DETECT_UNWANTED_APPS};

	private final SettingsView view = new SettingsView();

	@Override
	public BasePage3 getController() {
		return view;
	}

	@Override
	public void attachFragment(PageFragment fragment) {
		super.attachFragment(fragment);
		fragment.setTitle(R.string.antivirus_settings);
		view.setOnFragmentClickLissener(this);
	}

	@Override
	public void onItemClicked(int id) {
		for (int i = 0; i < IDS.length; i++) {
			if (IDS[i] == id) {
				SettingsAccessor.setSetting((SettingKey<Boolean>) KEYS[i], Boolean.valueOf(view.isChecked(id)));
			}
		}
		super.onItemClicked(id);
	}

	private static class SettingsView extends BasePage3 {
		private View root;

		SettingsView() {
			setLayoutId(R.layout.antivirus_settings_page);
		}

		@Override
		public void onContentViewCreated(View v) {
			root = v;
			for (int i = 0; i < IDS.length; i++) {
				CheckBox box = (CheckBox) v.findViewById(IDS[i]);
				box.setChecked(((Boolean) SettingsAccessor.getSetting(KEYS[i])).booleanValue());
				box.setOnClickListener(this);
			}
		}

		boolean isChecked(int id) {
			return ((CheckBox) root.findViewById(id)).isChecked();
		}
	}
}
