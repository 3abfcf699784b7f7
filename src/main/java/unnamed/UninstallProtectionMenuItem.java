/*
 * Suggests turning on uninstall protection. The info item is built on the first getStatus call and
 * reused afterwards, it navigates to the standalone UninstallProtectionPage, and it reports a
 * fixed priority of 50.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

public class UninstallProtectionMenuItem extends NotificationSource {
	ItemInfo notification;
	
	@Override
	public ItemInfo getStatus() {

		if (notification == null) {
			notification = new ItemInfo(
					R.drawable.notification_icon_info,
					R.string.notification_ticker_turn_on_uninstall_protection,
					R.string.notification_turn_on_uninstall_protection);
		}
		
		return notification;
	}

	@Override
	public GuiModuleNavigationPath getNavigationPath() {
		return GuiModuleNavigationPath.standalonePage(UninstallProtectionPage.class);
	}

	@Override
	public int getPriority() {
		return 50;
	}
}
