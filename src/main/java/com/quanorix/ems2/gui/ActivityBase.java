package com.quanorix.ems2.gui;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.quanorix.ems2.R;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.CoreService;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import unnamed.CommandDispatcher;
import unnamed.CoreServiceConnection;
import unnamed.PageTitle;

/**
 * Base of the activities: binds to the core service while the activity lives.
 */
public abstract class ActivityBase extends FragmentActivity {
	private static final String PAGE_FRAGMENT_TAG = "PAGE_FRAGMENT";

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

	/**
	 * Adds the page fragment to the page container, or finds the one kept over a restart, and binds
	 * it to the page host view and the buttons bar.
	 */
	protected PageFragment attachPageFragment(View pageView, PageFragment.ReturnListener listener) {
		PageTitle pageHost = new PageTitle();
		pageHost.bindView(pageView);

		FragmentManager fragments = getSupportFragmentManager();
		PageFragment pageFragment = (PageFragment) fragments.findFragmentByTag(PAGE_FRAGMENT_TAG);
		if (pageFragment == null) {
			pageFragment = new PageFragment();
			fragments.beginTransaction().add(R.id.page_container, pageFragment, PAGE_FRAGMENT_TAG).commitNow();
		}
		pageFragment.setPageHost(pageHost);
		pageFragment.bindButtonsBar(findViewById(R.id.buttons_bar));
		pageFragment.setReturnListener(listener);
		return pageFragment;
	}

	public void onCoreServiceConnected() {
	}

	public void onCoreServiceDisconnected() {
	}
}
