package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

/**
 * The notification that a customer care request sent in the background has reached customer care.
 */
public class NotificationPayload extends NotificationSource
{
	ItemInfo cachedStatus;

	@Override
	public ItemInfo getStatus()
	{
		if (cachedStatus == null) {
			cachedStatus = new ItemInfo(
					R.drawable.notification_icon_info,
					R.string.full_product_name,
					R.string.customer_care_success);
		}

		return cachedStatus;
	}

	@Override
	public GuiModuleNavigationPath getNavigationPath()
	{
		return GuiModuleNavigationPath.moduleRootPage(NavigationHolder.Section.MAIN);
	}

	@Override
	public int getPriority()
	{
		return 0;
	}
}
