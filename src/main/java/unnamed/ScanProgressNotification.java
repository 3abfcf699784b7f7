/*
 * Notification item for an on-demand scan. Its subtitle joins a fixed scanning label with the
 * current title, and its selected index carries the progress percentage, starting at 0.
 */
package unnamed;

import com.quanorix.ems2.R;

public class ScanProgressNotification extends ItemInfo {
	private String scanningLabel = AppResources.getString2(R.string.notification_scanning);

	public ScanProgressNotification() {
		super(R.drawable.notification_icon_progress, AppResources.getString2(R.string.notification_ticker_on_demand_scan));
		setSelectedIndex(0);
	}

	public void updateProgress(String title, int percents) {
		// A null title still gives the label followed by a space.
		if (title == null)
			title = "";

		setSubtitle(String.format("%s %s", scanningLabel, title));
		setSelectedIndex(percents);
	}
}
