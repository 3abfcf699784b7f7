package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Fixtures.clickOnPage;
import static unnamed.Fixtures.idle;
import static unnamed.Fixtures.openSection;
import static unnamed.Fixtures.page;
import static unnamed.Fixtures.receiveSms;
import static unnamed.Fixtures.recordBus;
import static unnamed.Fixtures.sleep;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.AdminReceiver;
import com.quanorix.ems2.core.rdm.RdmCmdCode;
import com.quanorix.ems2.core.rdm.RdmDomain;
import com.quanorix.ems2.gui.DialogActivity;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.ServiceActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Anti-theft as the started app runs it: the siren's stop and the SMS siren, uninstall protection
 * and the uninstall report, the anti-theft page's statuses, the SMS lock and its answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AntitheftTest4.ShadowDividingSmsManager.class)
public class AntitheftTest4 {

	private static final String FRIEND = "+31641600986";

	/** Idles until the condition holds, for at most four seconds. */
	private interface Condition {
		boolean holds();
	}

	private static void waitUntil(Condition condition) {
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.holds()) {
				return;
			}
			sleep();
		}
		throw new AssertionError("the condition never held");
	}

	private static List<RdmEventType> listenToSiren() {
		final List<RdmEventType> events = new ArrayList<RdmEventType>();
		ServiceLocator2.get(RdmDispatcher.class).addEventListener(new AppEventListener() {
			@Override
			public void onEvent(RdmEvent event) {
				events.add(event.getType());
			}
		}, RdmEventType.SIREN_STARTED, RdmEventType.SIREN_STOPPED);
		return events;
	}

	@Test
	public void smsSirenFromAFriendStopsAtTheGateBeforeTheSirenModule() {
		AppRunner.startCore();
		PasswordSettings.savePassword("1234", null, false);
		SettingsAccessor.addSettingItem(SettingKey.TRUSTED_FRIENDS, new TrustedFriend("Anna", Collections.singletonList(FRIEND)));
		List<RdmEventType> events = listenToSiren();

		boolean delivered = receiveSms("siren 1234");

		// Unconsumed, the SMS goes on to the inbox; nothing locks and no siren sounds.
		assertTrue(delivered);
		assertEquals(Integer.valueOf(0), SettingsAccessor.getSetting(SettingKey.LOCK_REASON));
		assertTrue(events.isEmpty());
	}

	@Test
	public void smsSirenLocksSoundsOnceAndStopsOnTheSirenState() {
		AppRunner.startCore();
		PasswordSettings.savePassword("1234", null, false);
		final AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
		List<RdmEventType> events = listenToSiren();
		final List<RdmResponse> responses = new ArrayList<RdmResponse>();
		RdmResponseCallback callback = new RdmResponseCallback() {
			@Override
			public void onResponse(RdmResponse response) {
				responses.add(response);
			}
		};

		// The command SmsCommandsModule sends for "siren": the SMS lock, and no answer to the server.
		ServiceLocator2.get(RdmDispatcher.class).sendCommand(callback, new RdmCommand("1", RdmDomain.ANTITHEFT, RdmCmdCode.SMS_SIREN, Long.valueOf(0L), true, null));
		idle();
		assertEquals(Integer.valueOf(4), SettingsAccessor.getSetting(SettingKey.LOCK_REASON));
		assertTrue(responses.isEmpty());
		waitUntil(new Condition() {
			@Override
			public boolean holds() {
				return audio.getStreamVolume(AudioManager.STREAM_ALARM) == audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
			}
		});

		// A remote siren while one sounds starts no second one.
		ServiceLocator2.get(RdmDispatcher.class).sendCommand(callback, new RdmCommand("2", RdmDomain.ANTITHEFT, RdmCmdCode.AT_SIREN, Long.valueOf(0L), true, null));
		idle();
		assertEquals(1, responses.size());
		assertEquals(Collections.singletonList(RdmEventType.SIREN_STARTED), events);

		SettingsAccessor.setSetting(SettingKey.SIREN_STATE, 0);
		final List<RdmEventType> seen = events;
		waitUntil(new Condition() {
			@Override
			public boolean holds() {
				return seen.contains(RdmEventType.SIREN_STOPPED);
			}
		});
		// The alarm volume is put back.
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM));
	}

	private HttpServer server;
	private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** A customer care service on 127.0.0.1 answering every post with the given status. */
	private void startCustomerCare(final int status) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				for (int b = in.read(); b >= 0; b = in.read()) {
					body.write(b);
				}
				bodies.add(body.toString("UTF-8"));
				exchange.sendResponseHeaders(status, -1);
				exchange.close();
			}
		});
		server.start();
		SettingsAccessor.setSetting(SettingKey.CUSTOMER_CARE_SERVER_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/care");
	}

	private static void grantAdmin() {
		Context context = RuntimeEnvironment.getApplication();
		DevicePolicyManager policy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(policy).setActiveAdmin(new ComponentName(context, AdminReceiver.class));
		new AdminReceiver().onEnabled(context, null);
	}

	private static Intent nextStarted(Class<?> activity) {
		Intent shown;
		do {
			shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (shown != null && !activity.getName().equals(shown.getComponent() == null ? null : shown.getComponent().getClassName()));
		return shown;
	}

	private static void sendUninstallReport() {
		grantAdmin();
		CommandDispatcher.sendCommand(ModuleAddress.UNINSTALL_MONITOR, CmdCode.UNINSTALL_SEND_REQUEST, "too slow");
	}

	@Test
	public void uninstallReportReachesCustomerCareThenTheAdminGoesAndUninstallIsAsked() throws IOException {
		AppRunner.startCore();
		startCustomerCare(200);
		sendUninstallReport();
		waitUntil(new Condition() {
			@Override
			public boolean holds() {
				return SettingsAccessor.getSetting(SettingKey.UNINSTALL_REPORT_SENT) && !DeviceAdminHelper2.isAdminActive2();
			}
		});
		assertTrue(bodies.get(0).contains("UNINSTALLREPORT"));
		assertTrue(bodies.get(0).contains("too slow"));
		waitUntil(new Condition() {
			@Override
			public boolean holds() {
				return uninstallAsked();
			}
		});
	}

	@Test
	public void refusedUninstallReportIsNotRecordedButUninstallGoesOn() throws IOException {
		AppRunner.startCore();
		startCustomerCare(500);
		sendUninstallReport();
		waitUntil(new Condition() {
			@Override
			public boolean holds() {
				return uninstallAsked();
			}
		});
		assertEquals(1, bodies.size());
		assertTrue(!SettingsAccessor.getSetting(SettingKey.UNINSTALL_REPORT_SENT));
	}

	private static boolean uninstallAsked() {
		for (Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); shown != null;
				shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
			if (Intent.ACTION_DELETE.equals(shown.getAction())) {
				assertEquals("package:" + RuntimeEnvironment.getApplication().getPackageName(), shown.getDataString());
				return true;
			}
		}
		return false;
	}

	@Test
	public void uninstallProtectionAsksForTheAdminAndReturnsOnceItIsOn() {
		ActivityController<MainActivity> controller = openSection(R.id.tile_antitheft);
		MainActivity activity = controller.get();
		clickOnPage(activity, R.string.gui_page_uninstall_protection);
		assertTrue(page(activity) instanceof UninstallProtectionPage);

		page(activity).onItemClicked(R.id.ok_button);
		idle();
		assertTrue(nextStarted(ServiceActivity.class) != null);
		grantAdmin();
		controller.pause().resume();
		idle();
		assertTrue(page(activity) instanceof AntiTheftPage);

		// With the admin on, the page returns at once; a request to give the admin up is warned of.
		clickOnPage(activity, R.string.gui_page_uninstall_protection);
		assertTrue(page(activity) instanceof AntiTheftPage);
		assertEquals(AppResources.formatString(R.string.antitheft_device_remove_device_admin_dialog_warning),
				new AdminReceiver().onDisableRequested(activity, null));
	}

	/** The detail line of the status row with the given title, or null when the row shows none. */
	private static String detail(MainActivity activity, int title) {
		ViewGroup items = (ViewGroup) activity.findViewById(R.id.section_items);
		TextView detail = null;
		for (int i = 0; i < items.getChildCount(); i++) {
			TextView name = (TextView) items.getChildAt(i).findViewById(R.id.menu_item_name);
			if (name != null && activity.getString(title).contentEquals(name.getText())) {
				detail = (TextView) items.getChildAt(i).findViewById(R.id.menu_item_status);
			}
		}
		return detail.getVisibility() == View.VISIBLE ? detail.getText().toString() : null;
	}

	@Test
	public void antitheftPageShowsTheModulesAnswersAndLeavesGatedOnesEmpty() {
		AppRunner.startCore();
		SettingsAccessor.addSettingItem(SettingKey.TRUSTED_SIMS, new TrustedSim("Work", "231010000000001"));
		MainActivity activity = openSection(R.id.tile_antitheft).get();

		assertEquals("1", detail(activity, R.string.menu_trusted_sim_cards));
		assertEquals(activity.getString(R.string.antitheft_page_on), detail(activity, R.string.antitheft_page_sms_commands));
		assertTrue(detail(activity, R.string.antitheft_audit_screen_lock) != null);
		assertNull(detail(activity, R.string.menu_trusted_friends));
		assertNull(detail(activity, R.string.antitheft_page_optimization_stars));
		assertNull(activity.findViewById(R.id.antitheft_remote_lock_info));
	}

	/** The host's part Robolectric's SmsManager lacks: a text of up to 160 characters is one part, a longer one goes in parts of 153. */
	@Implements(SmsManager.class)
	public static class ShadowDividingSmsManager extends ShadowSmsManager {
		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			ArrayList<String> parts = new ArrayList<String>();
			int size = text.length() <= 160 ? 160 : 153;
			for (int i = 0; i < text.length(); i += size) {
				parts.add(text.substring(i, Math.min(text.length(), i + size)));
			}
			return parts;
		}
	}

	@Test
	public void smsLockAnswersTheFriendAndItsRowShowsSenderAndTime() throws Exception {
		AppRunner.startCore();
		PasswordSettings.savePassword("1234", null, false);
		SettingsAccessor.addSettingItem(SettingKey.TRUSTED_FRIENDS, new TrustedFriend("Anna", Collections.singletonList(FRIEND)));
		// The licence gate drops the SMS command; it is handed to its module.
		recordBus(CmdCode.ANTITHEFT_SMS_COMMAND_RECIEVED);
		assertFalse(receiveSms("lock 1234"));
		assertEquals(Integer.valueOf(4), SettingsAccessor.getSetting(SettingKey.LOCK_REASON));
		ShadowSmsManager.TextMultipartParams answer = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals(FRIEND, answer.getDestinationAddress());
		assertEquals(Collections.singletonList(AppResources.getString2(R.string.antitheft_sms_command_done) + " lock"), answer.getParts());

		MainActivity activity = openSection(R.id.tile_antitheft).get();
		activity.findViewById(R.id.antitheft_remote_lock_info).performClick();
		idle();
		Intent shown = nextStarted(DialogActivity.class);
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, shown).setup().get();
		assertEquals(FRIEND, ((TextView) dialog.findViewById(R.id.sender)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.at_time)).getText().length() > 0);
		dialog.findViewById(R.id.ok_button).performClick();
		assertTrue(dialog.isFinishing());
	}
}
