package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanorix.ems2.core.EmsApplication;

/**
 * How a locked user may recover, and whether this run of the application began with a repair
 * restart.
 */
public class DevicePolicy {
	private static final String PREFERENCES = "device_policy";
	private static final String RESTART_PENDING = "restart_pending";

	private static Boolean restarted;

	private DevicePolicy() {
	}

	private static SharedPreferences getPreferences() {
		return ServiceLocator2.getContext(EmsApplication.class).getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * @return true when the product offers no password reset, so neither the reset code nor a
	 *   reset request may be used
	 */
	public static boolean isRestricted() {
		return !ProductInfoProvider.getProductInfo().passwordResetEnabled;
	}

	/**
	 * Marks the next start of the application as a restart after a repair.
	 */
	public static void reset() {
		getPreferences().edit().putBoolean(RESTART_PENDING, true).commit();
	}

	/**
	 * @return true for the whole run that follows a reset; the mark is used up by the first call
	 */
	public static synchronized boolean isRestarted() {
		if (restarted == null) {
			SharedPreferences preferences = getPreferences();
			restarted = Boolean.valueOf(preferences.getBoolean(RESTART_PENDING, false));
			if (restarted.booleanValue()) {
				preferences.edit().remove(RESTART_PENDING).commit();
			}
		}
		return restarted.booleanValue();
	}
}
