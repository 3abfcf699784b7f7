package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Fixtures.associateSeat;
import static unnamed.Fixtures.idle;
import static unnamed.Fixtures.openRecordingChannel;
import static unnamed.Fixtures.settle;
import static unnamed.Fixtures.sleep;
import static unnamed.Fixtures.waitForRequests;

import android.net.ConnectivityManager;
import android.content.Intent;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import standin.ecp.EcpServer;

/**
 * Remote management as the started app runs it against the stand-in ECP server on the loopback
 * address: the device's seat, polls woken by push messages, the commands they bring and the
 * reports sent back.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteManagementTest {

	private EcpServer server;

	@Before
	public void startServerAndApp() throws Exception {
		server = new EcpServer();
		server.start();
		AppRunner.startCore();
		SettingsAccessor.setSetting(SettingKey.ECP_SERVER_ADDRESS, server.getAddress());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void push(String seatId, int sectionId) {
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.BROADCAST_PUSH_MESSAGE_RECEIVED, seatId + "," + sectionId + ",1");
	}

	@Test
	public void associationCommandsStopAtTheLicenceGate() {
		List<ReplyMessage> replies = new ArrayList<ReplyMessage>();
		ModuleChannel channel = openRecordingChannel(RemoteManagementTest.class, replies);
		channel.sendCommand(ModuleAddress.ECP, CmdCode.RDM_PROVIDER_OPERATION_PROGRESS_INIT);
		CommandMessage associate = channel.sendCommandWithData(ModuleAddress.ECP, CmdCode.RDM_PROVIDER_ASSOCIATE_NEW,
				new RegistrationInfo("owner@example.org", "secret"));
		CommandMessage disassociate = channel.sendCommand(ModuleAddress.ECP, CmdCode.RDM_PROVIDER_DISASSOCIATE);
		idle();

		assertNull(associate.getResult());
		assertNull(disassociate.getResult());
		assertTrue(replies.isEmpty());
		assertTrue(server.getRequests().isEmpty());
		assertEquals("", SettingsAccessor.getSetting(SettingKey.SEAT_ID));
	}

	@Test
	public void isConnectedFollowsTheStoredSeat() {
		assertEquals(Boolean.FALSE, CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_IS_CONNECTED).getResult());
		associateSeat(server);
		assertEquals(Boolean.TRUE, CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_IS_CONNECTED).getResult());
	}

	@Test
	public void pushedActionRunsQueuedCommandsAndAnswersThem() {
		String seatId = associateSeat(server);
		server.queueCommand(seatId, "ANTITHEFT", "DEVICE_LOCK_UNLOCK", null, null, null, 60000L, true);
		server.queueCommand(seatId, "ANTITHEFT", "NOT_A_COMMAND", null, null, null, 0L, true);
		server.queueCommand(seatId, "ANTITHEFT", "DEVICE_LOCK_UNLOCK", null, null, null, 0L, false);
		push(seatId, 0x0203);

		List<EcpServer.Request> responses = waitForRequests(server, "commandresponse", 2);
		sleep();
		idle();
		// Only the two retryable commands are answered: the unlock and the unknown one.
		assertEquals(2, server.getRequests("commandresponse").size());
		assertEquals(seatId, responses.get(0).seatId);
		assertEquals(Long.valueOf(60000L), SettingsAccessor.getSetting(SettingKey.COMMAND_TIMEOUT));
	}

	@Test
	public void pushOfAnotherSeatIsIgnored() {
		String seatId = associateSeat(server);
		server.queueCommand(seatId, "ANTITHEFT", "DEVICE_LOCK_UNLOCK", null, null, null, 0L, true);
		push(UUID.randomUUID().toString(), 0x0203);
		push(seatId, 0x0903);
		settle(10);
		assertTrue(server.getRequests("action").isEmpty());
	}

	@Test
	public void pushedConfigurationStoresItsTimestamp() {
		String seatId = associateSeat(server);
		server.setSettings("ANTITHEFT", true, 1234L, Collections.singletonMap("SNAPSHOT_INTERVAL", "5"));
		push(seatId, 0x0201);
		waitForRequests(server, "domain", 1);
		for (int i = 0; i < 100 && SettingsAccessor.getSetting(SettingKey.FIRST_SYNC_TIMESTAMP).longValue() == 0L; i++) {
			sleep();
			idle();
		}
		assertEquals(Long.valueOf(1234L), SettingsAccessor.getSetting(SettingKey.FIRST_SYNC_TIMESTAMP));
	}

	@Test
	public void unknownSeatErrorClearsTheAssociation() {
		String stale = UUID.randomUUID().toString();
		SettingsAccessor.setSetting(SettingKey.SEAT_ID, stale);
		SettingsAccessor.setSetting(SettingKey.SEAT_SECTION_TAG, "7");
		push(stale, 0x0201);
		waitForRequests(server, "domain", 1);
		for (int i = 0; i < 100 && !"".equals(SettingsAccessor.getSetting(SettingKey.SEAT_ID)); i++) {
			sleep();
			idle();
		}
		assertEquals("", SettingsAccessor.getSetting(SettingKey.SEAT_ID));
		assertEquals("", SettingsAccessor.getSetting(SettingKey.SEAT_SECTION_TAG));
		assertEquals(Boolean.FALSE, CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_IS_CONNECTED).getResult());
	}

	@Test
	public void eventReportIsSentAndResentWhenConnectivityReturns() throws Exception {
		associateSeat(server);
		RdmEventReporter.reportWithPayload(EventReportType.SIM_CARD_CHANGED, "operator");
		EcpServer.Request report = waitForRequests(server, "eventreport", 1).get(0);
		assertTrue(report.values.containsValue("SIM_CARD_CHANGED"));

		server.stop();
		RdmEventReporter.report(EventReportType.BATTERY_LOW);
		settle(10);
		server = new EcpServer();
		server.start();
		SettingsAccessor.setSetting(SettingKey.ECP_SERVER_ADDRESS, server.getAddress());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(waitForRequests(server, "eventreport", 1).get(0).values.containsValue("BATTERY_LOW"));
		assertFalse(server.getRequests("eventreport").get(0).values.containsValue("SIM_CARD_CHANGED"));
	}
}
