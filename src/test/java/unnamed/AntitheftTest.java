package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Fixtures.idle;
import static unnamed.Fixtures.openRecordingChannel;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.core.rdm.RdmCmdCode;
import com.quanorix.ems2.core.rdm.RdmDomain;
import com.quanorix.ems2.gui.LockSupportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Anti-theft as the started app runs it: the device lock and its screen, the siren on a remote
 * command, SIM changes, and SMS commands at the licence gate.
 */
@RunWith(RobolectricTestRunner.class)
public class AntitheftTest {

	private static final class Recorder implements RdmResponseCallback {
		final List<RdmResponse> responses = new ArrayList<RdmResponse>();

		@Override
		public void onResponse(RdmResponse response) {
			responses.add(response);
		}
	}

	private static CommandMessage lock(int reason) {
		CommandMessage message = CommandDispatcher.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_LOCK, reason);
		idle();
		return message;
	}

	@Test
	public void lockWithoutPasswordIsRefused() {
		AppRunner.startCore();
		assertEquals(Boolean.FALSE, lock(4).getResult());
		assertEquals(Integer.valueOf(0), SettingsAccessor.getSetting(SettingKey.LOCK_REASON));
	}

	@Test
	public void lockShowsTheLockScreenAndTheRightPasswordUnlocks() {
		AppRunner.startCore();
		PasswordSettings.savePassword("1234", null, false);

		assertEquals(Boolean.TRUE, lock(4).getResult());
		assertEquals(Integer.valueOf(4), SettingsAccessor.getSetting(SettingKey.LOCK_REASON));
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LockSupportActivity.class.getName(), shown.getComponent().getClassName());

		CommandDispatcher.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_TRY_UNLOCK, "wrong");
		assertEquals(Integer.valueOf(4), SettingsAccessor.getSetting(SettingKey.LOCK_REASON));
		CommandDispatcher.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_TRY_UNLOCK, "1234");
		assertEquals(Integer.valueOf(0), SettingsAccessor.getSetting(SettingKey.LOCK_REASON));
	}

	@Test
	public void lockScreenCountsTheFirstWrongPasswordAsOne() {
		AppRunner.startCore();
		PasswordSettings.savePassword("1234", null, false);
		lock(4);
		WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
		View screen = shown.get(shown.size() - 1);
		((EditText) screen.findViewById(R.id.page_locked_password)).setText("wrong");
		screen.findViewById(R.id.unlock_button).performClick();
		idle();
		assertEquals(String.format(Fixtures.string(R.string.antitheft_device_locked_attempts), 1),
				((TextView) screen.findViewById(R.id.device_lock_attempts)).getText().toString());
	}

	@Test
	public void fifthWrongPasswordMakesTheLockScreenWaitThirtySeconds() {
		AppRunner.startCore();
		PasswordSettings.savePassword("1234", null, false);
		lock(4);
		List<ReplyMessage> replies = new ArrayList<ReplyMessage>();
		// A second lock screen taking the lock channel, to hear what the module tells it.
		ModuleChannel screen = openRecordingChannel(AntitheftTest.class, replies);
		screen.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_LOCK_INIT);
		for (int i = 0; i < 5; i++) {
			CommandDispatcher.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_TRY_UNLOCK, "wrong" + i);
		}
		assertEquals(ReplyCmdCode.PASSWORD_WAIT_BEFORE_AUTHORIZE, replies.get(replies.size() - 1).getCode());
		assertEquals(Integer.valueOf(30000), replies.get(replies.size() - 1).getData());
		assertEquals(Integer.valueOf(4), SettingsAccessor.getSetting(SettingKey.LOCK_REASON));
	}

	@Test
	public void cancelOnlyLiftsTheLockOfItsOwnReason() {
		AppRunner.startCore();
		PasswordSettings.savePassword("1234", null, false);
		lock(4);
		assertEquals(Boolean.FALSE, CommandDispatcher.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_CANCEL_LOCK, 3).getResult());
		assertEquals(Boolean.TRUE, CommandDispatcher.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_CANCEL_LOCK, 4).getResult());
		assertEquals(Integer.valueOf(0), SettingsAccessor.getSetting(SettingKey.LOCK_REASON));
	}

	@Test
	public void remoteSirenLocksAndAnswersAtOnce() {
		AppRunner.startCore();
		PasswordSettings.savePassword("1234", null, false);
		Recorder recorder = new Recorder();
		RdmCommand siren = new RdmCommand("1", RdmDomain.ANTITHEFT, RdmCmdCode.AT_SIREN, Long.valueOf(0L), true, null);
		ServiceLocator2.get(RdmDispatcher.class).sendCommand(recorder, siren);
		idle();

		assertEquals(1, recorder.responses.size());
		assertEquals(Integer.valueOf(5), SettingsAccessor.getSetting(SettingKey.LOCK_REASON));
	}

	@Test
	public void simChangeReachesTheLockAndStopsAtTheGateElsewhere() {
		AppRunner.startCore();
		PasswordSettings.savePassword("1234", null, false);
		SettingsAccessor.setSetting(SettingKey.LOCK_REASON, 4);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
		idle();
		// The lock module re-applies the stored lock, as after a restart; SIM matching and audit need a licence.
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (shown != null && !LockSupportActivity.class.getName().equals(shown.getComponent().getClassName())) {
			shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull(shown);
		assertNull(CommandDispatcher.sendCommand(ModuleAddress.ANTITHEFT_SIM_MATCHING, CmdCode.ANTITHEFT_SIM_STATE_CHANGED).getResult());
	}

	@Test
	public void smsCommandStopsAtTheLicenceGate() {
		AppRunner.startCore();
		PasswordSettings.savePassword("1234", null, false);
		CommandMessage sms = CommandDispatcher.sendCommand(ModuleAddress.SMS_COMMANDS, CmdCode.ANTITHEFT_SMS_COMMAND_RECIEVED, null);
		assertNull(sms.getResult());
		assertEquals(Integer.valueOf(0), SettingsAccessor.getSetting(SettingKey.LOCK_REASON));
	}
}
