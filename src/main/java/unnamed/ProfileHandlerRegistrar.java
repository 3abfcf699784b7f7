package unnamed;

/**
 * Initializer registering the device admin module.
 */
public class ProfileHandlerRegistrar implements Initializer {
	@Override
	public void init() {
		// The module goes to a new CommandDispatcher2, not the one held by ServiceLocator2.
		new CommandDispatcher2().registerModule(new DeviceAdminModule());
	}
}
