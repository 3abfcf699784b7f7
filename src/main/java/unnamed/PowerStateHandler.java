package unnamed;

import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Broadcast handler passing charger connection and disconnection to all modules.
 */
public class PowerStateHandler implements BroadcastHandler {
	@Override
	public void onBroadcast(CoreReceiver context, Intent intent, String action) {
		if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
			CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.DEVICE_CHARGER_CONNECTED);
		} else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
			CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.DEVICE_CHARGER_DISCONNECTED);
		}
	}
}
