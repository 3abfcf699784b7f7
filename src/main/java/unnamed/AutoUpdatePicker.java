package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Picks the interval of the periodic detection-database update, in minutes.
 */
public class AutoUpdatePicker extends ObjectPickerFragment<String> implements ItemPickerFragment.ItemSelectListener<String> {
	private static final int[] INTERVALS = {1440, 4320, 10080, 20160};
	private static final int[] LABELS = {R.string.antivirus_update_interval_day, R.string.antivirus_update_interval_three_days,
			R.string.antivirus_update_interval_week, R.string.antivirus_update_interval_two_weeks};
	private AutoUpdateListener listener;

	public interface AutoUpdateListener {
		void onAutoUpdateSetting(AutoUpdatePicker picker);
	}

	public AutoUpdatePicker() {
		setOnItemSelectListener(this);
	}

	public void setAutoUpdateListener(AutoUpdateListener listener) {
		this.listener = listener;
	}

	public static String getLabel(int minutes) {
		for (int i = 0; i < INTERVALS.length; i++) {
			if (INTERVALS[i] == minutes)
				return AppResources.getString2(LABELS[i]);
		}
		return LabelFormatter.describeDelayMinutes(minutes);
	}

	public void show(TitleTarget target, int minutes, View parent) {
		List<String> labels = new LinkedList<String>();
		String selected = null;
		for (int i = 0; i < INTERVALS.length; i++) {
			labels.add(AppResources.getString2(LABELS[i]));
			if (INTERVALS[i] == minutes)
				selected = labels.get(i);
		}
		setupPicker(target, R.string.antivirus_update_interval, labels, selected, parent);
	}

	public int getSelectedValue() {
		int index = getSelectedIndex();
		return index >= 0 && index < INTERVALS.length ? INTERVALS[index] : INTERVALS[0];
	}

	@Override
	public void onItemSelected(int pickerId, String item) {
		if (listener != null && item != null)
			listener.onAutoUpdateSetting(this);
	}
}
