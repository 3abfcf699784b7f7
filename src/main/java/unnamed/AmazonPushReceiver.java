package unnamed;

import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Passes Amazon Device Messaging registrations and push messages to the push messaging module.
 */
public class AmazonPushReceiver implements BroadcastHandler {

	static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_MESSAGE = "message";

	@Override
	public void onBroadcast(CoreReceiver context, Intent intent, String action) {
		if (ACTION_REGISTRATION.equals(action)) {
			if (intent.hasExtra(EXTRA_UNREGISTERED)) {
				CommandDispatcher.sendCommand(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_ON_UNREGISTER);
			} else if (intent.getStringExtra(EXTRA_REGISTRATION_ID) != null) {
				CommandDispatcher.sendCommand(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_ON_REGISTER,
						intent.getStringExtra(EXTRA_REGISTRATION_ID));
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			String message = intent.getStringExtra(EXTRA_MESSAGE);
			CommandDispatcher.sendCommand(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_ON_MESSAGE,
					message != null ? message : intent.getExtras());
		}
	}
}
