package unnamed;

/**
 * Initializer registering a command module and a broadcast handler.
 */
public class ProtectionHandlerRegistrar implements Initializer {
	@Override
	public void init() {
		// Both dispatchers come from ServiceLocator2, where ComponentLoader registers them.
		ServiceLocator2.get(CommandDispatcher2.class).registerModule(new AnalyticsModule());
		ServiceLocator2.get(BroadcastDispatcher.class).registerReceiver(new PackageMonitorHandler());
	}
}
