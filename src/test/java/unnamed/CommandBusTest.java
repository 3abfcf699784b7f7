package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import static unnamed.Fixtures.idle;
import static unnamed.Fixtures.openRecordingChannel;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The command bus as the started app wires it: the static senders, a page's channel, the module
 * life cycle and the licence gate.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandBusTest {

	/** A module at an address that no part of the app takes, recording what reaches it. */
	static class ProbeModule extends BaseModule {
		final List<String> calls = new ArrayList<String>();
		ModuleState state = ModuleState.DEFAULT;

		@Override
		public ModuleAddress getAddress() {
			return ModuleAddress.ENDPOINT_IMPORT_EXPORT_MODULE;
		}

		@Override
		public void handleCommand(ModuleChannel channel, CommandMessage command) {
			calls.add(command.getCode().name());
			super.handleCommand(channel, command);
		}

		@Override
		protected ModuleState getStatus() {
			return state;
		}

		@Override
		protected void onInit() {
			calls.add("onInit");
		}

		@Override
		protected void onAsyncInit() {
			calls.add("onAsyncInit");
		}

		@Override
		protected void onAsyncInitFinished() {
			calls.add("onAsyncInitFinished");
		}
	}

	private ProbeModule startWithProbe() {
		ProbeModule probe = new CommandDispatcher2().registerModule(new ProbeModule());
		AppRunner.startCore();
		return probe;
	}

	@Test
	public void commandReachesItsModuleAndTheResultComesBack() {
		AppRunner.startCore();
		Object status = CommandDispatcher.sendCommand(ModuleAddress.GLOBAL_STATUS, CmdCode.COMMON_GET_MODULE_STATUS).getResult();
		assertTrue(status instanceof ModuleState);
	}

	@Test
	public void startRunsTheThreeInitPhasesOfEachModule() {
		ProbeModule probe = startWithProbe();
		assertTrue(probe.calls.indexOf("onInit") >= 0);
		assertTrue(probe.calls.indexOf("onInit") < probe.calls.indexOf("onAsyncInit"));
		assertTrue(probe.calls.indexOf("onAsyncInit") < probe.calls.indexOf("onAsyncInitFinished"));
	}

	@Test
	public void allReachesEveryModuleAndTheLicenceGateDropsUnlicensedCommands() {
		ProbeModule probe = startWithProbe();
		probe.calls.clear();

		CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.BROADCAST_REFRESH_MODULE_STATUS);
		assertEquals(1, probe.calls.size());

		// No licence is valid here, so a command that needs the free tier never reaches a module.
		CommandMessage dropped = CommandDispatcher.sendCommand(ModuleAddress.ENDPOINT_IMPORT_EXPORT_MODULE, CmdCode.LOG_GET_COUNT);
		assertEquals(1, probe.calls.size());
		assertNull(dropped.getResult());
	}

	@Test
	public void channelHearsStatusChangesUntilReleased() {
		ProbeModule probe = startWithProbe();
		List<ReplyMessage> replies = new ArrayList<ReplyMessage>();
		ModuleChannel channel = openRecordingChannel(CommandBusTest.class, replies);
		channel.sendCommand(probe.getAddress(), CmdCode.COMMON_REGISTER_MODULE_STATUS_LISTENER);
		assertEquals(ModuleState.DEFAULT, channel.sendCommand(probe.getAddress(), CmdCode.COMMON_GET_MODULE_STATUS).getResult());

		probe.state = ModuleState.ATTENTION_REQUIRED;
		CommandDispatcher.sendCommand(probe.getAddress(), CmdCode.BROADCAST_REFRESH_MODULE_STATUS);
		assertEquals(ReplyCmdCode.MODULE_STATUS_CHANGED, replies.get(replies.size() - 1).getCode());
		assertEquals(ModuleState.ATTENTION_REQUIRED, replies.get(replies.size() - 1).getData());

		int heard = replies.size();
		channel.release();
		probe.state = ModuleState.DISABLED;
		CommandDispatcher.sendCommand(probe.getAddress(), CmdCode.BROADCAST_REFRESH_MODULE_STATUS);
		assertEquals(heard, replies.size());
	}

	@Test
	public void systemBroadcastReachesTheModulesAsItsCommand() {
		ProbeModule probe = startWithProbe();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue(probe.calls.contains(CmdCode.SYSTEM_BROADCAST_SCREEN_OFF.name()));
	}

	@Test
	public void scheduledCommandRunsWhenTheSchedulerWakesAfterItsTime() throws InterruptedException {
		ProbeModule probe = startWithProbe();
		probe.calls.clear();
		ServiceLocator2.get(SchedulerService.class).scheduleAt(
				new CommandMessage(probe.getAddress(), CmdCode.BROADCAST_PERIODIC_REFRESH), AndroidVersion.now() + 300, 0);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.quanorix.ems2.action.SCHEDULER_WAKE_UP"));
		idle();
		assertTrue(probe.calls.isEmpty());

		Thread.sleep(400);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.quanorix.ems2.action.SCHEDULER_WAKE_UP"));
		idle();
		assertEquals(1, probe.calls.size());
	}

	@Test
	public void backgroundTaskReportsDoneAndFailedToItsListener() throws InterruptedException {
		AppRunner.startCore();
		BillingCallbacks task = new BillingCallbacks() {
			@Override
			protected boolean process(Object message) {
				return !"bad".equals(message);
			}
		};
		final List<Integer> events = new ArrayList<Integer>();
		task.setListener(new BillingCallbacks.BillingListener() {
			@Override
			public void onEvent(int event, Object data) {
				events.add(event);
			}
		});
		MessageSender.sendMessageWithData(task, "good");
		MessageSender.sendMessageWithData(task, "bad");
		for (int i = 0; i < 100 && events.size() < 3; i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(java.util.Arrays.asList(BillingCallbacks.EVENT_HANDLED, BillingCallbacks.EVENT_FINISHED,
				BillingCallbacks.EVENT_FAILED), events);
	}

	@LogLevel(level = 0)
	static class Silenced {
	}

	@Test
	public void loggedErrorsReachTheTrackerUnderTheCallerUnlessTheClassIsSilenced() {
		final List<String> tracked = new ArrayList<String>();
		Logger.setTrackCallback(new com.quanorix.ems2.common.OnAnalyticsTrackException() {
			@Override
			public void trackException(String text) {
				tracked.add(text);
			}
		});
		try {
			Logger.log(16, "first");
			Logger.log(4, CommandBusTest.class, "second");
			Logger.log(16, Silenced.class, "third");
		} finally {
			Logger.setTrackCallback(null);
		}
		assertEquals(1, tracked.size());
		assertTrue(tracked.get(0).startsWith("  CommandBusTest "));
		assertTrue(tracked.get(0).contains("first"));
	}
}
