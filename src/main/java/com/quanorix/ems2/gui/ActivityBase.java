package com.quanorix.ems2.gui;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.CoreService;

import unnamed.CommandDispatcher;
import unnamed.CoreServiceConnection;

/**
 * Base of the activities: binds to the core service while the activity lives.
 */
public abstract class ActivityBase extends FragmentActivity {
	private CoreServiceConnection connection;
	private CoreService coreService;

	public static void setCoreService(ActivityBase activity, CoreService service) {
		activity.coreService = service;
	}

	protected CoreService getCoreService() {
		return coreService;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connection = new CoreServiceConnection(this);
		bindService(new Intent(this, CoreService.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		unbindService(connection);
		super.onDestroy();
	}

	/**
	 * The user is leaving for another application: the modules hear that one is on top.
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.SYSTEM_BROADCAST_OTHER_APPLICATION_ON_TOP);
	}

	public void onCoreServiceConnected() {
	}

	public void onCoreServiceDisconnected() {
	}
}
