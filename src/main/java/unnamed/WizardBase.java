package unnamed;

/**
 * A controller base that looks up the wizard's StateHandler in a Key under the shared wizardKey
 * name and forwards page commands to the page that handler returns.
 */
public class WizardBase<T extends ModulePage & DataSourceAware> extends Controller {

	public static Key.Name wizardKey = new Key.Name("WizardController");

	protected T getWizard(Key bundle) {
		StateHandler controller = getController(bundle);
		return controller.getWizard();
	}
	
	protected StateHandler getController(Key bundle) {
		// The cast throws ClassCastException if the entry stored under wizardKey is not a
		// StateHandler.
		StateHandler wizardController = (StateHandler) bundle.get(wizardKey);
		return wizardController;
	}
	
	@Override
	public boolean onPageCommand(Key parent, PageCommand command) {
		T fragment = getWizard(parent);
		return fragment.onPageCommand(command);
	}

}
