package com.quanorix.ems2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.quanorix.ems2.core.CoreService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts the app the way Android does: the application from the manifest, the core service it
 * starts, then the manifest's launcher activity bound to that service.
 */
public class AppRunner {

	public static CoreService startCore() {
		Application app = RuntimeEnvironment.getApplication();
		Intent started = shadowOf(app).getNextStartedService();
		ServiceController<CoreService> service = Robolectric.buildService(CoreService.class, started).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
				service.get().onBind(started));
		return service.get();
	}

	@SuppressWarnings("unchecked")
	public static Activity start() {
		startCore();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, launch).setup().get();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
