package unnamed;

import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Passes Google Cloud Messaging push messages to the push messaging module.
 */
public class GcmReceiver implements BroadcastHandler {

	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_MESSAGE = "message";

	@Override
	public void onBroadcast(CoreReceiver context, Intent intent, String action) {
		if (ACTION_RECEIVE.equals(action)) {
			// A text message is passed as it is; anything else as the whole extras bundle.
			String message = intent.getStringExtra(EXTRA_MESSAGE);
			CommandDispatcher.sendCommand(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_ON_MESSAGE,
					message != null ? message : intent.getExtras());
		}
	}
}
