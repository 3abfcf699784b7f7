/*
 * A page backed by a status tile that sends the tile's clicks to the result listener and holds the
 * navigation path for the tile.
 */
package unnamed;

import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

public class StatusPage extends BasePage2 implements NavigationTarget
{
	private TileFragment statusController = new TileFragment();
	private GuiModuleNavigationPath navigationPath;

	public void setStatusController(TileFragment controller)
	{
		this.statusController = controller;
		// Each new controller is reset to DEFAULT and wired to this page's clicks;
		// ModuleStatusPage then sets the real status.
		this.statusController.setStatus(ModuleState.DEFAULT);
		this.statusController.setOnFragmentClickLissener(this);
	}

	public TileFragment getStatusController()
	{
		return statusController;
	}

	public void setStatusFlag(boolean selected)
	{
		statusController.setSelectedState(selected);
	}

	@Override
	public void onPremiumRequired()
	{
		super.onPremiumRequired();

		// A null result tells the listener that premium is required, unlike clicks, which pass an
		// id.
		notifyListener(null);
	}

	@Override
	public GuiModuleNavigationPath getNavigationPath()
	{
		return navigationPath;
	}

	public void setNavigationPath(GuiModuleNavigationPath navigationPath)
	{
		this.navigationPath = navigationPath;
	}
}
