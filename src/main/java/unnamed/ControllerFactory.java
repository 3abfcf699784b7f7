/*
 * Static factory methods that build the program's controllers: simple controllers with or without
 * a page command, wizard controllers tied to a page class and flags, and item lists configured
 * from a given controller.
 */
package unnamed;

/**
 * Factory methods for controllers.
 */
public class ControllerFactory {

	/**
	 * Combines both wizard flags by bitwise OR: with their current values, 2 | 4 gives 6.
	 */
	public final static int DEFAULT_FLAGS = WizardController.FLAG_FIRST | WizardController.FLAG_SECOND;

	public static Controller createForKey(PageCommand key) {
		return new SimpleController(key);
	}

	public static Controller createDefault() {
		return new SimpleController();
	}

	public static <T extends ModulePage & DataSourceAware> WizardController<T> createWizard(Class<T> controllerClass, int flags) {
		return new WizardController<T>(controllerClass, flags);
	}

	public static ItemList createItemList(Controller controller) {
		// The list's configuration is derived from the passed controller, and the new list holds
		// no items.
		ItemConfig config = ConfigFactory.create(controller);
		ItemList list = new ItemList(config);
		return list;
	}

}
