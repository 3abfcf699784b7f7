/*
 * Parses each incoming SMS from the intent extras and hands it to the anti-theft SMS commands
 * module. When that module returns true, the receiver aborts the broadcast.
 */
package unnamed;

import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Receiver for anti-theft SMS commands.
 */
public class SmsCommandReceiver implements BroadcastHandler {

	@Override
	public void onBroadcast(CoreReceiver context, Intent intent, String action) {
		if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
			SmsMessage sms = ModuleEvent.smsFromExtras(intent.getExtras());

			if (sms == null) {
				return;
			}

			final Boolean consume = (Boolean) CommandDispatcher.sendCommand(ModuleAddress.SMS_COMMANDS, CmdCode.ANTITHEFT_SMS_COMMAND_RECIEVED, sms).getResult();
			// A null result counts as not consumed.
			if (consume != null && consume) {
				context.abortBroadcast();
			}
		}
	}
}
