/*
 * Forwards incoming SMS to the SMS activation module while no valid license exists. It aborts the
 * broadcast when the module reports that it consumed the message.
 */
package unnamed;

import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Receiver passing incoming SMS messages to the SMS activation module.
 */
public class SmsInterceptReceiver implements BroadcastHandler, BypassBroadcastHandler {

	@Override
	public void onBroadcast(CoreReceiver context, Intent intent, String action) {
		if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
			final SmsMessage msg = ModuleEvent.smsFromExtras(intent.getExtras());
			// Messages that fail to parse or have an empty body are skipped, as is every SMS once
			// LicenseStatus reports a valid license.
			if (msg == null || TextUtils2.isEmpty(msg.getBody()) || LicenseStatus.isLicenseValid()) {
				return;
			}

			final Boolean consume = (Boolean) CommandDispatcher.sendCommand(ModuleAddress.SMS_ACTIVATION, CmdCode.ACTIVATION_HANDLE_SMS, msg).getResult();
			if (consume != null && consume) {
				context.abortBroadcast();
			}
		}
	}
}
