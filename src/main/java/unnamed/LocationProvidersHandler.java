package unnamed;

import android.content.Intent;
import android.location.LocationManager;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Tells anti-theft when location providers are switched on or off, as that changes its audit.
 */
public class LocationProvidersHandler implements BroadcastHandler {
	@Override
	public void onBroadcast(CoreReceiver context, Intent intent, String action) {
		if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
			CommandDispatcher.sendCommand(ModuleAddress.ANTITHEFT_PORTAL, CmdCode.ANTITHEFT_ON_PROVIDERS_CHANGED);
		}
	}
}
