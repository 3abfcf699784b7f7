package com.quanorix.ems2.core;

import android.app.Application;
import android.content.Intent;

import unnamed.ServiceLocator2;

/**
 * The application: makes itself known to the services and starts the core service that hosts the
 * modules.
 */
public class EmsApplication extends Application {
	private static final String CORE_SERVICE = "com.quanorix.ems2.core.CoreService";

	@Override
	public void onCreate() {
		super.onCreate();
		ServiceLocator2.register(EmsApplication.class, this);
		// Named, not referenced: the modules that the service loads use the application in turn.
		startService(new Intent().setClassName(this, CORE_SERVICE));
	}
}
