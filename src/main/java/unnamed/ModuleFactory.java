package unnamed;

/**
 * Builds the controller of a page from its class.
 */
@LogLevel(level = 128)
public class ModuleFactory {

	private ModuleFactory() {
	}

	/**
	 * @return a new controller, or null when the class is no page or cannot be built
	 */
	public static ModulePage create(Class<?> pageClass) {
		if (pageClass == null || !ModulePage.class.isAssignableFrom(pageClass)) {
			return null;
		}
		try {
			return (ModulePage) pageClass.newInstance();
		} catch (Exception e) {
			Logger.log(16, ModuleFactory.class, "create failed: ", pageClass, e);
			return null;
		}
	}
}
