/*
 * Creates a CommandDispatcher2 and registers on it the scan, on-access, cloud maintenance,
 * antivirus, sender, quarantine, virus database update, battery and anti-theft UI modules. It then
 * attaches OnAccessMediaHandler to the BroadcastDispatcher it looks up in ServiceLocator2.
 */
package unnamed;

/**
 * Initializer registering command modules and a broadcast handler.
 */
public class AntiTheftHandlerRegistrar implements Initializer {
	@Override
	public void init() {
		CommandDispatcher2 commandDispatcher = new CommandDispatcher2();
		commandDispatcher.registerModule(new OnDemandScanModule());
		commandDispatcher.registerModule(new OnAccessAntivirusModule());
		commandDispatcher.registerModule(new CloudMaintenanceModule());
		commandDispatcher.registerModule(new AntivirusModule());
		commandDispatcher.registerModule(new CharonSenderModule());
		commandDispatcher.registerModule(new QuarantineModule());
		commandDispatcher.registerModule(new VirusDatabaseUpdater());
		commandDispatcher.registerModule(new BatteryMonitoringModule());
		commandDispatcher.registerModule(new AntitheftUiModule());

		ServiceLocator2.get(BroadcastDispatcher.class).registerReceiver(new OnAccessMediaHandler());

	}
}
