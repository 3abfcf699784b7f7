package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import unnamed.LicenseManager.LicenseType;

/**
 * Automatic scans, a premium feature: the scheduled scan and its time of day (its days are picked on
 * the antivirus page), and the scan while charging.
 */
@TrackedPage(name = "AntivirusAutomaticScans")
public class AutomaticScansPage extends ModulePage {
	private final ScansView view = new ScansView();

	@Override
	public BasePage3 getController() {
		return view;
	}

	@Override
	public void attachFragment(PageFragment fragment) {
		super.attachFragment(fragment);
		fragment.setTitle(R.string.antivirus_automatic_scans);
		view.setOnFragmentClickLissener(this);
	}

	@Override
	public void onItemClicked(int id) {
		if (id == R.id.antivirus_scheduled_enabled) {
			SettingsAccessor.setSetting(SettingKey.SCHEDULED_SCAN_ENABLED, Boolean.valueOf(view.isChecked(id)));
		} else if (id == R.id.antivirus_charging_enabled) {
			SettingsAccessor.setSetting(SettingKey.SCAN_WHILE_CHARGING_ENABLED, Boolean.valueOf(view.isChecked(id)));
		}
		super.onItemClicked(id);
	}

	/**
	 * A switch that a licence without premium may not turn goes back to its stored state.
	 */
	@Override
	public void onPremiumRequired() {
		view.showSettings();
		super.onPremiumRequired();
	}

	private static class ScansView extends BasePage3 implements TimePicker.OnTimeChangedListener {
		private CheckBox scheduledBox;
		private CheckBox chargingBox;
		private TimePicker timePicker;

		ScansView() {
			setLayoutId(R.layout.antivirus_automatic_scans_page);
			setRequiredPremiumMode(true);
		}

		@Override
		public void onContentViewCreated(View v) {
			scheduledBox = (CheckBox) v.findViewById(R.id.antivirus_scheduled_enabled);
			chargingBox = (CheckBox) v.findViewById(R.id.antivirus_charging_enabled);
			timePicker = (TimePicker) v.findViewById(R.id.antivirus_scheduled_time);
			scheduledBox.setOnClickListener(this);
			chargingBox.setOnClickListener(this);
			showSettings();
			timePicker.setOnTimeChangedListener(this);
		}

		void showSettings() {
			scheduledBox.setChecked(SettingsAccessor.getSetting(SettingKey.SCHEDULED_SCAN_ENABLED).booleanValue());
			chargingBox.setChecked(SettingsAccessor.getSetting(SettingKey.SCAN_WHILE_CHARGING_ENABLED).booleanValue());
			int minutes = SettingsAccessor.getSetting(SettingKey.SCHEDULED_SCAN_TIME).intValue();
			timePicker.setHour(minutes / 60);
			timePicker.setMinute(minutes % 60);
		}

		@Override
		public void onLicenseTypeChanged(LicenseType licenseType, boolean isTrial) {
			super.onLicenseTypeChanged(licenseType, isTrial);
			if (timePicker != null)
				timePicker.setEnabled(licenseType == LicenseType.PREMIUM);
		}

		@Override
		public void onTimeChanged(TimePicker picker, int hour, int minute) {
			SettingsAccessor.setSetting(SettingKey.SCHEDULED_SCAN_TIME, Integer.valueOf(hour * 60 + minute));
		}

		boolean isChecked(int id) {
			return id == R.id.antivirus_scheduled_enabled ? scheduledBox.isChecked() : chargingBox.isChecked();
		}
	}
}
