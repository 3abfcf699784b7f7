package unnamed;

import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

/**
 * Something that leads to a page.
 */
public interface NavigationTarget
{
	GuiModuleNavigationPath getNavigationPath();
}
