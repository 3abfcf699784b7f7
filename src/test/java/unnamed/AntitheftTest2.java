package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.common.fragments.PageFragment;
import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftSeatState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import standin.ecp.EcpServer;

/**
 * Anti-theft as the started app runs it: seat states set on the remote management server, the
 * trusted SIM and friend pages, device admin and uninstall protection, the anti-theft page.
 */
@RunWith(RobolectricTestRunner.class)
public class AntitheftTest2 {

	private EcpServer server;

	/** An empty contacts provider; a wipe finds nothing to delete. */
	public static class NoContacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return new MatrixCursor(projection == null ? new String[] { "_id" } : projection);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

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
		server.addAccount("owner@example.org", "secret");
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_SEND_REQUEST,
				new AssociateRequest(null, new AssociateData("owner@example.org", "secret"), "phone", null));
		waitFor("associate", 1);
		String seatId = server.getSeats().get(0);
		SettingsAccessor.setSetting(SettingKey.SEAT_ID, seatId);
		return seatId;
	}

	/** The server's push naming the seat state in the tag of the DNS section (0x80 of domain 2). */
	private static void pushSeatState(String seatId, AntitheftSeatState state) {
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.BROADCAST_PUSH_MESSAGE_RECEIVED,
				seatId + "," + 0x0280 + "," + state.getId());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<EcpServer.Request> waitFor(String tag, int count) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (server.getRequests(tag).size() >= count) {
				return server.getRequests(tag);
			}
			sleep();
		}
		throw new AssertionError("the server got no " + tag + " request");
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void missingSeatLocksTracksAndReportsAndNormalUndoesIt() throws Exception {
		String seatId = startSeated();
		SettingsAccessor.setSetting(SettingKey.SNAPSHOT_INTERVAL, 60000);
		pushSeatState(seatId, AntitheftSeatState.MISSING);

		assertEquals(AntitheftSeatState.MISSING, SettingsAccessor.getSetting(SettingKey.SEAT_STATE));
		assertEquals(Integer.valueOf(5), SettingsAccessor.getSetting(SettingKey.LOCK_REASON));
		assertTrue(SettingsAccessor.getSetting(SettingKey.REGULAR_MONITORING_ENABLED));
		assertTrue(waitFor("eventreport", 1).get(0).values.containsValue("LOCK"));

		// Tracking follows the platform's location to the server.
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.1);
		fix.setLongitude(17.1);
		fix.setAccuracy(10f);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
		waitFor("location", 1);

		// The periodic snapshot is due after the interval.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		waitFor("networksnapshot", 1);

		pushSeatState(seatId, AntitheftSeatState.NORMAL);
		assertEquals(AntitheftSeatState.NORMAL, SettingsAccessor.getSetting(SettingKey.SEAT_STATE));
		assertEquals(Integer.valueOf(0), SettingsAccessor.getSetting(SettingKey.LOCK_REASON));
		assertFalse(SettingsAccessor.getSetting(SettingKey.REGULAR_MONITORING_ENABLED));
	}

	@Test
	public void stolenSeatFromTheSettingsLocksAndAsksForTheWipe() throws Exception {
		String seatId = startSeated();
		Robolectric.setupContentProvider(NoContacts.class, ContactsContract.AUTHORITY);
		server.setSettings("ANTITHEFT", true, 1234L, Collections.singletonMap("DEVICE_STATE", "2"));
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.BROADCAST_PUSH_MESSAGE_RECEIVED, seatId + "," + 0x0201 + ",1");
		waitFor("domain", 1);
		for (int i = 0; i < 100 && SettingsAccessor.getSetting(SettingKey.SEAT_STATE) != AntitheftSeatState.STOLEN; i++) {
			sleep();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(AntitheftSeatState.STOLEN, SettingsAccessor.getSetting(SettingKey.SEAT_STATE));
		assertEquals(Integer.valueOf(5), SettingsAccessor.getSetting(SettingKey.LOCK_REASON));
		waitFor("eventreport", 3);
		assertTrue(containsReport("WIPE_RECEIVED"));
		assertTrue(containsReport("WIPE_EXECUTED"));
	}

	private boolean containsReport(String type) {
		for (EcpServer.Request request : server.getRequests("eventreport")) {
			if (request.values.containsValue(type)) {
				return true;
			}
		}
		return false;
	}

	private static ModulePage page(MainActivity activity) {
		return ((PageFragment) activity.getSupportFragmentManager().findFragmentByTag("PAGE_FRAGMENT")).getController();
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static MainActivity openAntitheftPage(int title) {
		AppRunner.startCore();
		SettingsAccessor.setSetting(SettingKey.STARTUP_WIZARD_COMPLETED, true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.tile_antitheft).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		findText(activity.findViewById(R.id.page_host), activity.getString(title)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void trustedSimListOpensItsEditorForANewSim() {
		MainActivity activity = openAntitheftPage(R.string.gui_page_trusted_sim);
		assertTrue(page(activity) instanceof AntitheftTrustedSimListPage);
		page(activity).onAction(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(activity) instanceof AntitheftTrustedSimEditPage);
	}

	@Test
	public void trustedFriendListOpensItsEditorForANewFriend() {
		MainActivity activity = openAntitheftPage(R.string.gui_page_trusted_friends);
		assertTrue(page(activity) instanceof AntitheftTrustedFriendListPage);
		page(activity).onAction(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(activity) instanceof AntitheftTrustedFriendEditPage);
	}

	@Test
	public void uninstallProtectionIsTheSectionsThirdPage() {
		MainActivity activity = openAntitheftPage(R.string.gui_page_uninstall_protection);
		assertTrue(page(activity) instanceof UninstallProtectionPage);
	}
}
