package unnamed;

import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Broadcast handler passing mounted and ejected storage media to all modules.
 */
public class OnAccessMediaHandler implements BroadcastHandler {
	@Override
	public void onBroadcast(CoreReceiver context, Intent intent, String action) {
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.SYSTEM_BROADCAST_MEDIA_MOUNT);
		} else if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
			CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.SYSTEM_BROADCAST_MEDIA_EJECT);
		}
	}
}
