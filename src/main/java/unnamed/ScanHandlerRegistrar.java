package unnamed;

/**
 * Initializer registering command modules and a broadcast handler.
 */
public class ScanHandlerRegistrar implements Initializer {
	@Override
	public void init() {
		// The shared dispatcher is fetched once and reused for both module registrations.
		CommandDispatcher2 commandDispatcher = ServiceLocator2.get(CommandDispatcher2.class);

		// The anti-spam workers the modules look up.
		ServiceLocator2.register(FileFilterTask.class, new FileFilterTask());
		ServiceLocator2.register(ContactSyncTask.class, new ContactSyncTask());
		ServiceLocator2.register(HistoryMergeHandler.class, new HistoryMergeHandler());

		commandDispatcher.registerModule(new AntiSpamModule());
		commandDispatcher.registerModule(new AntispamUiModule());

		ServiceLocator2.get(BroadcastDispatcher.class).registerReceiver(new TelephonyBroadcastHandler());
	}
}
