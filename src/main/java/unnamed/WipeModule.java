package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Finishes a remote management wipe: once the data are wiped (WIPE_EXECUTED), the device is reset
 * to its factory state.
 */
public class WipeModule extends BaseModule implements AppEventListener {

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.WIPE;
	}

	@Override
	public void onEvent(RdmEvent event) {
		if (event.getType() == RdmEventType.WIPE_EXECUTED) {
			CommandDispatcher.sendCommand(ModuleAddress.FACTORY_RESET, CmdCode.FACTORY_RESET_RESET_DEVICE);
		}
	}
}
