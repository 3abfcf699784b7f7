package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Module answering the remote management wipe: DataWipeModule deletes the owner's data, and on the
 * WIPE_EXECUTED event that follows WipeModule has the device reset to its factory state. The portal
 * hears of the wipe when it is received and when the data are gone.
 */
public class DeviceWipeModule extends BaseModule implements RdmCommandListener {

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.DEVICE_WIPE;
	}

	@Override
	public RdmResponse handleRequest(RdmCommand command) {
		RdmResponse response = null;
		switch (command.getCode()) {
			case DEVICE_WIPE:
				CommandDispatcher.dispatchEvent(RdmEventType.WIPE_RECEIVED);
				CommandDispatcher.sendCommand(ModuleAddress.DATA_WIPE, CmdCode.DATA_WIPE_WIPE_DATA);
				CommandDispatcher.dispatchEvent(RdmEventType.WIPE_EXECUTED);
				response = new RdmResponse(command, null);
				break;
			default:
				break;
		}
		return response;
	}
}
