/*
 * A notification source with a fixed status (icon, product name and maximum-protection text) that
 * opens the main section when tapped.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

public class MaximumProtectionNotice extends NotificationSource
{
	ItemInfo cachedStatus;

	@Override
	public ItemInfo getStatus()
	{
		// The status is built on first use and the same instance is returned afterwards.
		if (cachedStatus == null) {
			cachedStatus = new ItemInfo(
					R.drawable.notification_icon_eset,
					R.string.full_product_name,
					R.string.status_maximum_protection);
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
		// The largest int, which EntryComparator places after any entry with a smaller
		// non-negative priority.
		return Integer.MAX_VALUE;
	}
}
