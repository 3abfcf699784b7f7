/*
 * Maps the platform screen off and screen on actions to the matching system broadcast command
 * codes. It sends each code to ModuleAddress.ALL through the static CommandDispatcher, and any
 * other action sends nothing.
 */
package unnamed;

import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Broadcast handler passing screen on/off events to all modules.
 */
public class ScreenStateReceiver implements BroadcastHandler, BypassBroadcastHandler {
	@Override
	public void onBroadcast(CoreReceiver context, Intent intent, String action) {
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.SYSTEM_BROADCAST_SCREEN_OFF);
		}
		else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.SYSTEM_BROADCAST_SCREEN_ON);
		}
	}
}
