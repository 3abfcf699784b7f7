package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.content.Intent;
import android.os.Looper;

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

	/** Gets the device a seat on the server through the app's request queue, as association would. */
	private String seat() {
		server.addAccount("owner@example.org", "secret");
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_SEND_REQUEST,
				new AssociateRequest(null, new AssociateData("owner@example.org", "secret"), "phone", null));
		waitFor("associate", 1);
		String seatId = server.getSeats().get(0);
		SettingsAccessor.setSetting(SettingKey.SEAT_ID, seatId);
		return seatId;
	}

	private void push(String seatId, int sectionId) {
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.BROADCAST_PUSH_MESSAGE_RECEIVED, seatId + "," + sectionId + ",1");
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

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void associationCommandsStopAtTheLicenceGate() {
		final List<ReplyMessage> replies = new ArrayList<ReplyMessage>();
		ModuleChannel channel = ChannelRegistry.create(RemoteManagementTest.class, new ChannelRegistry.ReplyListener() {
			@Override
			public void onReplyReceived(ReplyMessage message) {
				replies.add(message);
			}
		});
		channel.sendCommand(ModuleAddress.ECP, CmdCode.RDM_PROVIDER_OPERATION_PROGRESS_INIT);
		CommandMessage associate = channel.sendCommandWithData(ModuleAddress.ECP, CmdCode.RDM_PROVIDER_ASSOCIATE_NEW,
				new RegistrationInfo("owner@example.org", "secret"));
		CommandMessage disassociate = channel.sendCommand(ModuleAddress.ECP, CmdCode.RDM_PROVIDER_DISASSOCIATE);
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(associate.getResult());
		assertNull(disassociate.getResult());
		assertTrue(replies.isEmpty());
		assertTrue(server.getRequests().isEmpty());
		assertEquals("", SettingsAccessor.getSetting(SettingKey.SEAT_ID));
	}

	@Test
	public void isConnectedFollowsTheStoredSeat() {
		assertEquals(Boolean.FALSE, CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_IS_CONNECTED).getResult());
		seat();
		assertEquals(Boolean.TRUE, CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_IS_CONNECTED).getResult());
	}

	@Test
	public void pushedActionRunsQueuedCommandsAndAnswersThem() {
		String seatId = seat();
		server.queueCommand(seatId, "ANTITHEFT", "DEVICE_LOCK_UNLOCK", null, null, null, 60000L, true);
		server.queueCommand(seatId, "ANTITHEFT", "NOT_A_COMMAND", null, null, null, 0L, true);
		server.queueCommand(seatId, "ANTITHEFT", "DEVICE_LOCK_UNLOCK", null, null, null, 0L, false);
		push(seatId, 0x0203);

		List<EcpServer.Request> responses = waitFor("commandresponse", 2);
		sleep();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the two retryable commands are answered: the unlock and the unknown one.
		assertEquals(2, server.getRequests("commandresponse").size());
		assertEquals(seatId, responses.get(0).seatId);
		assertEquals(Long.valueOf(60000L), SettingsAccessor.getSetting(SettingKey.COMMAND_TIMEOUT));
	}

	@Test
	public void pushOfAnotherSeatIsIgnored() {
		String seatId = seat();
		server.queueCommand(seatId, "ANTITHEFT", "DEVICE_LOCK_UNLOCK", null, null, null, 0L, true);
		push(UUID.randomUUID().toString(), 0x0203);
		push(seatId, 0x0903);
		for (int i = 0; i < 10; i++) {
			sleep();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(server.getRequests("action").isEmpty());
	}

	@Test
	public void pushedConfigurationStoresItsTimestamp() {
		String seatId = seat();
		server.setSettings("ANTITHEFT", true, 1234L, Collections.singletonMap("SNAPSHOT_INTERVAL", "5"));
		push(seatId, 0x0201);
		waitFor("domain", 1);
		for (int i = 0; i < 100 && SettingsAccessor.getSetting(SettingKey.FIRST_SYNC_TIMESTAMP).longValue() == 0L; i++) {
			sleep();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Long.valueOf(1234L), SettingsAccessor.getSetting(SettingKey.FIRST_SYNC_TIMESTAMP));
	}

	@Test
	public void unknownSeatErrorClearsTheAssociation() {
		String stale = UUID.randomUUID().toString();
		SettingsAccessor.setSetting(SettingKey.SEAT_ID, stale);
		SettingsAccessor.setSetting(SettingKey.SEAT_SECTION_TAG, "7");
		push(stale, 0x0201);
		waitFor("domain", 1);
		for (int i = 0; i < 100 && !"".equals(SettingsAccessor.getSetting(SettingKey.SEAT_ID)); i++) {
			sleep();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("", SettingsAccessor.getSetting(SettingKey.SEAT_ID));
		assertEquals("", SettingsAccessor.getSetting(SettingKey.SEAT_SECTION_TAG));
		assertEquals(Boolean.FALSE, CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_IS_CONNECTED).getResult());
	}

	@Test
	public void eventReportIsSentAndResentWhenConnectivityReturns() throws Exception {
		seat();
		RdmEventReporter.reportWithPayload(EventReportType.SIM_CARD_CHANGED, "operator");
		EcpServer.Request report = waitFor("eventreport", 1).get(0);
		assertTrue(report.values.containsValue("SIM_CARD_CHANGED"));

		server.stop();
		RdmEventReporter.report(EventReportType.BATTERY_LOW);
		for (int i = 0; i < 10; i++) {
			sleep();
			shadowOf(Looper.getMainLooper()).idle();
		}
		server = new EcpServer();
		server.start();
		SettingsAccessor.setSetting(SettingKey.ECP_SERVER_ADDRESS, server.getAddress());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(waitFor("eventreport", 1).get(0).values.containsValue("BATTERY_LOW"));
		assertFalse(server.getRequests("eventreport").get(0).values.containsValue("SIM_CARD_CHANGED"));
	}
}
