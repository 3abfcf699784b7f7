package com.quanorix.ems2.gui;

import android.app.Activity;
import android.os.Bundle;

import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

import unnamed.IntentLauncher;
import unnamed.UninstallProtectionPage;

/**
 * Brings a request of the core service before the user and closes. EXTERNAL_INTENT_REQUEST_CODE
 * names the request: 16, a device administrator event, opens the uninstall protection page.
 */
public class ServiceActivity extends Activity {
	private static final int DEVICE_ADMIN_EVENT = 16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null && getIntent().getIntExtra("EXTERNAL_INTENT_REQUEST_CODE", 0) == DEVICE_ADMIN_EVENT) {
			IntentLauncher.startPage(GuiModuleNavigationPath.standalonePage(UninstallProtectionPage.class));
		}
		finish();
	}
}
