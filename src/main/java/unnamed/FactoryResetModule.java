package unnamed;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.EmsApplication;

/**
 * Module resetting the device to its factory state, which only an active device admin may do. The
 * result tells whether the reset was started.
 */
public class FactoryResetModule extends BaseModule {

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.FACTORY_RESET;
	}

	@Override
	public void handleCommand(ModuleChannel channel, CommandMessage command) {
		switch (command.getCode()) {
			case FACTORY_RESET_RESET_DEVICE:
				command.setResult(Boolean.valueOf(resetDevice()));
				break;
			default:
				break;
		}
		super.handleCommand(channel, command);
	}

	private static boolean resetDevice() {
		if (!DeviceAdminHelper2.isAdminActive2()) {
			return false;
		}
		DevicePolicyManager manager = (DevicePolicyManager) ServiceLocator2.get(EmsApplication.class)
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		manager.wipeData(0);
		return true;
	}
}
