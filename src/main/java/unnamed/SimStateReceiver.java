package unnamed;

import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Receiver for SIM state changes, dispatching them to the anti-theft SIM matching, device audit and device lock modules.
 */
public class SimStateReceiver implements BroadcastHandler {

	@Override
	public void onBroadcast(CoreReceiver context, Intent intent, String action) {
		// Only SIM_STATE_CHANGED is handled. The three modules are notified in this fixed order,
		// with no payload; any other action is ignored.
		if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
			Logger.log(4, SimStateReceiver.class, new Object[]{"onReceive() SIM status changed"});
			CommandDispatcher.sendCommand(ModuleAddress.ANTITHEFT_SIM_MATCHING, CmdCode.ANTITHEFT_SIM_STATE_CHANGED);
			CommandDispatcher.sendCommand(ModuleAddress.DEVICE_AUDIT, CmdCode.DEVICE_AUDIT_SIM_STATE_CHANGED);
			CommandDispatcher.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_SIM_STATE_CHANGED);
		}
	}
}
