/*
 * Seven toggle buttons for choosing days of the week, ordered so that the row starts at a
 * configured first day. The selection goes in and out as a seven-bit mask, where bit 0 is Sunday
 * and bit 6 is Saturday. The constructor turns the first-day setting into an offset, and toIndex
 * uses it to map a Sunday-based day number to a button slot. The mask getter and setter go through
 * that mapping. Any day click tells the listener, which then reads the mask back.
 */
package unnamed;

import android.view.View;
import android.widget.ToggleButton;

import com.quanorix.ems2.R;

public class DayOfWeekPicker extends LicensedFragment {

	private static final int[] dayIds = {R.id.day_0, R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6};
	private static final int[] dayLabelIds = {R.string.common_short_sunday, R.string.common_short_monday, R.string.common_short_tuesday, R.string.common_short_wednesday, R.string.common_short_thurstday, R.string.common_short_friday, R.string.common_short_saturday};
	/**
	 * Indexed by on-screen slot, not by day; slot 0 holds the first day of the week.
	 */
	private ToggleButton[] dayButtons = new ToggleButton[7];
	/**
	 * How many days the first day lies after Sunday: 0 for Sunday, 1 for Monday, 6 for Saturday.
	 */
	private final int firstDayOffset;
	private View container;
	private OnDaysChangedListener listener;

	public DayOfWeekPicker() {
		int firstDayValue = SettingsAccessor.getSetting(SettingKey.FIRST_DAY_OF_WEEK).intValue();

		// A negative setting falls back to the value from AppResources.
		if (firstDayValue < 0)
			firstDayValue = AppResources.getFirstDayOfWeek2();

		// first day is given as a day bit: 1 = Sunday, 2 = Monday, 64 = Saturday
		switch (firstDayValue) {
			case 1:
				firstDayOffset = 0;
				break;

			case 2:
				firstDayOffset = 1;
				break;

			case 64:
				firstDayOffset = 6;
				break;

			// Any other value, such as the bit for Tuesday, falls back to a Monday start.
			default:
				firstDayOffset = 1;
				break;
		}
	}

	public void bindViews(View view) {
		container = view;
		// i is the Sunday-based day. Its label goes on the button in slot toIndex(i), so the day_
		// ids run in display order.
		for (int i = 0; i < dayButtons.length; i++) {
			int dayIndex = toIndex(i);
			String label = AppResources.getString2(dayLabelIds[i]);
			dayButtons[dayIndex] = (ToggleButton) view.findViewById(dayIds[dayIndex]);
			dayButtons[dayIndex].setTextOn(label);
			dayButtons[dayIndex].setTextOff(label);
		}
		for (ToggleButton day : dayButtons)
			day.setOnClickListener(this);
	}

	/**
	 * Maps Sunday-based day i to its slot as (i - firstDayOffset) mod 7. With Monday first (offset
	 * 1), Sunday maps to 6 + 0 = slot 6 and Monday to 6 + 1 - 7 = slot 0.
	 */
	private int toIndex(int i) {
		int baseOffset = dayButtons.length - firstDayOffset;
		return baseOffset + i < dayButtons.length ? baseOffset + i : baseOffset + i - dayButtons.length;
	}

	@Override
	public void onClick(View v) {
		// The listener receives no day or state; it reads getDaysMask from the picker.
		if (listener != null)
			listener.onDaysChanged(this);
	}

	/**
	 * Bit i is set when day i, counted from Sunday, is checked. For example, Monday and Wednesday
	 * checked give 0x02 | 0x08 = 0x0A, whatever the first day is.
	 */
	public int getDaysMask() {
		int bitMap = (dayButtons[toIndex(0)].isChecked() ? 0x01 : 0) | (dayButtons[toIndex(1)].isChecked() ? 0x02 : 0) | (dayButtons[toIndex(2)].isChecked() ? 0x04 : 0) | (dayButtons[toIndex(3)].isChecked() ? 0x08 : 0) | (dayButtons[toIndex(4)].isChecked() ? 0x10 : 0) | (dayButtons[toIndex(5)].isChecked() ? 0x20 : 0) | (dayButtons[toIndex(6)].isChecked() ? 0x40 : 0);
		return bitMap;
	}

	/**
	 * Bits above 0x40 are ignored. Like getDaysMask, this must follow bindViews, because the
	 * buttons are only found there.
	 */
	public void setDaysMask(int bit) {
		dayButtons[toIndex(0)].setChecked((bit & 0x01) != 0);
		dayButtons[toIndex(1)].setChecked((bit & 0x02) != 0);
		dayButtons[toIndex(2)].setChecked((bit & 0x04) != 0);
		dayButtons[toIndex(3)].setChecked((bit & 0x08) != 0);
		dayButtons[toIndex(4)].setChecked((bit & 0x10) != 0);
		dayButtons[toIndex(5)].setChecked((bit & 0x20) != 0);
		dayButtons[toIndex(6)].setChecked((bit & 0x40) != 0);
	}

	public void setVisible(boolean visible) {
		// GONE also gives up the row's layout space, and container is only set by bindViews.
		container.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public static  interface OnDaysChangedListener {
		void onDaysChanged(DayOfWeekPicker daysPicker);
	}

	public void setOnDaysChangedListener(OnDaysChangedListener l) {
		listener = l;
	}

	public void setDayBackground(int bgId) {
		for (ToggleButton day : dayButtons)
			day.setBackgroundResource(bgId);
	}
}
