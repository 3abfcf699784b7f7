/*
 * Supplies the notification for a license that is about to expire or has expired. getStatus lazily
 * builds one ItemInfo and returns that same object from then on. onLicenseStatusChanged rewrites
 * its title and subtitle in place, so the texts persist until the next matching state change.
 * Tapping leads to the standalone ActivationWizard page. The notification reports priority 60, is
 * dismissible, and gives a repeat interval and a setting key for its last shown time.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

/**
 * Source of notification for license expiration.
 *
 */
public class LicenseExpiryNotification extends NotificationSource
{
	private ItemInfo	notification;

	@Override
	public ItemInfo getStatus()
	{
		// Created on first use with only the icon and product name. Title and subtitle come from
		// onLicenseStatusChanged.
		if (null == notification)
		{
			notification = new ItemInfo(R.drawable.notification_icon_info, AppResources.getString2(R.string.full_product_name));
		}

		return notification;
	}

	/**
	 * Update notification texts for changed license status.
	 *
	 * @param newState
	 *				  New license status
	 */
	public void onLicenseStatusChanged(ValidityState newState)
	{
		// States other than EXPIRE_SOON and EXPIRED leave the texts as they are. Until one of
		// those two arrives, this class sets no title or subtitle.
		switch (newState)
		{
		case EXPIRE_SOON:
			getStatus().setTitle(AppResources.getString2(R.string.notification_ticker_license_is_going_to_expire));
			getStatus().setSubtitle(AppResources.getString2(R.string.notification_license_is_going_to_expire));
			break;

		case EXPIRED:
			getStatus().setTitle(AppResources.getString2(R.string.notification_ticker_license_expired));
			getStatus().setSubtitle(AppResources.getString2(R.string.notification_license_expired));
			break;

		default:
			break;
		}
	}

	@Override
	public GuiModuleNavigationPath getNavigationPath()
	{
		return GuiModuleNavigationPath.standalonePage(ActivationWizard.class);
	}

	@Override
	public int getPriority()
	{
		return 60;
	}

	@Override
	public long getRepeatInterval()
	{
		// 172800000 milliseconds is 48 hours (48 × 3600 × 1000).
		return 172800000L;
	}

	@Override
	public SettingKey<Long> getLastShownKey()
	{
		return SettingKey.LICENSE_EXPIRY_NOTIFICATION_TIME;
	}

	@Override
	public boolean isDismissible()
	{
		return true;
	}
}
