/*
 * Builds the core of the program. It creates the command dispatcher, registers it and the other
 * core services in ServiceLocator2, and fills the virus database registry. It then registers
 * command modules, broadcast receivers and RDM handlers. The later steps look services up from the
 * locator, so the registrations at the top must come first. Other initializers here fetch
 * CommandDispatcher2, BroadcastDispatcher and RdmDispatcher from ServiceLocator2, so they depend
 * on this init having registered them before they run.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.rdm.RdmCmdCode;
import com.quanorix.ems2.nativeapi.common.ModuleExtractor;

/**
 * Initializer registering core services, command modules and broadcast handlers.
 */
public class ComponentLoader implements Initializer {
	@Override
	public void init() {
		// Created here instead of looked up, because this is the instance published in the locator
		// on the next line; the modules registered below go straight onto it.
		final CommandDispatcher2 commandDispatcher = new CommandDispatcher2();

		ServiceLocator2.register(CommandDispatcher2.class, commandDispatcher);
		ServiceLocator2.register(ChannelRegistry.class, new ChannelRegistry());
		ServiceLocator2.register(SettingsStorage.class, new SettingsStorage());
		// register returns the instance it stores, so the config is loaded at once. If loadConfig
		// returns false, later calls to getConfig on this instance yield null.
		ServiceLocator2.register(CustomConfigLoader.class, new CustomConfigLoader()).loadConfig();
		ServiceLocator2.register(TaskScheduler.class, new TaskScheduler());
		ServiceLocator2.register(ProtectionStatusModule.class, new ProtectionStatusModule());

		ServiceLocator2.register(BroadcastDispatcher.class, new BroadcastDispatcher());
		ServiceLocator2.register(SchedulerService.class, new SchedulerService());
		ServiceLocator2.register(LicenseManager.class, new LicenseManager());
		ServiceLocator2.register(LogProvider.class, new LogProvider());
		ServiceLocator2.register(RdmDispatcher.class, new RdmDispatcher());
		ServiceLocator2.register(ScanCache.class, new ScanCache());
		ServiceLocator2.register(VirusDatabaseRegistry.class, new VirusDatabaseRegistry());

		// The registry's add returns the registry, so entries chain in order. Besides the six
		// VirusDatabaseEntry items, each pairing a ModuleExtractor id with two raw resources, the
		// chain holds CrashReportingInitializer first and UtilityInitializer last.
		ServiceLocator2.get(VirusDatabaseRegistry.class)
			.add(new CrashReportingInitializer())
			.add(new VirusDatabaseEntry(ModuleExtractor.AVNG, R.raw.em000_32, R.raw.em000_32_dat))
			.add(new VirusDatabaseEntry(ModuleExtractor.ESR, R.raw.em027_32, R.raw.em027_32_dat))
			.add(new VirusDatabaseEntry(ModuleExtractor.DSC, R.raw.em032_32, R.raw.em032_32_dat))
			.add(new VirusDatabaseEntry(ModuleExtractor.UPDATER, R.raw.em025_32, R.raw.em025_32_dat))
			.add(new VirusDatabaseEntry(ModuleExtractor.ESS, R.raw.em026_32, R.raw.em026_32_dat))
			.add(new VirusDatabaseEntry(ModuleExtractor.HIPS, R.raw.em007_32, R.raw.em007_32_dat))
			.add(new UtilityInitializer());

		commandDispatcher.registerModule(new SettingsModule());
		commandDispatcher.registerModule(new ActivationEvent());
		commandDispatcher.registerModule(new ActivationHandler());
		commandDispatcher.registerModule(new TrialRenewalHandler());
		// The trial entry passes -1 where most other menu entries pass a description string
		// resource.
		ComponentRegistry.registerAdapter(new MenuItem(new ActivationAction(TrialActivationPage.class), ModuleAddress.TRIAL_ACTIVATION,
				R.string.activation_trial_menu_caption, -1, R.drawable.menu_icon_trial, MenuItem.MenuCategory.NEW_LICENSE));

		commandDispatcher.registerModule(new GlobalStatusModule());
		commandDispatcher.registerModule(new ContactsModule());
		commandDispatcher.registerModule(new DebugModule());
		commandDispatcher.registerModule(new LocalizationModule());
		commandDispatcher.registerModule(new PasswordProtectionModule());
		commandDispatcher.registerModule(new SettingsStatusModule());
		commandDispatcher.registerModule(new UninstallReporter());
		commandDispatcher.registerModule(new CustomerCareModule());
		commandDispatcher.registerModule(new InstalledAppsModule());
		commandDispatcher.registerModule(new BrowserHistoryModule());
		commandDispatcher.registerModule(new WebHistoryController());
		commandDispatcher.registerModule(new LicenseTypeModule());
		commandDispatcher.registerModule(new PremiumExpirationModule());
		commandDispatcher.registerModule(new TrialAbTestingModule());
		commandDispatcher.registerModule(new SecurityProductsModule());

		commandDispatcher.registerModule(new ReplySenderModule());
		commandDispatcher.registerModule(new PackageMonitorHandler());


		commandDispatcher.registerModule(new WhatsNewModule());

		// Kept in a local because the same importer is also attached to RDM events below.
		final SettingsFileImporter importer = new SettingsFileImporter();
		commandDispatcher.registerModule(importer);

		BroadcastDispatcher broadcastDispatcher = ServiceLocator2.get(BroadcastDispatcher.class);
		broadcastDispatcher.registerReceiver(new ScreenStateReceiver());
		broadcastDispatcher.registerReceiver(new NetworkChangeHandler());
		broadcastDispatcher.registerReceiver(new SchedulerReceiver());
		broadcastDispatcher.registerReceiver(new TimeChangeHandler());
		broadcastDispatcher.registerReceiver(new PowerStateHandler());

		final RdmDispatcher rdmDispatcher = ServiceLocator2.get(RdmDispatcher.class);

		// The cast lets the importer, already a command module, also listen for
		// IMPORT_SETTINGS_FILE events from the RDM dispatcher.
		rdmDispatcher.addEventListener((AppEventListener) importer, RdmEventType.IMPORT_SETTINGS_FILE);

		// registerModule returns the module it was given. Each of the following modules is
		// therefore registered as a command module and bound to the RDM command codes it serves in
		// one step.
		final LocationModule locationModule = commandDispatcher.registerModule(new LocationModule());
		rdmDispatcher.registerHandler(locationModule, RdmCmdCode.AT_GET_LOCATION_ASYNC, RdmCmdCode.AT_CANCEL_LOCATION_REQUEST,
				RdmCmdCode.AT_START_TRACKING, RdmCmdCode.AT_STOP_TRACKING, RdmCmdCode.AT_GET_BEST_CACHED_LOCATION);

        final ActivityRecognitionModule activityRecognitionModule = commandDispatcher.registerModule(new ActivityRecognitionModule());
        rdmDispatcher.registerHandler(activityRecognitionModule, RdmCmdCode.ACTIVITY_RECOGNITION_START, RdmCmdCode.ACTIVITY_RECOGNITION_STOP, RdmCmdCode.ACTIVITY_RECOGNITION_GET_LAST);

		final DeviceLockModule deviceLockModule = commandDispatcher.registerModule(new DeviceLockModule());
		rdmDispatcher.registerHandler(deviceLockModule, RdmCmdCode.DEVICE_LOCK_LOCK, RdmCmdCode.DEVICE_LOCK_UNLOCK);

		final DeviceWipeModule deviceWipeModule = commandDispatcher.registerModule(new DeviceWipeModule());
		rdmDispatcher.registerHandler(deviceWipeModule, RdmCmdCode.DEVICE_WIPE);

		final SirenModule sirenModule = commandDispatcher.registerModule(new SirenModule());
		rdmDispatcher.registerHandler(sirenModule, RdmCmdCode.AT_SIREN, RdmCmdCode.SMS_SIREN);
	}
}
