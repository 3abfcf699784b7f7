package unnamed;

import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

/**
 * Something the ongoing notification can show: its text and icon, the page a tap opens and its
 * rank against other sources. A source with a last-shown setting is not shown again within its
 * repeat interval.
 */
public abstract class NotificationSource {

	public abstract ItemInfo getStatus();

	public abstract GuiModuleNavigationPath getNavigationPath();

	/**
	 * A lower value is shown first.
	 */
	public abstract int getPriority();

	public void onShown() {
	}

	public void onRemoved() {
	}

	/**
	 * The setting that records when the source was last dismissed, or null when it repeats freely.
	 */
	public SettingKey<Long> getLastShownKey() {
		return null;
	}

	public long getRepeatInterval() {
		return 0;
	}

	public boolean isDismissible() {
		return false;
	}
}
