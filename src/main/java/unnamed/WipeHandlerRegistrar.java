/*
 * Registers the anti-theft core, factory reset, data wipe, SMS and SIM matching modules on the
 * shared command dispatcher, and publishes an SmsTask in ServiceLocator2. It hooks WipeModule to
 * RDM wipe events. It then attaches the SIM state, SMS command, SMS sent result and location
 * provider receivers.
 */
package unnamed;

/**
 * Initializer registering wipe related command modules and broadcast handlers.
 */
public class WipeHandlerRegistrar implements Initializer {
	@Override
	public void init() {
		CommandDispatcher2 wipeCommandDispatcher = ServiceLocator2.get(CommandDispatcher2.class);
		wipeCommandDispatcher.registerModule(new AntitheftCoreModule());
		wipeCommandDispatcher.registerModule(new FactoryResetModule());
		wipeCommandDispatcher.registerModule(new DataWipeModule());
		ServiceLocator2.register(SmsTask.class, new SmsTask());
		wipeCommandDispatcher.registerModule(new SmsSenderModule());
		wipeCommandDispatcher.registerModule(new SmsCommandsModule());
		wipeCommandDispatcher.registerModule(new SimMatchingModule());

		// used for RDM device wipe
		ServiceLocator2.get(RdmDispatcher.class).addEventListener(
				(AppEventListener) wipeCommandDispatcher.registerModule(new WipeModule()), RdmEventType.WIPE_EXECUTED);

		BroadcastDispatcher broadcastDispatcher = ServiceLocator2.get(BroadcastDispatcher.class);
		broadcastDispatcher.registerReceiver(new SimStateReceiver()); // module: anti-theft
		broadcastDispatcher.registerReceiver(new SmsCommandReceiver()); // module: anti-theft
		// This receiver routes each send result back to whichever module and code the sent intent
		// names.
		broadcastDispatcher.registerReceiver(new SmsSentResultReceiver());
		broadcastDispatcher.registerReceiver(new LocationProvidersHandler());
	}
}
