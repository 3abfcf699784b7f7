package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Tells all modules of installed and removed applications: SYSTEM_BROADCAST_APPLICATION_INSTALLED
 * with the InstalledApp, SYSTEM_BROADCAST_APPLICATION_UNINSTALLED with the package name. The
 * package broadcasts of the system and the remote channel's package commands both come here as
 * PACKAGE_MONITOR_PACKAGE_INSTALLED / _REMOVED with the package name.
 */
@LogLevel(level = 64)
public class PackageMonitorHandler implements ModuleHandler, BroadcastHandler {

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.PACKAGE_MONITOR;
	}

	@Override
	public void onBroadcast(CoreReceiver context, Intent intent, String action) {
		Uri data = intent.getData();
		if (data == null) {
			return;
		}
		String packageName = data.getSchemeSpecificPart();
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			CommandDispatcher.sendCommand(ModuleAddress.PACKAGE_MONITOR, CmdCode.PACKAGE_MONITOR_PACKAGE_INSTALLED, packageName);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			// A replaced package is an update: the ADDED broadcast that follows reports it.
			CommandDispatcher.sendCommand(ModuleAddress.PACKAGE_MONITOR, CmdCode.PACKAGE_MONITOR_PACKAGE_REMOVED, packageName);
		}
	}

	@Override
	public void handleCommand(ModuleChannel session, CommandMessage command) {
		switch (command.getCode()) {
		case PACKAGE_MONITOR_PACKAGE_INSTALLED:
			InstalledApp app = DeviceInfo.getInstalledApp((String) command.getData());
			if (app != null) {
				CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.SYSTEM_BROADCAST_APPLICATION_INSTALLED, app);
			}
			break;
		case PACKAGE_MONITOR_PACKAGE_REMOVED:
			CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.SYSTEM_BROADCAST_APPLICATION_UNINSTALLED, command.getData());
			break;
		default:
			break;
		}
	}
}
