package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The antivirus main page: the scan button with its progress, the scan level, the menu items of the
 * sub-pages with their counts, the database state, the update interval and the scheduled-scan days.
 */
public class AntivirusView extends BasePage3 {
	private static final int[] MENU_ITEMS = {R.id.settings_antivirus, R.id.scan_level, R.id.unresolved_threats_menu_item,
			R.id.automatic_scans, R.id.quarantine, R.id.white_list, R.id.logs, R.id.update_virus_db};

	private final Map<Integer, TitleTarget> items = new HashMap<Integer, TitleTarget>();
	private final ScanButton scanButton = new ScanButton();
	private final TitleTarget autoUpdateItem = new TitleTarget();
	private final DayOfWeekPicker daysPicker = new DayOfWeekPicker();
	private final AutoUpdatePicker autoUpdatePicker = new AutoUpdatePicker();
	private View root;
	private TextView protectionView;
	private TextView progressView;
	private ProgressBar progressBar;
	private int threatCount;

	/**
	 * The scan button: its header tells what a press does.
	 */
	public static class ScanButton extends TitleTarget {
		public void setHeaderRes(int resId) {
			setTitleRes(resId);
		}
	}

	public AntivirusView() {
		setLayoutId(R.layout.antivirus_page);
	}

	@Override
	public void onContentViewCreated(View v) {
		root = v;
		for (int id : MENU_ITEMS) {
			TitleTarget item = new TitleTarget();
			item.bindView(v.findViewById(id));
			items.put(id, item);
		}
		scanButton.bindView(v.findViewById(R.id.scan_button));
		scanButton.setHeaderRes(R.string.antivirus_start_scan);
		autoUpdateItem.bindView(v.findViewById(R.id.antivirus_auto_update));
		autoUpdateItem.setTitleRes(R.string.antivirus_update_interval);
		autoUpdateItem.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				autoUpdatePicker.show(autoUpdateItem, SettingsAccessor.getSetting(SettingKey.UPDATE_INTERVAL).intValue(), root);
			}
		});
		daysPicker.bindViews(v.findViewById(R.id.antivirus_scan_days));
		protectionView = (TextView) v.findViewById(R.id.antivirus_protection_status);
		progressView = (TextView) v.findViewById(R.id.antivirus_scan_progress);
		progressBar = (ProgressBar) v.findViewById(R.id.antivirus_scan_progress_bar);

		items.get(R.id.settings_antivirus).setTitleRes(R.string.antivirus_real_time_enabled);
		items.get(R.id.scan_level).setTitleRes(R.string.antivirus_scan_level);
		items.get(R.id.unresolved_threats_menu_item).setTitleRes(R.string.antivirus_unresolved_threats);
		items.get(R.id.automatic_scans).setTitleRes(R.string.antivirus_automatic_scans);
		items.get(R.id.quarantine).setTitleRes(R.string.antivirus_quarantine);
		items.get(R.id.white_list).setTitleRes(R.string.antivirus_white_list);
		items.get(R.id.logs).setTitleRes(R.string.antivirus_logs);
		items.get(R.id.update_virus_db).setTitleRes(R.string.antivirus_update_database);
		setScanRunning(false);
	}

	@Override
	public void setOnFragmentClickLissener(FragmentClickListener listener) {
		super.setOnFragmentClickLissener(listener);
		for (TitleTarget item : items.values())
			item.setOnFragmentClickLissener(listener);
		scanButton.setOnFragmentClickLissener(listener);
	}

	/**
	 * Takes the page's choices of scheduled-scan days and update interval.
	 */
	public void setListener(AntivirusPage listener) {
		daysPicker.setDaysMask(SettingsAccessor.getSetting(SettingKey.SCHEDULED_SCAN_DAYS).intValue());
		daysPicker.setOnDaysChangedListener(listener);
		autoUpdatePicker.setAutoUpdateListener(listener);
		autoUpdateItem.setDetailText(AutoUpdatePicker.getLabel(SettingsAccessor.getSetting(SettingKey.UPDATE_INTERVAL).intValue()));
	}

	public TitleTarget findSettingItem(int id) {
		return items.get(id);
	}

	public TitleTarget getUpdateItem() {
		return items.get(R.id.update_virus_db);
	}

	public ScanButton getScanButton() {
		return scanButton;
	}

	public void setScanLevel(ScanLevels.ScanLevel level) {
		items.get(R.id.scan_level).setDetailText(level != null ? level.toString() : "");
	}

	public void pickScanLevel(ScanLevels.ScanLevel selected, ItemPickerFragment.ItemSelectListener<ScanLevels.ScanLevel> listener) {
		ObjectPickerFragment<ScanLevels.ScanLevel> picker = new ObjectPickerFragment<ScanLevels.ScanLevel>();
		picker.setOnItemSelectListener(listener);
		picker.setupPicker(items.get(R.id.scan_level), R.string.antivirus_scan_level, ScanLevels.getLevels(), selected, root);
	}

	/**
	 * While a scan runs the progress shows and the menu items below the button are hidden.
	 */
	public void setScanRunning(boolean running) {
		scanButton.setHeaderRes(running ? R.string.antivirus_pause_scan : R.string.antivirus_start_scan);
		progressView.setVisibility(running ? View.VISIBLE : View.GONE);
		progressBar.setVisibility(running ? View.VISIBLE : View.GONE);
		if (!running) {
			threatCount = 0;
			progressView.setText(null);
			progressBar.setProgress(0);
		}
	}

	public void setScanPaused(boolean paused) {
		scanButton.setHeaderRes(paused ? R.string.antivirus_resume_scan : R.string.antivirus_pause_scan);
	}

	public void setScanProgress(ScanProgress progress) {
		threatCount = progress.getThreatCount();
		progressBar.setProgress(progress.getProgress());
		progressView.setText(AppResources.formatString(R.string.antivirus_scan_progress, progress.getScannedCount(), progress.getThreatCount()));
	}

	public int getThreatCount() {
		return threatCount;
	}

	public void setIgnoredCount(Integer count) {
		setCount(R.id.white_list, count != null ? count.intValue() : 0);
	}

	public void setLogCount(int count) {
		setCount(R.id.logs, count);
	}

	public void setQuarantineCount(int count) {
		setCount(R.id.quarantine, count);
	}

	public void setUnresolvedCount(int count) {
		setCount(R.id.unresolved_threats_menu_item, count);
		items.get(R.id.unresolved_threats_menu_item).setLevel(count > 0 ? StatusView.StatusLevel.ATTENTION_REQUIRED : StatusView.StatusLevel.DEFAULT);
	}

	private void setCount(int id, int count) {
		items.get(id).setDetailText(String.valueOf(count));
	}

	public void setDatabaseStatus(String text, boolean outdated) {
		TitleTarget item = getUpdateItem();
		item.setTitleRes(R.string.antivirus_update_database);
		item.setDetailText(text);
		item.setLevel(outdated ? StatusView.StatusLevel.ATTENTION_REQUIRED : StatusView.StatusLevel.DEFAULT);
	}

	public void setProtectionEnabled(boolean enabled) {
		protectionView.setText(enabled ? R.string.antivirus_protection_on : R.string.antivirus_protection_off);
	}
}
