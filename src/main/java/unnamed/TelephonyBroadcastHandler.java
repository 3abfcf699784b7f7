package unnamed;

import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Passes incoming calls, outgoing calls, SMS and MMS to the anti-spam core. A blocked outgoing
 * call is cancelled and a blocked SMS is kept from later receivers.
 */
public class TelephonyBroadcastHandler implements BroadcastHandler {

	@Override
	public void onBroadcast(CoreReceiver context, Intent intent, String action) {
		if ("android.intent.action.PHONE_STATE".equals(action)) {
			if (CallUtils.isRinging(intent.getExtras())) {
				CommandDispatcher.sendCommand(ModuleAddress.ANTISPAM_CORE, CmdCode.SYSTEM_BROADCAST_INCOMMING_CALL,
						CallUtils.getIncomingNumber(intent.getExtras()));
			}
		} else if ("android.intent.action.NEW_OUTGOING_CALL".equals(action)) {
			final String number = CallUtils.getPhoneNumber(intent.getExtras());
			// Emergency calls are never checked.
			if (number != null && !CallUtils.isEmergencyNumber(number)) {
				final Boolean block = (Boolean) CommandDispatcher.sendCommand(ModuleAddress.ANTISPAM_CORE,
						CmdCode.SYSTEM_BROADCAST_OUTGOING_CALL, number).getResult();
				if (block != null && block) {
					context.setResultData(null);
				}
			}
		} else if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
			final SmsMessage sms = ModuleEvent.smsFromExtras(intent.getExtras());
			if (sms != null) {
				final Boolean block = (Boolean) CommandDispatcher.sendCommand(ModuleAddress.ANTISPAM_CORE,
						CmdCode.ANTISPAM_SMS_RECIEVED, sms).getResult();
				if (block != null && block) {
					context.abortBroadcast();
				}
			}
		} else if ("android.provider.Telephony.WAP_PUSH_RECEIVED".equals(action)) {
			CommandDispatcher.sendCommand(ModuleAddress.ANTISPAM_CORE, CmdCode.SYSTEM_BROADCAST_MMS_RECIEVED);
		}
	}
}
