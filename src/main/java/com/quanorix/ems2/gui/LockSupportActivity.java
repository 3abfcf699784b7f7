package com.quanorix.ems2.gui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Keeps the application in front while the lock screen covers the device; the lock screen itself
 * is a window overlay, so back does nothing here.
 */
public class LockSupportActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
	}
}
