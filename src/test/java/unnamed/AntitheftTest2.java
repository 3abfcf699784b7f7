package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Fixtures.associateSeat;
import static unnamed.Fixtures.recordBus;
import static unnamed.Fixtures.idle;
import static unnamed.Fixtures.openAntitheftPage;
import static unnamed.Fixtures.page;
import static unnamed.Fixtures.sleep;
import static unnamed.Fixtures.waitForRequests;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftSeatState;
import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftStateReason;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import standin.ecp.EcpServer;

/**
 * Anti-theft as the started app runs it: seat states set on the remote management server, the
 * trusted SIM and friend pages, device admin and uninstall protection, the anti-theft page.
 */
@RunWith(RobolectricTestRunner.class)
public class AntitheftTest2 {

	private EcpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Starts the app with a password and a seat on the stand-in server. */
	private String startSeated() throws Exception {
		server = new EcpServer();
		server.start();
		AppRunner.startCore();
		PasswordSettings.savePassword("1234", null, false);
		SettingsAccessor.setSetting(SettingKey.ECP_SERVER_ADDRESS, server.getAddress());
		return associateSeat(server);
	}

	/** The server's push naming the seat state in the tag of the DNS section (0x80 of domain 2). */
	private static void pushSeatState(String seatId, AntitheftSeatState state) {
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.BROADCAST_PUSH_MESSAGE_RECEIVED,
				seatId + "," + 0x0280 + "," + state.getId());
		idle();
	}

	@Test
	public void missingSeatLocksTracksAndReportsAndNormalUndoesIt() throws Exception {
		String seatId = startSeated();
		SettingsAccessor.setSetting(SettingKey.SNAPSHOT_INTERVAL, 60000);
		pushSeatState(seatId, AntitheftSeatState.MISSING);

		assertEquals(AntitheftSeatState.MISSING, SettingsAccessor.getSetting(SettingKey.SEAT_STATE));
		assertEquals(Integer.valueOf(5), SettingsAccessor.getSetting(SettingKey.LOCK_REASON));
		assertTrue(SettingsAccessor.getSetting(SettingKey.REGULAR_MONITORING_ENABLED));
		assertTrue(waitForRequests(server, "eventreport", 1).get(0).values.containsValue("LOCK"));

		// Tracking follows the platform's location to the server.
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.1);
		fix.setLongitude(17.1);
		fix.setAccuracy(10f);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
		waitForRequests(server, "location", 1);

		// The periodic snapshot is due after the interval.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		waitForRequests(server, "networksnapshot", 1);

		pushSeatState(seatId, AntitheftSeatState.NORMAL);
		assertEquals(AntitheftSeatState.NORMAL, SettingsAccessor.getSetting(SettingKey.SEAT_STATE));
		assertEquals(Integer.valueOf(0), SettingsAccessor.getSetting(SettingKey.LOCK_REASON));
		assertFalse(SettingsAccessor.getSetting(SettingKey.REGULAR_MONITORING_ENABLED));
	}

	@Test
	public void stolenSeatFromTheSettingsLocksAndAsksForTheWipe() throws Exception {
		String seatId = startSeated();
		Robolectric.setupContentProvider(Fixtures.NoContacts.class, ContactsContract.AUTHORITY);
		server.setSettings("ANTITHEFT", true, 1234L, Collections.singletonMap("DEVICE_STATE", "2"));
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.BROADCAST_PUSH_MESSAGE_RECEIVED, seatId + "," + 0x0201 + ",1");
		waitForRequests(server, "domain", 1);
		for (int i = 0; i < 100 && SettingsAccessor.getSetting(SettingKey.SEAT_STATE) != AntitheftSeatState.STOLEN; i++) {
			sleep();
			idle();
		}
		assertEquals(AntitheftSeatState.STOLEN, SettingsAccessor.getSetting(SettingKey.SEAT_STATE));
		assertEquals(Integer.valueOf(5), SettingsAccessor.getSetting(SettingKey.LOCK_REASON));
		waitForRequests(server, "eventreport", 3);
		assertTrue(containsReport("WIPE_RECEIVED"));
		assertTrue(containsReport("WIPE_EXECUTED"));
	}

	@Test
	public void untrustedSimMakesTheDeviceSuspicious() throws Exception {
		String seatId = startSeated();
		pushSeatState(seatId, AntitheftSeatState.NORMAL);
		SettingsAccessor.setSetting(SettingKey.SIM_MATCHING_ENABLED, true);
		SettingsAccessor.addSettingItem(SettingKey.TRUSTED_SIMS, new TrustedSim("Work", "231010000000001"));
		// A phone, with a SIM that is not the trusted one.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSubscriberId("231019999999999");
		// The licence gate drops the command to SIM matching; it is handed to the module.
		recordBus(CmdCode.ANTITHEFT_SIM_STATE_CHANGED);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "LOADED"));
		idle();

		assertEquals(AntitheftSeatState.SUSPICIOUS, SettingsAccessor.getSetting(SettingKey.SEAT_STATE));
		assertEquals(AntitheftStateReason.UNKNOWN_SIM, SettingsAccessor.getSetting(SettingKey.SEAT_STATE_REASON));
		assertTrue(SettingsAccessor.getSetting(SettingKey.LOCK_REASON) != 0);
		for (int i = 0; i < 200 && !containsReport("SIM_CARD_CHANGED"); i++) {
			sleep();
			idle();
		}
		assertTrue(containsReport("SIM_CARD_CHANGED"));
	}

	private boolean containsReport(String type) {
		for (EcpServer.Request request : server.getRequests("eventreport")) {
			if (request.values.containsValue(type)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void uninstallProtectionIsTheSectionsThirdPage() {
		MainActivity activity = openAntitheftPage(R.string.gui_page_uninstall_protection);
		assertTrue(page(activity) instanceof UninstallProtectionPage);
	}
}
