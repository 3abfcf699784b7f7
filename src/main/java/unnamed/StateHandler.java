package unnamed;

/**
 * Holds the page of a flow step and restores or saves its state.
 */
public interface StateHandler {

	<T extends ModulePage & DataSourceAware> T getWizard();

	<T extends ModulePage & DataSourceAware> void restore(Class<T> pageClass, WizardController<T> step, Key key,
			SettingsReader controllerState, SettingsReader fragmentState);

	void save(SettingsWriter controllerState, SettingsWriter fragmentState);
}
