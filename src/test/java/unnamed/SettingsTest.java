package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Fixtures.idle;
import static unnamed.Fixtures.openRecordingChannel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.gui.ExternalActionsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The settings store, settings files, the product configuration, password protection and the
 * language, as the started app wires them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final List<ReplyMessage> replies = new ArrayList<ReplyMessage>();

	private ModuleChannel openChannel() {
		return openRecordingChannel(SettingsTest.class, replies);
	}

	private ReplyMessage awaitReply(ReplyCmdCode code) throws InterruptedException {
		for (int i = 0; i < 250; i++) {
			idle();
			for (ReplyMessage reply : replies) {
				if (reply.getCode() == code) {
					return reply;
				}
			}
			Thread.sleep(20);
		}
		return null;
	}

	private static List<SettingKey<?>> recordChanges(SettingKey<?> key) {
		final List<SettingKey<?>> heard = new ArrayList<SettingKey<?>>();
		SettingsAccessor.registerListener(key, new SettingChangeListener() {
			@Override
			public void onSettingChanged(SettingKey<?> changed, SettingsCommand<?> cmd) {
				heard.add(changed);
			}
		});
		return heard;
	}

	private static List<String> keysOf(LinkedList<StoredUrl> list) {
		List<String> keys = new ArrayList<String>();
		for (StoredUrl url : list) {
			keys.add(url.getKey());
		}
		return keys;
	}

	private static boolean authorize(String password) {
		return (Boolean) CommandDispatcher.sendCommand(ModuleAddress.PASSWORD_PROTECTION, CmdCode.AUTHORIZE_USER,
				new PasswordProtectionModule.UserCredentials(AccessLevel.USER, password)).getResult();
	}

	private static void send(CmdCode code) {
		CommandDispatcher.sendCommand(ModuleAddress.PASSWORD_PROTECTION, code);
	}

	@Test
	public void settingIsWrittenHeardAndReadAfterRestart() {
		AppRunner.startCore();
		List<SettingKey<?>> heard = recordChanges(SettingKey.ON_DEMAND_SCAN_LEVEL);
		assertFalse(SettingsAccessor.isSettingSet(SettingKey.ON_DEMAND_SCAN_LEVEL));
		assertEquals(Integer.valueOf(1), SettingsAccessor.getSetting(SettingKey.ON_DEMAND_SCAN_LEVEL));

		SettingsAccessor.setSetting(SettingKey.ON_DEMAND_SCAN_LEVEL, 2);
		assertTrue(SettingsAccessor.isSettingSet(SettingKey.ON_DEMAND_SCAN_LEVEL));
		assertEquals(Integer.valueOf(2), SettingsAccessor.getSetting(SettingKey.ON_DEMAND_SCAN_LEVEL));
		assertEquals(1, heard.size());

		// A new process reads the store from the preferences file.
		assertEquals(Integer.valueOf(2), new SettingsStorage().read(SettingKey.ON_DEMAND_SCAN_LEVEL));
	}

	@Test
	public void validatorRefusesAValueOutsideItsRangeWithoutWritingOrNotifying() {
		AppRunner.startCore();
		List<SettingKey<?>> heard = recordChanges(SettingKey.SCHEDULED_SCAN_TIME);
		CommandMessage refused = CommandDispatcher.sendCommand(SettingsCommand.writeSetting(SettingKey.SCHEDULED_SCAN_TIME, 1440));
		assertTrue(refused.getAttempts() != 0);
		assertFalse(SettingsAccessor.isSettingSet(SettingKey.SCHEDULED_SCAN_TIME));
		assertTrue(heard.isEmpty());

		assertEquals(0, CommandDispatcher.sendCommand(SettingsCommand.writeSetting(SettingKey.SCHEDULED_SCAN_TIME, 1439)).getAttempts());
		assertEquals(Integer.valueOf(1439), SettingsAccessor.getSetting(SettingKey.SCHEDULED_SCAN_TIME));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listItemsAreAddedUpdatedRemovedAndCleared() {
		AppRunner.startCore();
		SettingKey<StoredUrl> key = SettingKey.STORED_PHISHING_URLS;
		List<SettingKey<?>> heard = recordChanges(key);
		assertEquals(0, SettingsAccessor.addSettingItem(key, new StoredUrl("a")));
		SettingsAccessor.addSettingItem(key, new StoredUrl("b"));
		SettingsAccessor.addSettingItem(key, new StoredUrl("c"));
		assertEquals(java.util.Arrays.asList("a", "b", "c"), keysOf(SettingsAccessor.getSettingList(key)));

		StoredUrl first = SettingsAccessor.getSettingList(key).get(0);
		first.increment();
		SettingsAccessor.updateSettingItem(key, first);
		assertEquals(2, SettingsAccessor.getSettingList(key).get(0).getCount());
		assertEquals(3, SettingsAccessor.getSettingList(key).size());

		SettingsAccessor.removeSettingItem(key, SettingsAccessor.getSettingList(key).get(1));
		assertEquals(java.util.Arrays.asList("a", "c"), keysOf(SettingsAccessor.getSettingList(key)));

		SettingsAccessor.clearSettingList(key);
		assertTrue(SettingsAccessor.getSettingList(key).isEmpty());
		assertEquals(6, heard.size());
	}

	@Test
	public void accessRightIsOpenUntilSet() {
		AppRunner.startCore();
		assertEquals(AccessLevel.EVERYONE, SettingsAccessor.getAccessRight(SettingKey.LANGUAGE_CODE));
		CommandDispatcher.sendCommand(new SettingsCommand<String>(CmdCode.SETTINGS_SET_ACCESS_RIGHT, SettingKey.LANGUAGE_CODE, AccessLevel.ADMIN));
		assertEquals(AccessLevel.ADMIN, SettingsAccessor.getAccessRight(SettingKey.LANGUAGE_CODE));
	}

	@Test
	public void exportedSettingsAreImportedBackAndHeardAfterTheImport() throws InterruptedException {
		AppRunner.startCore();
		SettingsAccessor.setSetting(SettingKey.ON_DEMAND_SCAN_LEVEL, 2);
		SettingsAccessor.addSettingItem(SettingKey.IGNORED_THREATS, new ThreatItem());
		ModuleChannel channel = openChannel();
		channel.sendCommand(ModuleAddress.SETTINGS, CmdCode.SETTINGS_EXPORT_SETTINGS);
		String exported = (String) awaitReply(ReplyCmdCode.SETTINGS_EXPORT_RESULT).getData();
		assertTrue(exported.contains("ON_DEMAND_SCAN_LEVEL"));

		SettingsAccessor.setSetting(SettingKey.ON_DEMAND_SCAN_LEVEL, 0);
		SettingsAccessor.clearSettingList(SettingKey.IGNORED_THREATS);
		List<SettingKey<?>> heard = recordChanges(SettingKey.ON_DEMAND_SCAN_LEVEL);
		channel.sendCommandWithData(ModuleAddress.SETTINGS, CmdCode.SETTINGS_IMPORT_SETTINGS, exported);
		assertNotNull(awaitReply(ReplyCmdCode.SETTINGS_IMPORT_RESULT));
		assertEquals(Integer.valueOf(2), SettingsAccessor.getSetting(SettingKey.ON_DEMAND_SCAN_LEVEL));
		assertEquals(1, SettingsAccessor.getSettingList(SettingKey.IGNORED_THREATS).size());
		assertEquals(1, heard.size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void importedListItemsAreAddedAfterTheStoredOnes() throws InterruptedException {
		AppRunner.startCore();
		SettingsAccessor.addSettingItem(SettingKey.TRUSTED_FRIENDS, new TrustedFriend("Anna", null));
		SettingsAccessor.addSettingItem(SettingKey.TRUSTED_FRIENDS, new TrustedFriend("Ben", null));
		ModuleChannel channel = openChannel();
		channel.sendCommand(ModuleAddress.SETTINGS, CmdCode.SETTINGS_EXPORT_SETTINGS);
		String exported = (String) awaitReply(ReplyCmdCode.SETTINGS_EXPORT_RESULT).getData();

		SettingsAccessor.clearSettingList(SettingKey.TRUSTED_FRIENDS);
		SettingsAccessor.addSettingItem(SettingKey.TRUSTED_FRIENDS, new TrustedFriend("Zed", null));
		channel.sendCommandWithData(ModuleAddress.SETTINGS, CmdCode.SETTINGS_IMPORT_SETTINGS, exported);
		assertNotNull(awaitReply(ReplyCmdCode.SETTINGS_IMPORT_RESULT));
		List<String> names = new ArrayList<String>();
		for (TrustedFriend friend : (List<TrustedFriend>) SettingsAccessor.getSettingList(SettingKey.TRUSTED_FRIENDS)) {
			names.add(friend.getName());
		}
		assertEquals(java.util.Arrays.asList("Zed", "Anna", "Ben"), names);
	}

	@Test
	public void brokenSettingsFileIsAnsweredWithoutDataAndChangesNothing() throws InterruptedException {
		AppRunner.startCore();
		SettingsAccessor.setSetting(SettingKey.ON_DEMAND_SCAN_LEVEL, 2);
		openChannel().sendCommandWithData(ModuleAddress.SETTINGS, CmdCode.SETTINGS_IMPORT_SETTINGS, "<SETTINGS><SETTING");
		ReplyMessage reply = awaitReply(ReplyCmdCode.SETTINGS_IMPORT_RESULT);
		assertNotNull(reply);
		assertNull(reply.getData());
		assertEquals(Integer.valueOf(2), SettingsAccessor.getSetting(SettingKey.ON_DEMAND_SCAN_LEVEL));
	}

	@Test
	public void exportFromThePageStopsAtTheLicenceGate() throws InterruptedException {
		AppRunner.startCore();
		ModuleChannel channel = openChannel();
		channel.sendCommand(ModuleAddress.STANDARD_IMPORT_EXPORT_MODULE, CmdCode.UI_CHANNEL_INIT);
		CommandMessage export = channel.sendCommand(ModuleAddress.STANDARD_IMPORT_EXPORT_MODULE, CmdCode.IMPORT_EXPORT_EXPORT_SETTINGS);
		assertNull(export.getResult());
		Thread.sleep(100);
		idle();
		assertTrue(replies.isEmpty());
	}

	@Test
	public void openedSettingsFileIsImportedAndTheActivityFinishes() throws Exception {
		AppRunner.startCore();
		File file = folder.newFile("settings.xml");
		FileOutputStream out = new FileOutputStream(file);
		out.write(("<SETTINGS><SETTING NAME=\"ON_DEMAND_SCAN_LEVEL\" TYPE=\"Integer\" VALUE=\"0\"/>"
				+ "<SETTING NAME=\"LANGUAGE_CODE\" TYPE=\"String\" VALUE=\"fr\"/></SETTINGS>").getBytes("UTF-8"));
		out.close();

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		Activity activity = Robolectric.buildActivity(ExternalActionsActivity.class, intent).setup().get();
		for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(activity.isFinishing());
		assertEquals(Integer.valueOf(0), SettingsAccessor.getSetting(SettingKey.ON_DEMAND_SCAN_LEVEL));
		assertEquals("fr", SettingsAccessor.getSetting(SettingKey.LANGUAGE_CODE));
	}

	@Test
	public void productConfigurationIsReadFromTheShippedResource() {
		AppRunner.startCore();
		CustomConfig config = ProductInfoProvider.getProductInfo();
		assertNotNull(config);
		assertTrue(config.passwordResetSupported);
		assertEquals("premium_new", config.newProductId);
	}

	@Test
	public void xmlReadersFindElementsByNameOnThisParser() throws Exception {
		XmlTreeParser tree = XmlTreeParser.parse5(new ByteArrayInputStream(
				"<CUSTOM><NODE NAME=\"port\" TYPE=\"DWORD\" VALUE=\"443\"/><NODE NAME=\"host\" TYPE=\"STRING\" VALUE=\"h\"/></CUSTOM>"
						.getBytes("UTF-8")));
		assertFalse(tree.isFailed());
		assertEquals(Long.valueOf(443), tree.getLong("port", null));
		assertEquals("h", tree.getValue("host"));

		XmlConfigReader flat = XmlConfigReader.parse3("<AUX><Seats>5</Seats></AUX>");
		assertFalse(flat.isFailed());
		assertEquals(5L, flat.getLong("seats", 0));

		assertTrue(XmlConfigReader.parse3("<AUX><A>1</A><A>2</A></AUX>").isFailed());

		// Element text comes whole, also where the parser hands it over in pieces around an entity.
		XmlTreeParser text = XmlTreeParser.parse5(new ByteArrayInputStream(("<CUSTOM><NODE NAME=\"empty\" TYPE=\"STRING\"></NODE>\n"
				+ "<NODE NAME=\"link\" TYPE=\"STRING\">https://h/?a=1&amp;b=2</NODE></CUSTOM>").getBytes("UTF-8")));
		assertNull(text.getValue("empty"));
		assertEquals("https://h/?a=1&b=2", text.getValue("link"));
		assertEquals("A & B", XmlConfigReader.parse3("<AUX><Name>A &amp; B</Name></AUX>").getValue("name"));
	}

	@Test
	public void passwordIsAskedForAcceptedOnlyWhenRightAndLockedAgain() {
		AppRunner.startCore();
		assertFalse(PasswordSettings.isAuthorizationRequiredForSession(AccessLevel.USER));

		// Setting the password opens the session for the user who set it.
		PasswordSettings.savePassword("secret", "pet's name", false);
		assertFalse(PasswordSettings.isAuthorizationRequiredForSession(AccessLevel.USER));
		assertTrue(PasswordSettings.isAuthorizationRequired(AccessLevel.USER, ProtectionScope.MANDATORY));
		assertTrue((Boolean) CommandDispatcher.sendCommand(ModuleAddress.PASSWORD_PROTECTION, CmdCode.SETTINGS_PASSWORD_SET).getResult());
		assertEquals("pet's name", SettingsAccessor.getSetting(SettingKey.PASSWORD_HINT));

		send(CmdCode.LEAVE_SESSION);
		assertTrue(PasswordSettings.isAuthorizationRequiredForSession(AccessLevel.USER));
		assertFalse(authorize("wrong"));
		assertTrue(PasswordSettings.isAuthorizationRequiredForSession(AccessLevel.USER));
		assertTrue(authorize("secret"));
		assertFalse(PasswordSettings.isAuthorizationRequiredForSession(AccessLevel.USER));
		// Only the user password is set, so admin rights are never asked for.
		assertFalse(PasswordSettings.isAuthorizationRequiredForSession(AccessLevel.ADMIN));
	}

	@Test
	public void settingsPageWarnsUntilAPasswordIsSet() {
		Activity activity = Fixtures.startMainScreen();
		activity.findViewById(com.quanorix.ems2.R.id.tile_settings).performClick();
		idle();
		assertEquals(Fixtures.string(com.quanorix.ems2.R.string.gui_status_attention), Fixtures.text(activity, com.quanorix.ems2.R.id.section_status));

		PasswordSettings.savePassword("secret", "", false);
		idle();
		assertEquals(Fixtures.string(com.quanorix.ems2.R.string.gui_status_ok), Fixtures.text(activity, com.quanorix.ems2.R.id.section_status));
	}

	@Test
	public void otherAppOnTopLocksUntilRestoredButScreenOffEndsTheSession() {
		AppRunner.startCore();
		PasswordSettings.savePassword("secret", "", false);

		// The user leaves the app for another one.
		Robolectric.buildActivity(com.quanorix.ems2.gui.PageActivity.class).setup().userLeaving();
		assertTrue(PasswordSettings.isAuthorizationRequiredForSession(AccessLevel.USER));
		send(CmdCode.PASSWORD_PROTECTION_RESTORE_SESSION);
		assertFalse(PasswordSettings.isAuthorizationRequiredForSession(AccessLevel.USER));

		EmsApplication app = ServiceLocator2.get(EmsApplication.class);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue(PasswordSettings.isAuthorizationRequiredForSession(AccessLevel.USER));
		send(CmdCode.PASSWORD_PROTECTION_RESTORE_SESSION);
		assertTrue(PasswordSettings.isAuthorizationRequiredForSession(AccessLevel.USER));
	}

	@Test
	public void protectedPageShowsTheLockWithTheHintAndOpensForTheRightPassword() {
		AppRunner.startCore();
		PasswordSettings.savePassword("secret", "pet's name", false);
		send(CmdCode.LEAVE_SESSION);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.quanorix.ems2.gui.MainActivity.class);
		intent.putExtra("IGNORE_WIZARDS", true);
		intent.putExtra("DETAIL_PAGE_LOADER", com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath.standalonePage(UninstallProtectionPage.class));
		Activity activity = Robolectric.buildActivity(com.quanorix.ems2.gui.MainActivity.class, intent).setup().get();
		idle();
		android.widget.EditText password = (android.widget.EditText) activity.findViewById(com.quanorix.ems2.R.id.page_locked_password);
		assertNotNull(password);
		android.widget.TextView hint = (android.widget.TextView) activity.findViewById(com.quanorix.ems2.R.id.page_locked_reminder_phrase);
		assertEquals("pet's name", hint.getText().toString());

		password.setText("wrong");
		password.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		idle();
		assertNotNull(activity.findViewById(com.quanorix.ems2.R.id.page_locked_password));

		password.setText("secret");
		password.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		idle();
		assertNull(activity.findViewById(com.quanorix.ems2.R.id.page_locked_password));
		assertFalse(PasswordSettings.isAuthorizationRequiredForSession(AccessLevel.USER));
	}

	@Test
	public void deviceCodeUnlocksAForgottenPasswordAndClearsIt() {
		AppRunner.startCore();
		PasswordSettings.savePassword("secret", "", false);
		send(CmdCode.LEAVE_SESSION);
		assertFalse(authorize(DeviceIds.getDeviceId() + "x"));
		assertTrue(PasswordSettings.hasPassword());
		assertTrue(authorize(DeviceIds.getDeviceId()));
		assertFalse(PasswordSettings.hasPassword());
	}

	@Test
	public void passwordResetRequestGoesToCustomerCareAndIsAnswered() throws Exception {
		AppRunner.startCore();
		final List<String> bodies = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					body.write(buffer, 0, n);
				}
				synchronized (bodies) {
					bodies.add(body.toString("UTF-8"));
				}
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
		try {
			PasswordSettings.savePassword("secret", "", false);
			SettingsAccessor.setSetting(SettingKey.CUSTOMER_CARE_EMAIL, "user@example.com");
			SettingsAccessor.setSetting(SettingKey.CUSTOMER_CARE_SERVER_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/care");
			openChannel().dispatch(new CommandMessage(ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_PASSWORD_RESET_REQUEST));
			ReplyMessage reply = awaitReply(ReplyCmdCode.PASSWORD_RESET_REQUEST_RESULT);
			assertEquals(Boolean.TRUE, reply.getData());
			synchronized (bodies) {
				assertEquals(1, bodies.size());
				assertTrue(bodies.get(0).contains(com.quanorix.ems2.nativeapi.common.SecurityModule.hash(DeviceIds.getDeviceId())));
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void passwordResetWithoutACareEmailIsRefusedAtOnce() {
		AppRunner.startCore();
		PasswordSettings.savePassword("secret", "", false);
		openChannel().dispatch(new CommandMessage(ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_PASSWORD_RESET_REQUEST));
		assertEquals(1, replies.size());
		assertEquals(ReplyCmdCode.PASSWORD_RESET_REQUEST_RESULT, replies.get(0).getCode());
		assertEquals(Boolean.FALSE, replies.get(0).getData());
	}

	@Test
	public void languageIsSwitchedKeptAndReloaded() {
		AppRunner.startCore();
		EmsApplication app = ServiceLocator2.get(EmsApplication.class);
		CommandDispatcher.sendCommand(ModuleAddress.LOCALIZATION, CmdCode.LOCALIZATION_SWITCH_LANGUAGE, "de");
		assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
		assertEquals("de", CommandDispatcher.sendCommand(ModuleAddress.LOCALIZATION, CmdCode.LOCALIZATION_GET_CURRENT_LANGUAGE_CODE).getResult());

		SettingsAccessor.setSetting(SettingKey.LANGUAGE_CODE, "sk");
		CommandDispatcher.sendCommand(ModuleAddress.LOCALIZATION, CmdCode.LOCALIZATION_RELOAD_LANGUAGE);
		assertEquals("sk", app.getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void withoutAStoredLanguageTheDeviceLanguageIsReported() {
		AppRunner.startCore();
		Object code = CommandDispatcher.sendCommand(ModuleAddress.LOCALIZATION, CmdCode.LOCALIZATION_GET_CURRENT_LANGUAGE_CODE).getResult();
		assertEquals(DeviceInfo.getDefaultLanguage(), code);
		assertFalse(SettingsAccessor.isSettingSet(SettingKey.LANGUAGE_CODE));
	}
}
