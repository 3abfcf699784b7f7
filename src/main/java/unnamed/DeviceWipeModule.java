package unnamed;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.EmsApplication;

/**
 * Module answering the remote management wipe: the contacts and the owner's profile are deleted,
 * and with the device admin active the device is reset to its factory state. The portal hears of
 * the wipe when it is received and before the reset.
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
				ContactsHelper.deleteAllContacts();
				ContactsHelper.deleteProfile();
				CommandDispatcher.dispatchEvent(RdmEventType.WIPE_EXECUTED);
				if (DeviceAdminHelper2.isAdminActive2()) {
					DevicePolicyManager manager = (DevicePolicyManager) ServiceLocator2.get(EmsApplication.class)
							.getSystemService(Context.DEVICE_POLICY_SERVICE);
					manager.wipeData(0);
				}
				response = new RdmResponse(command, null);
				break;
			default:
				break;
		}
		return response;
	}
}
