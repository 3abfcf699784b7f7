package com.quanorix.ems2.core.broadcast;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import unnamed.CommandDispatcher;

/**
 * The application's device admin: passes the admin's state changes and the screen lock password
 * events to the device admin module.
 */
public class AdminReceiver extends DeviceAdminReceiver {

	@Override
	public void onEnabled(Context context, Intent intent) {
		CommandDispatcher.sendCommand(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_ADDED);
	}

	/**
	 * Someone outside the application asks to give up the admin: anti-theft hears of it, and the
	 * user is warned with the module's text.
	 */
	@Override
	public CharSequence onDisableRequested(Context context, Intent intent) {
		CommandDispatcher.sendCommand(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_REMOVE_REQUEST_EXTERNAL);
		return (CharSequence) CommandDispatcher.sendCommand(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_GET_BEFORE_UNINSTALL_TEXT).getResult();
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
		CommandDispatcher.sendCommand(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_REMOVED);
	}

	@Override
	public void onPasswordChanged(Context context, Intent intent) {
		CommandDispatcher.sendCommand(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_PASSWORD_CHANGED);
	}

	@Override
	public void onPasswordFailed(Context context, Intent intent) {
		CommandDispatcher.sendCommand(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_PASSWORD_FAILED);
	}

	@Override
	public void onPasswordSucceeded(Context context, Intent intent) {
		CommandDispatcher.sendCommand(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_PASSWORD_SUCCEED);
	}
}
