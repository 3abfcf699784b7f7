package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Fixtures.associateSeat;
import static unnamed.Fixtures.settle;
import static unnamed.Fixtures.waitForRequests;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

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
		associateSeat(server);
	}

	private static void connectivityReturns() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void configurationAuditIsSentWhenItChangesAndOnlyAgainAfterAChange() throws Exception {
		startWithSeat();
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_CONFIGURATION_AUDIT_DATA_CHANGED);
		EcpServer.Request audit = waitForRequests(server, "configaudit", 1).get(0);
		assertEquals(server.getSeats().get(0), audit.seatId);
		assertTrue(audit.values.containsKey("deviceid"));
		assertFalse(audit.children.isEmpty());

		// The accepted audit is not sent again when connectivity returns, only after a new change.
		// The server's answer is read on the app's worker first.
		settle(15);
		connectivityReturns();
		settle(15);
		assertEquals(1, server.getRequests("configaudit").size());
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_CONFIGURATION_AUDIT_DATA_CHANGED);
		waitForRequests(server, "configaudit", 2);
	}

	@Test
	public void productDataIsSentOnceUntilItChangesAndResentAfterConnectivityReturns() throws Exception {
		startWithSeat();
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_PRODUCT_DATA_CHANGED);
		waitForRequests(server, "productdata", 1);
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.BROADCAST_PUSH_MESSAGING_REGISTERED);
		settle(15);
		assertEquals(1, server.getRequests("productdata").size());

		// A new server address resets the seat, and the next seat's data wait for the network.
		server.stop();
		SettingsAccessor.setSetting(SettingKey.ECP_SERVER_ADDRESS, "127.0.0.1:1");
		SettingsAccessor.setSetting(SettingKey.SEAT_ID, "seat-2");
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_PRODUCT_DATA_CHANGED);
		settle(15);
		server = new EcpServer();
		server.start();
		SettingsAccessor.setSetting(SettingKey.ECP_SERVER_ADDRESS, server.getAddress());
		connectivityReturns();
		assertEquals("seat-2", waitForRequests(server, "productdata", 1).get(0).seatId);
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
		waitForRequests(server, "action", 1);
		SchedulerService scheduler = ServiceLocator2.get(SchedulerService.class);
		assertEquals(2, scheduler.getFlags(CmdCode.RDM_CHECK_SERVER_MESSAGES));
		server.queueCommand(seatId, "ANTITHEFT", "DEVICE_LOCK_UNLOCK", null, null, null, 0L, true);
		settle(15);
		assertEquals(1, server.getRequests("action").size());

		// Push messages are available, so the timer is due a day after the poll; a wake before that polls nothing.
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertNotNull(alarm);
		assertTrue(alarm.triggerAtTime > AndroidVersion.now() + 86400000L - 60000L);
		alarm.operation.send();
		settle(15);
		assertEquals(1, server.getRequests("action").size());

		// When it is due, the wake sends the timer's command: the poll brings the queued command and books the next one.
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_CHECK_SERVER_MESSAGES);
		waitForRequests(server, "commandresponse", 1);
		assertEquals(2, server.getRequests("action").size());
		assertEquals(2, scheduler.getFlags(CmdCode.RDM_CHECK_SERVER_MESSAGES));
	}
}
