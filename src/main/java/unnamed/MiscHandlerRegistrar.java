/*
 * Registers five modules on the CommandDispatcher2, looked up from ServiceLocator2 for each call:
 * rating, version check, applications audit, security audit and permanent app icon.
 */
package unnamed;

/**
 * Initializer providing miscellaneous handler registration.
 */
public class MiscHandlerRegistrar implements Initializer {
	@Override
	public void init() {
		ServiceLocator2.get(CommandDispatcher2.class).registerModule(new AppStoreRatingModule());
		ServiceLocator2.get(CommandDispatcher2.class).registerModule(new VersionCheckModule());
		ServiceLocator2.get(CommandDispatcher2.class).registerModule(new ApplicationsAuditController());
		ServiceLocator2.get(CommandDispatcher2.class).registerModule(new SecurityAuditModule());
		ServiceLocator2.get(CommandDispatcher2.class).registerModule(new PermanentAppIconModule());
	}
}
