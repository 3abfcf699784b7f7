/*
 * A status tile tied to one module. When a controller is set, the page registers for that module's
 * status changes, shows its current status, and updates the tile on each MODULE_STATUS_CHANGED
 * reply. setModuleAddress must come before setStatusController; otherwise no session is made and
 * the tile stays DEFAULT.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

public class ModuleStatusPage extends StatusPage implements ChannelRegistry.ReplyListener
{
	private ModuleAddress moduleAddress;
	private ModuleChannel statusListener;

	@Override
	public void setStatusController(TileFragment controller)
	{
		super.setStatusController(controller);

		if (moduleAddress != null) {
			statusListener = ChannelRegistry.createSession(getClass(), this);
			// Registration comes before reading the status, so changes after the read still arrive
			// as replies.
			statusListener.sendCommand(moduleAddress, CmdCode.COMMON_REGISTER_MODULE_STATUS_LISTENER);
			// get current status
			getStatusController().setStatus((ModuleState) statusListener.sendCommand(moduleAddress, CmdCode.COMMON_GET_MODULE_STATUS).getResult());
		}
		else {
			getStatusController().setStatus(ModuleState.DEFAULT);
		}
	}

	@Override
	public void onDetach()
	{
		if (statusListener != null) {
			statusListener.release();
		}

		super.onDetach();
	}

	public void setModuleAddress(ModuleAddress moduleAddress)
	{
		this.moduleAddress = moduleAddress;
	}

	@Override
	public void onReplyReceived(ReplyMessage reply)
	{
		// Other reply codes are ignored.
		if (reply.getCode() == ReplyCmdCode.MODULE_STATUS_CHANGED) {
			ModuleState state = (ModuleState) reply.getData();
			getStatusController().setStatus(state);
		}
	}
}
