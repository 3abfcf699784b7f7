package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * The activation menu's and the repair page's uninstall entry: has the uninstall monitor remove
 * the application and leaves the flow or the page.
 */
@TrackedPage(name = "Uninstall")
public class UninstallPage extends ActivationPage {
	private final BasePage3 pageState = new BasePage3();

	@Override
	public BasePage3 getController() {
		return pageState;
	}

	@Override
	public void attachFragment(PageFragment fragment) {
		super.attachFragment(fragment);
		// Opened as a page of its own, outside a flow, it acts at once.
		if (!hasCallback()) {
			CommandDispatcher.sendCommand(ModuleAddress.UNINSTALL_MONITOR, CmdCode.UNINSTALL_APPLICATION);
			navigateBack();
		}
	}

	@Override
	public boolean onPageCommand(PageCommand command) {
		if (command == PageCommand.OPEN) {
			CommandDispatcher.sendCommand(ModuleAddress.UNINSTALL_MONITOR, CmdCode.UNINSTALL_APPLICATION);
			finishWith(PageCommand.CANCEL);
			return false;
		}
		return super.onPageCommand(command);
	}
}
