package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Fixtures.idle;
import static unnamed.Fixtures.openRecordingChannel;

import android.os.Environment;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The smaller service modules as the started app wires them: tags, push, customer care, version
 * check, what's new, installed apps, audit, security products, battery, the app icon and debug.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherModulesTest {

	/** Records what reaches an address no part of the app takes. */
	static class Probe extends BaseModule {
		final List<CommandMessage> heard = Collections.synchronizedList(new ArrayList<CommandMessage>());
		private final ModuleAddress address;

		Probe(ModuleAddress address) {
			this.address = address;
		}

		@Override
		public ModuleAddress getAddress() {
			return address;
		}

		@Override
		public void handleCommand(ModuleChannel channel, CommandMessage command) {
			heard.add(command);
			super.handleCommand(channel, command);
		}

		CommandMessage last(CmdCode code) {
			CommandMessage found = null;
			synchronized (heard) {
				for (CommandMessage m : heard) {
					if (m.getCode() == code) {
						found = m;
					}
				}
			}
			return found;
		}
	}

	/** A tiny HTTP server on this machine; each request's body is kept. */
	static class Server implements HttpHandler {
		final HttpServer http;
		final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
		volatile int status = 200;
		volatile byte[] answer = new byte[0];

		Server() throws IOException {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			http.createContext("/", this);
			http.start();
		}

		String url(String path) {
			return "http://127.0.0.1:" + http.getAddress().getPort() + path;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			bodies.add(exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
			exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		}
	}

	private Server server;

	@After
	public void stopServer() {
		if (server != null) {
			server.http.stop(0);
		}
	}

	private static Probe probe(ModuleAddress address) {
		return new CommandDispatcher2().registerModule(new Probe(address));
	}

	private interface Condition {
		boolean holds();
	}

	private static void await(Condition condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.holds(); i++) {
			Thread.sleep(20);
			idle();
		}
		idle();
	}

	private static ProtectionStatusModule statuses() {
		return ServiceLocator2.get(ProtectionStatusModule.class);
	}

	@Test
	public void tagContainerLoadsAtStartAndOnRefreshAndReachesListeners() throws InterruptedException {
		final Probe listener = probe(ModuleAddress.ENDPOINT_IMPORT_EXPORT_MODULE);
		AppRunner.startCore();
		await(new Condition() {
			public boolean holds() {
				return listener.last(CmdCode.BROADCAST_GOOGLE_TAGS_CONFIGURATION_CHANGED) != null;
			}
		});
		ContainerConfig.ContainerWrapper loaded = (ContainerConfig.ContainerWrapper)
				listener.last(CmdCode.BROADCAST_GOOGLE_TAGS_CONFIGURATION_CHANGED).getData();
		assertNotNull(loaded);

		listener.heard.clear();
		CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.BROADCAST_PERIODIC_REFRESH);
		await(new Condition() {
			public boolean holds() {
				return listener.last(CmdCode.BROADCAST_GOOGLE_TAGS_CONFIGURATION_CHANGED) != null;
			}
		});
		assertNotNull(listener.last(CmdCode.BROADCAST_GOOGLE_TAGS_CONFIGURATION_CHANGED));
	}

	@Test
	public void pushRegistersAtStartAndAMessageReachesTheModules() throws InterruptedException {
		final Probe listener = probe(ModuleAddress.ENDPOINT_IMPORT_EXPORT_MODULE);
		AppRunner.startCore();
		await(new Condition() {
			public boolean holds() {
				return listener.last(CmdCode.BROADCAST_PUSH_MESSAGING_REGISTERED) != null;
			}
		});
		String id = (String) listener.last(CmdCode.BROADCAST_PUSH_MESSAGING_REGISTERED).getData();
		assertFalse(TextUtils2.isEmpty(id));
		assertEquals(id, CommandDispatcher.sendCommand(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_GET_REGISTRATION_ID).getResult());
		assertNotNull(CommandDispatcher.sendCommand(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_GET_PROVIDER).getResult());

		CommandDispatcher.sendCommand(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_ON_MESSAGE, "wake up");
		assertEquals("wake up", listener.last(CmdCode.BROADCAST_PUSH_MESSAGE_RECEIVED).getData());
		String history = (String) CommandDispatcher.sendCommand(ModuleAddress.DEBUG, CmdCode.DEBUG_GET_PUSH_MESSAGES_HISTORY).getResult();
		assertTrue(history, history.endsWith(" wake up\n"));
	}

	@Test
	public void customerCareSendsTheFormAndTellsTheUser() throws Exception {
		server = new Server();
		AppRunner.startCore();
		SettingsAccessor.setSetting(SettingKey.CUSTOMER_CARE_SERVER_URL, server.url("/care"));
		CareRequest request = new CareRequest();
		request.setSubject("Cannot update");
		request.setMessage("The update fails");
		request.setContactEmail("user@example.com");
		CommandDispatcher.sendCommand(ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_SEND_REQUEST, request);
		await(new Condition() {
			public boolean holds() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(1, server.bodies.size());
		assertTrue(server.bodies.get(0), server.bodies.get(0).contains("Cannot"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.customer_care_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void customerCareWithoutItsServerReportsAConnectionProblem() throws Exception {
		server = new Server();
		server.status = 500;
		AppRunner.startCore();
		SettingsAccessor.setSetting(SettingKey.CUSTOMER_CARE_SERVER_URL, server.url("/care"));
		CommandDispatcher.sendCommand(ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_SEND_REQUEST, new CareRequest());
		await(new Condition() {
			public boolean holds() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.customer_care_connection_problem), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionCheckTryStopsAtTheLicenceGate() throws Exception {
		server = new Server();
		AppRunner.startCore();
		SettingsAccessor.setSetting(SettingKey.VERSION_CHECK_SERVER_URL, server.url("/versioncheck"));
		CommandMessage tried = CommandDispatcher.sendCommand(ModuleAddress.VERSION_CHECK, CmdCode.VERSION_CHECK_TRY);
		Thread.sleep(100);
		idle();
		assertNull(tried.getResult());
		assertTrue(server.bodies.isEmpty());
		assertEquals(UpdateStatus.DEFAULT, CommandDispatcher.sendCommand(ModuleAddress.VERSION_CHECK, CmdCode.VERSION_CHECK_GET_UPDATE_STATUS).getResult());
	}

	@Test
	public void offeredVersionIsDownloadedAndShownOnTheSettingsTile() throws Exception {
		server = new Server();
		server.answer = "APK".getBytes("UTF-8");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The check's result was kept by an earlier run that was not allowed to download.
		new SettingsStorage().addItem(SettingKey.DOWNLOADED_VERSIONS, new UpdateInfo("9.0", server.url("/ems9.0.apk"), 3));
		AppRunner.startCore();
		assertEquals(UpdateStatus.READY_FOR_DOWNLOADING, CommandDispatcher.sendCommand(ModuleAddress.VERSION_CHECK, CmdCode.VERSION_CHECK_GET_UPDATE_STATUS).getResult());

		CommandDispatcher.sendCommand(ModuleAddress.VERSION_CHECK, CmdCode.VERSION_CHECK_START_DOWNLOAD);
		await(new Condition() {
			public boolean holds() {
				return statuses().hasStatus(7);
			}
		});
		assertEquals("9.0", statuses().getStatusData(7));
		assertEquals(UpdateStatus.INSTALL, CommandDispatcher.sendCommand(ModuleAddress.VERSION_CHECK, CmdCode.VERSION_CHECK_GET_UPDATE_STATUS).getResult());
		UpdateInfo info = (UpdateInfo) CommandDispatcher.sendCommand(ModuleAddress.VERSION_CHECK, CmdCode.VERSION_CHECK_GET_UPDATE_INFO).getResult();
		assertTrue(new java.io.File(info.getFilePath()).exists());
		assertFalse(statuses().hasStatus(7));
	}

	@Test
	public void whatsNewIsNotOfferedWithoutAnOfflineLicenceAndItsPageMarksItSeen() {
		AppRunner.startCore();
		// Only an offline licence keeps the badge; here every page is marked seen at start.
		assertEquals(Boolean.FALSE, CommandDispatcher.sendCommand(ModuleAddress.WHATS_NEW, CmdCode.WHATS_NEW_SHOULD_BE_DISPLAYED).getResult());
		assertFalse(statuses().hasStatus(17));
		SettingsAccessor.setSetting(SettingKey.WHATS_NEW_LAST_PAGE, 0);
		assertEquals(Boolean.TRUE, CommandDispatcher.sendCommand(ModuleAddress.WHATS_NEW, CmdCode.WHATS_NEW_SHOULD_BE_DISPLAYED).getResult());
		CommandDispatcher.sendCommand(ModuleAddress.WHATS_NEW, CmdCode.WHATS_NEW_PAGE_DISPLAYED);
		assertEquals(Boolean.FALSE, CommandDispatcher.sendCommand(ModuleAddress.WHATS_NEW, CmdCode.WHATS_NEW_SHOULD_BE_DISPLAYED).getResult());
	}

	@Test
	public void installedAppsTableIsBuiltAtStart() throws InterruptedException {
		android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
		other.packageName = "org.example.reader";
		other.applicationInfo = new android.content.pm.ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		other.requestedPermissions = new String[] { android.Manifest.permission.READ_CONTACTS };
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
		AppRunner.startCore();
		await(new Condition() {
			public boolean holds() {
				return InstalledAppsTable.create().findByPackageName("org.example.reader") != null;
			}
		});
		assertNotNull(InstalledAppsTable.create().findByPackageName("org.example.reader"));
		assertFalse(SettingsAccessor.getSetting(SettingKey.INSTALLED_APPS_FIRST_INIT));
	}

	@Test
	public void installedAppsListInstallsAndTheAuditStopAtTheLicenceGate() {
		Probe listener = probe(ModuleAddress.ENDPOINT_IMPORT_EXPORT_MODULE);
		AppRunner.startCore();
		assertNull(CommandDispatcher.sendCommand(ModuleAddress.INSTALLED_APPLICATIONS, CmdCode.INSTALLED_APPS_GET_ALL).getResult());
		CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.SYSTEM_BROADCAST_APPLICATION_UNINSTALLED, "org.example.reader");
		assertNull(listener.last(CmdCode.SYSTEM_BROADCAST_APPLICATION_UNINSTALLED));
		assertNull(CommandDispatcher.sendCommand(ModuleAddress.SECURITY_AUDIT, CmdCode.SECURITY_AUDIT_GET_APPLICATIONS_COUNT).getResult());
		assertNull(CommandDispatcher.sendCommand(ModuleAddress.SECURITY_AUDIT, CmdCode.SECURITY_AUDIT_GET_APPS_IN_CATEGORY, 1).getResult());
	}

	@Test
	public void securityAuditTileShowsTheStateOfItsModule() {
		android.widget.ImageView status = (android.widget.ImageView) Fixtures.startMainScreen()
				.findViewById(R.id.tile_security_audit).findViewById(R.id.status_icon);
		// Without a licence the premium module shows as disabled, as the anti-spam tile does.
		assertEquals(R.drawable.tile_status_disabled, shadowOf(status.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void securityProductsAreDetectedForTheWizard() throws InterruptedException {
		AppRunner.startCore();
		List<ReplyMessage> replies = new ArrayList<ReplyMessage>();
		ModuleChannel channel = openRecordingChannel(OtherModulesTest.class, replies);
		channel.sendCommand(ModuleAddress.SECURITY_PRODUCTS_DETECTION, CmdCode.SECURITY_PRODUCTS_GET_ALL);
		await(new Condition() {
			public boolean holds() {
				return !replies.isEmpty();
			}
		});
		assertEquals(ReplyCmdCode.SECURITY_PRODUCTS_GET_ALL_RESULT, replies.get(0).getCode());
		assertTrue(replies.get(0).getData() instanceof List);
	}

	@Test
	public void permanentIconSwitchShowsItsStatusEntry() {
		AppRunner.startCore();
		assertEquals(Boolean.FALSE, CommandDispatcher.sendCommand(ModuleAddress.PERMANENT_APP_ICON, CmdCode.PERMANENT_APP_ICON_IS_ENABLED).getResult());
		CommandDispatcher.sendCommand(ModuleAddress.PERMANENT_APP_ICON, CmdCode.PERMANENT_APP_ICON_ENABLE, Boolean.TRUE);
		assertTrue(statuses().hasStatus(15));
		assertEquals(Boolean.TRUE, CommandDispatcher.sendCommand(ModuleAddress.PERMANENT_APP_ICON, CmdCode.PERMANENT_APP_ICON_IS_ENABLED).getResult());
	}

	@Test
	public void debugStatisticsAreGiven() {
		AppRunner.startCore();
		assertNotNull(CommandDispatcher.sendCommand(ModuleAddress.DEBUG, CmdCode.DEBUG_GET_TASKWORKER_STATISTIC).getResult());
		assertNotNull(CommandDispatcher.sendCommand(ModuleAddress.DEBUG, CmdCode.DEBUG_GET_CHANNELS_STATISTIC).getResult());
		assertNotNull(CommandDispatcher.sendCommand(ModuleAddress.DEBUG, CmdCode.DEBUG_GET_PERFORMANCE_STATISTIC).getResult());
	}

	private static List<String> hits(String tracker) {
		TrackerConfig config = TrackerFactory.getInstance(RuntimeEnvironment.getApplication()).getTracker(tracker);
		return config == null ? new ArrayList<String>() : config.getHits();
	}

	private static void awaitHit(final String tracker, final String hit) throws InterruptedException {
		await(new Condition() {
			public boolean holds() {
				return hits(tracker).toString().contains(hit);
			}
		});
	}

	@Test
	public void analyticsPagesEventsAndExceptionsReachTheTrackersWhileOn() throws Exception {
		AppRunner.startCore();
		CommandDispatcher.sendCommand(ModuleAddress.ANALYTICS, CmdCode.ANALYTICS_TRACK_PAGE, "Antivirus page");
		CommandDispatcher.sendCommand(ModuleAddress.ANALYTICS, CmdCode.ANALYTICS_TRACK_EVENT, new PurchaseEvent(StatisticsEvent.ANTIVIRUS_START_SCAN));
		CommandDispatcher.sendCommand(ModuleAddress.ANALYTICS, CmdCode.ANALYTICS_TRACK_EXCEPTION, "Broken pipe");
		awaitHit("screen-tracker", "exception:Broken pipe");
		assertTrue(hits("app-tracker").toString(), hits("app-tracker").toString().contains("page:Antivirus page"));
		assertTrue(hits("app-tracker").toString().contains("event:Antivirus/Start scan"));
		assertFalse(hits("app-tracker").toString().contains("Broken pipe"));

		SettingsAccessor.setSetting(SettingKey.ANALYTICS_ENABLED, false);
		CommandDispatcher.sendCommand(ModuleAddress.ANALYTICS, CmdCode.ANALYTICS_TRACK_PAGE, "Settings page");
		CommandDispatcher.sendCommand(ModuleAddress.ANALYTICS, CmdCode.ANALYTICS_FORCE_TRACK_EVENT, new PurchaseEvent(StatisticsEvent.ANTIVIRUS_STOP_SCAN));
		awaitHit("app-tracker", "Stop scan");
		assertFalse(hits("app-tracker").toString().contains("Settings page"));
	}

	@Test
	public void dailyStatisticsStoreTheirTimeAndScheduleTheNextDay() throws Exception {
		AppRunner.startCore();
		assertEquals(2, ServiceLocator2.get(SchedulerService.class).getFlags(CmdCode.ANALYTICS_SEND_PERIODICAL_STATISTICS));
		long before = System.currentTimeMillis();
		CommandDispatcher.sendCommand(ModuleAddress.ANALYTICS, CmdCode.ANALYTICS_SEND_PERIODICAL_STATISTICS);
		assertTrue(SettingsAccessor.getSetting(SettingKey.LAST_STATISTICS_SENT_TIME) >= before);
		assertEquals(2, ServiceLocator2.get(SchedulerService.class).getFlags(CmdCode.ANALYTICS_SEND_PERIODICAL_STATISTICS));
		// The one time in twenty the report goes out, it holds the device items, root detection among them.
		assertFalse(StatisticsItemsBuilder.buildAll().isEmpty());
		assertFalse(StatisticsItemsBuilder.buildDeviceInfoItems().isEmpty());
	}

	@Test
	public void customerCareBackgroundRequestEndsInANotification() throws Exception {
		server = new Server();
		AppRunner.startCore();
		SettingsAccessor.setSetting(SettingKey.CUSTOMER_CARE_SERVER_URL, server.url("/care"));
		CareRequest request = new CareRequest();
		request.setMessage("Sent later");
		CommandDispatcher.sendCommand(ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_SEND_BACKGROUND_REQUEST, request);
		RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent("com.quanorix.ems2.action.SCHEDULER_WAKE_UP"));
		final android.app.NotificationManager notifications = (android.app.NotificationManager)
				RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		await(new Condition() {
			public boolean holds() {
				// The licence notice is posted from the start; the care notice outranks it.
				android.app.Notification shown = shadowOf(notifications).getNotification(1);
				return shown != null && AppResources.getString2(R.string.customer_care_success)
						.equals(String.valueOf(shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
			}
		});
		assertEquals(1, server.bodies.size());
		assertTrue(server.bodies.get(0).contains("Sent"));
		assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void passwordResetIsRefusedWithoutAPasswordAndSentWithOne() throws Exception {
		server = new Server();
		AppRunner.startCore();
		SettingsAccessor.setSetting(SettingKey.CUSTOMER_CARE_SERVER_URL, server.url("/care"));
		List<ReplyMessage> replies = new ArrayList<ReplyMessage>();
		ModuleChannel channel = openRecordingChannel(OtherModulesTest.class, replies);
		channel.sendCommand(ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_PASSWORD_RESET_REQUEST);
		assertEquals(ReplyCmdCode.PASSWORD_RESET_REQUEST_RESULT, replies.get(0).getCode());
		assertEquals(Boolean.FALSE, replies.get(0).getData());
		assertTrue(server.bodies.isEmpty());

		PasswordSettings.savePassword("secret", "", false);
		SettingsAccessor.setSetting(SettingKey.CUSTOMER_CARE_EMAIL, "owner@example.com");
		replies.clear();
		channel.sendCommand(ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_PASSWORD_RESET_REQUEST);
		await(new Condition() {
			public boolean holds() {
				return !replies.isEmpty();
			}
		});
		assertEquals(ReplyCmdCode.PASSWORD_RESET_REQUEST_RESULT, replies.get(0).getCode());
		assertEquals(Boolean.TRUE, replies.get(0).getData());
		assertEquals(1, server.bodies.size());
		assertTrue(server.bodies.get(0), server.bodies.get(0).contains("SPforgotten"));
		assertFalse(server.bodies.get(0).contains("secret"));
	}

	@Test
	public void fullChargeMonitoringTellsTheScannerWhenTheBatteryIsFull() {
		AppRunner.startCore();
		Probe scanner = new CommandDispatcher2().registerModule(new Probe(ModuleAddress.ON_DEMAND_ANTIVIRUS));
		android.content.Intent battery = new android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(android.os.BatteryManager.EXTRA_STATUS, android.os.BatteryManager.BATTERY_STATUS_CHARGING);
		battery.putExtra(android.os.BatteryManager.EXTRA_LEVEL, 50);
		battery.putExtra(android.os.BatteryManager.EXTRA_SCALE, 100);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
		assertEquals(Boolean.TRUE, CommandDispatcher.sendCommand(ModuleAddress.BATTERY_MONITORING, CmdCode.BATTERY_MONITORING_IS_BATTERY_CHARGING).getResult());

		SchedulerService scheduler = ServiceLocator2.get(SchedulerService.class);
		CommandDispatcher.sendCommand(ModuleAddress.BATTERY_MONITORING, CmdCode.BATTERY_MONITORING_START_FULL_MONITORING, Long.valueOf(3600000L));
		assertTrue(scheduler.getFlags(CmdCode.BATTERY_MONITORING_FULLY_CHARGED_REGULAR_CHECK) >= 0);
		CommandDispatcher.sendCommand(ModuleAddress.BATTERY_MONITORING, CmdCode.BATTERY_MONITORING_FULLY_CHARGED_REGULAR_CHECK);
		assertNull(scanner.last(CmdCode.BATTERY_MONITORING_FULLY_CHARGED));

		battery.putExtra(android.os.BatteryManager.EXTRA_STATUS, android.os.BatteryManager.BATTERY_STATUS_FULL);
		battery.putExtra(android.os.BatteryManager.EXTRA_LEVEL, 100);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
		CommandDispatcher.sendCommand(ModuleAddress.BATTERY_MONITORING, CmdCode.BATTERY_MONITORING_FULLY_CHARGED_REGULAR_CHECK);
		assertNotNull(scanner.last(CmdCode.BATTERY_MONITORING_FULLY_CHARGED));
		assertTrue(scheduler.getFlags(CmdCode.BATTERY_MONITORING_FULLY_CHARGED_REGULAR_CHECK) >= 0);

		CommandDispatcher.sendCommand(ModuleAddress.BATTERY_MONITORING, CmdCode.BATTERY_MONITORING_STOP_FULL_MONITORING);
		assertEquals(-1, scheduler.getFlags(CmdCode.BATTERY_MONITORING_FULLY_CHARGED_REGULAR_CHECK));
	}

	@Test
	public void activityRecognitionAnswersItsRemoteCommands() {
		AppRunner.startCore();
		final List<RdmResponse> responses = new ArrayList<RdmResponse>();
		RdmResponseCallback callback = new RdmResponseCallback() {
			@Override
			public void onResponse(RdmResponse response) {
				responses.add(response);
			}
		};
		RdmDispatcher rdm = ServiceLocator2.get(RdmDispatcher.class);
		rdm.sendCommand(callback, new RdmCommand(com.quanorix.ems2.core.rdm.RdmDomain.ANTITHEFT, com.quanorix.ems2.core.rdm.RdmCmdCode.ACTIVITY_RECOGNITION_START));
		rdm.sendCommand(callback, new RdmCommand(com.quanorix.ems2.core.rdm.RdmDomain.ANTITHEFT, com.quanorix.ems2.core.rdm.RdmCmdCode.ACTIVITY_RECOGNITION_GET_LAST));
		rdm.sendCommand(callback, new RdmCommand(com.quanorix.ems2.core.rdm.RdmDomain.ANTITHEFT, com.quanorix.ems2.core.rdm.RdmCmdCode.ACTIVITY_RECOGNITION_STOP));
		assertEquals(3, responses.size());
		assertEquals(Boolean.TRUE, responses.get(0).getData());
		assertEquals(MotionType.UNKNOWN, responses.get(1).getData());
		assertEquals(Boolean.TRUE, responses.get(2).getData());
	}

	@Test
	public void pushUnregistrationClearsTheIdAndAConnectivityChangeRegistersAgain() throws InterruptedException {
		final Probe listener = probe(ModuleAddress.ENDPOINT_IMPORT_EXPORT_MODULE);
		AppRunner.startCore();
		await(new Condition() {
			public boolean holds() {
				return listener.last(CmdCode.BROADCAST_PUSH_MESSAGING_REGISTERED) != null;
			}
		});
		assertEquals(PushMessagingModule.Provider.GOOGLE, CommandDispatcher.sendCommand(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_GET_PROVIDER).getResult());
		CommandDispatcher.sendCommand(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_ON_UNREGISTER);
		assertNotNull(listener.last(CmdCode.BROADCAST_PUSH_MESSAGING_UNREGISTERED));
		assertEquals("", CommandDispatcher.sendCommand(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_GET_REGISTRATION_ID).getResult());

		listener.heard.clear();
		CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.SYSTEM_BROADCAST_CONNECTIVITY_CHANGE);
		await(new Condition() {
			public boolean holds() {
				return listener.last(CmdCode.BROADCAST_PUSH_MESSAGING_REGISTERED) != null;
			}
		});
		assertFalse(TextUtils2.isEmpty((String) CommandDispatcher.sendCommand(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_GET_REGISTRATION_ID).getResult()));

		// Switched off, the module answers nothing and passes no message on.
		SettingsAccessor.setSetting(SettingKey.PUSH_MESSAGING_ENABLED, false);
		idle();
		assertNull(CommandDispatcher.sendCommand(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_GET_REGISTRATION_ID).getResult());
		CommandDispatcher.sendCommand(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_ON_MESSAGE, "ignored");
		assertNull(listener.last(CmdCode.BROADCAST_PUSH_MESSAGE_RECEIVED));
	}

	@Test
	public void failedDownloadLeavesNoInstallEntry() throws Exception {
		server = new Server();
		server.status = 404;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new SettingsStorage().addItem(SettingKey.DOWNLOADED_VERSIONS, new UpdateInfo("9.0", server.url("/missing.apk"), 3));
		AppRunner.startCore();
		CommandDispatcher.sendCommand(ModuleAddress.VERSION_CHECK, CmdCode.VERSION_CHECK_START_DOWNLOAD);
		await(new Condition() {
			public boolean holds() {
				return CommandDispatcher.sendCommand(ModuleAddress.VERSION_CHECK, CmdCode.VERSION_CHECK_GET_UPDATE_STATUS).getResult() == UpdateStatus.DEFAULT;
			}
		});
		assertEquals(1, server.bodies.size());
		assertFalse(statuses().hasStatus(7));
	}
}
