package unnamed;

/**
 * The activation menu's uninstall entry: asks the system to remove the application and leaves
 * the flow.
 */
@TrackedPage(name = "Uninstall")
public class UninstallPage extends ActivationPage {
	private final BasePage3 pageState = new BasePage3();

	@Override
	public BasePage3 getController() {
		return pageState;
	}

	@Override
	public boolean onPageCommand(PageCommand command) {
		if (command == PageCommand.OPEN) {
			DeviceInfo.deleteFile(DeviceInfo.getPackageName());
			finishWith(PageCommand.CANCEL);
			return false;
		}
		return super.onPageCommand(command);
	}
}
