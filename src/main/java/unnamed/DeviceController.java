package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import com.quanorix.ems2.core.EmsApplication;

/**
 * Device-wide state of the user interface.
 */
public class DeviceController {

	private static final String PREFERENCES = "device_controller";
	private static final String INITIALIZED = "initialized";

	private DeviceController() {
	}

	/**
	 * Views are not scrolled on their own while touch exploration reads the screen to the user.
	 */
	public static boolean isScrollSuppressed() {
		Context context = ServiceLocator2.getContext(EmsApplication.class);
		AccessibilityManager manager = context == null ? null : (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
	}

	/**
	 * @return true once the first start has set the device up
	 */
	public static boolean isInitialized() {
		return ServiceLocator2.getContext(EmsApplication.class).getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(INITIALIZED, false);
	}

	public static void initialize() {
		ServiceLocator2.getContext(EmsApplication.class).getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(INITIALIZED, true).apply();
	}

	/**
	 * Starts the activity in a task of its own.
	 */
	public static void launch(Class<? extends Activity> activity) {
		Context context = ServiceLocator2.getContext(EmsApplication.class);
		IntentLauncher.startActivitySafely(new Intent(context, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * Closes the tasks of this application that the activity started.
	 */
	public static void dismiss(Class<? extends Activity> activity) {
		Context context = ServiceLocator2.getContext(EmsApplication.class);
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager != null) {
			for (ActivityManager.AppTask task : manager.getAppTasks()) {
				ComponentName base = task.getTaskInfo().baseActivity;
				if (base != null && base.getClassName().equals(activity.getName())) {
					task.finishAndRemoveTask();
				}
			}
		}
	}

	/**
	 * Shows the prompt to rate the application in the store, in a window of its own.
	 */
	public static void showRatingDialog() {
		IntentLauncher.startDialog(AppRatingDialog.class);
	}

	/**
	 * The device admin was given up so the application can be removed: the user is taken to the
	 * security settings to go on.
	 */
	public static void onAdminRemoved() {
		IntentLauncher.startActivitySafely(new Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
