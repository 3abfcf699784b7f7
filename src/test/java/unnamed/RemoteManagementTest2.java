package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.ecp.ECPMessage;
import com.quanorix.ems2.nativeapi.ecp.ECPProtocolAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import standin.ecp.EcpServer;

/**
 * Remote management's reports of product data and configuration audit, and the periodic poll,
 * against the stand-in ECP server on the loopback address.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteManagementTest2 {

	private EcpServer server = new EcpServer();

	@After
	public void stopServer() {
		server.stop();
	}

	private void startWithSeat() throws Exception {
		server.start();
		AppRunner.startCore();
		SettingsAccessor.setSetting(SettingKey.ECP_SERVER_ADDRESS, server.getAddress());
		server.addAccount("owner@example.org", "secret");
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_SEND_REQUEST,
				new AssociateRequest(null, new AssociateData("owner@example.org", "secret"), "phone", null));
		waitFor("associate", 1);
		SettingsAccessor.setSetting(SettingKey.SEAT_ID, server.getSeats().get(0));
	}

	private List<EcpServer.Request> waitFor(String tag, int count) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (server.getRequests(tag).size() >= count) {
				shadowOf(Looper.getMainLooper()).idle();
				return server.getRequests(tag);
			}
			sleep();
		}
		throw new AssertionError("the server got no " + tag + " request");
	}

	private static void settle() {
		for (int i = 0; i < 15; i++) {
			sleep();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static void connectivityReturns() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void configurationAuditIsSentWhenItChangesAndOnlyAgainAfterAChange() throws Exception {
		startWithSeat();
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_CONFIGURATION_AUDIT_DATA_CHANGED);
		EcpServer.Request audit = waitFor("configaudit", 1).get(0);
		assertEquals(server.getSeats().get(0), audit.seatId);
		assertTrue(audit.values.containsKey("deviceid"));
		assertFalse(audit.children.isEmpty());

		// The accepted audit is not sent again when connectivity returns, only after a new change.
		connectivityReturns();
		settle();
		assertEquals(1, server.getRequests("configaudit").size());
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_CONFIGURATION_AUDIT_DATA_CHANGED);
		waitFor("configaudit", 2);
	}

	@Test
	public void productDataIsSentOnceUntilItChangesAndResentAfterConnectivityReturns() throws Exception {
		startWithSeat();
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_PRODUCT_DATA_CHANGED);
		waitFor("productdata", 1);
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.BROADCAST_PUSH_MESSAGING_REGISTERED);
		settle();
		assertEquals(1, server.getRequests("productdata").size());

		// A new server address resets the seat, and the next seat's data wait for the network.
		server.stop();
		SettingsAccessor.setSetting(SettingKey.ECP_SERVER_ADDRESS, "127.0.0.1:1");
		SettingsAccessor.setSetting(SettingKey.SEAT_ID, "seat-2");
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_PRODUCT_DATA_CHANGED);
		settle();
		server = new EcpServer();
		server.start();
		SettingsAccessor.setSetting(SettingKey.ECP_SERVER_ADDRESS, server.getAddress());
		connectivityReturns();
		assertEquals("seat-2", waitFor("productdata", 1).get(0).seatId);
	}

	@Test
	public void reportTimerIsBookedADayAheadAtStartAndItsCommandPollsTheServer() throws Exception {
		server.start();
		server.addAccount("owner@example.org", "secret");
		// The device got its seat in an earlier run.
		ECPMessage associate = new ECPMessage();
		associate.addSection("identification", "meta").addValue("seatid", "");
		associate.addSection("request", "eset-account").addChild("associate")
				.addValue("username", "owner@example.org").addValue("password", "secret");
		ECPProtocolAPI.setServer(server.getAddress(), 0, "");
		assertTrue(ECPProtocolAPI.send(associate));
		String seatId = server.getSeats().get(0);
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putString("SEAT_ID", seatId).putString("ECP_SERVER_ADDRESS", server.getAddress()).commit();

		AppRunner.startCore();
		waitFor("action", 1);
		SchedulerService scheduler = ServiceLocator2.get(SchedulerService.class);
		assertEquals(2, scheduler.getFlags(CmdCode.RDM_CHECK_SERVER_MESSAGES));
		server.queueCommand(seatId, "ANTITHEFT", "DEVICE_LOCK_UNLOCK", null, null, null, 0L, true);
		settle();
		assertEquals(1, server.getRequests("action").size());

		// Push messages are available, so the timer is due a day after the poll; a wake before that polls nothing.
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertNotNull(alarm);
		assertTrue(alarm.triggerAtTime > AndroidVersion.now() + 86400000L - 60000L);
		alarm.operation.send();
		settle();
		assertEquals(1, server.getRequests("action").size());

		// When it is due, the wake sends the timer's command: the poll brings the queued command and books the next one.
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_CHECK_SERVER_MESSAGES);
		waitFor("commandresponse", 1);
		assertEquals(2, server.getRequests("action").size());
		assertEquals(2, scheduler.getFlags(CmdCode.RDM_CHECK_SERVER_MESSAGES));
	}
}
