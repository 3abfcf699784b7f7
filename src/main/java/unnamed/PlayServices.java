package unnamed;

import android.content.pm.PackageManager;

import com.quanorix.ems2.core.EmsApplication;

/**
 * Whether Google Play services is on this device, judged by its installed package.
 */
public class PlayServices {

	private static final String PACKAGE = "com.google.android.gms";

	public static boolean isAvailable() {
		return "available".equals(getAvailability());
	}

	/**
	 * @return "available", "disabled" or "missing"
	 */
	public static String getAvailability() {
		try {
			boolean enabled = ServiceLocator2.get(EmsApplication.class).getPackageManager()
					.getApplicationInfo(PACKAGE, 0).enabled;
			return enabled ? "available" : "disabled";
		} catch (PackageManager.NameNotFoundException e) {
			return "missing";
		}
	}
}
