package unnamed;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Broadcast handler passing connectivity changes to all modules.
 */
public class NetworkChangeHandler implements BroadcastHandler {
	@Override
	public void onBroadcast(CoreReceiver context, Intent intent, String action) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.SYSTEM_BROADCAST_CONNECTIVITY_CHANGE);
		}
	}
}
