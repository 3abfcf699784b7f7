package unnamed;

/**
 * Initializer registering command modules and a broadcast handler.
 */
public class ScanHandlerRegistrar implements Initializer {
	@Override
	public void init() {
		// The shared dispatcher is fetched once and reused for both module registrations.
		CommandDispatcher2 commandDispatcher = ServiceLocator2.get(CommandDispatcher2.class);

		commandDispatcher.registerModule(new AntiSpamModule());
		commandDispatcher.registerModule(new AntispamUiModule());

		ServiceLocator2.get(BroadcastDispatcher.class).registerReceiver(new TelephonyBroadcastHandler());
	}
}
