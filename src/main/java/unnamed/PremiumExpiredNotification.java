/*
 * Supplies the fixed premium-expired notification. getStatus builds its ItemInfo with icon,
 * product name, title and subtitle on the first call and returns that same object afterwards.
 * Tapping leads to the trial navigation path. It has priority 60 and can be dismissed.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

/**
 * Source of notification for premium expiration notification.
 *
 */
public class PremiumExpiredNotification extends NotificationSource
{
	private ItemInfo	notification;

	@Override
	public ItemInfo getStatus()
	{
		if (null == notification)
		{
			notification = new ItemInfo(R.drawable.notification_icon_info, AppResources.getString2(R.string.full_product_name));
			notification.setTitle(AppResources.getString2(R.string.notification_ticker_premium_expired));
			notification.setSubtitle(AppResources.getString2(R.string.premium_expired_your_premium_license_has_expired));
		}

		return notification;
	}

	@Override
	public GuiModuleNavigationPath getNavigationPath()
	{
		return TrialNavigationPaths.getTrialNavigationPath();
	}

	@Override
	public int getPriority()
	{
		return 60;
	}

	@Override
	public boolean isDismissible()
	{
		return true;
	}
}
