package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.quanorix.ems2.core.EmsApplication;

/**
 * Holds one location provider, preferring Play services and falling back to the platform; provider
 * stays null when neither is available.
 */
public class LocationHelper {

	public interface LocationFixCallback {
		public void onFix(LocationFix fix);
	}

	public interface LocationUpdateCallback {
		public void onUpdate(LocationFix fix);
	}
	final static public LocationFixMerger sharedHelper = new LocationFixMerger();
	boolean enabled = false;
	LocationProvider provider = createProvider();

	private LocationProvider createProvider() {
		LocationProvider prov = createPlayProvider();

		if (prov == null) {
			prov = createPlatformProvider();
		}

		return prov;
	}

	private LocationProvider createPlayProvider() {
		// These become a request interval of 1000 ms, a fastest interval of 0 and a smallest
		// displacement of 0.
		PlayLocationProvider prov = new PlayLocationProvider(1000, 0, 0);

		if (!prov.isAvailable()) {
			prov = null;
		}

		return prov;
	}

	final LocationProvider createPlatformProvider() {
		// Requests updates every 1000 ms with no minimum distance; the shared merger combines
		// last-known fixes.
		PlatformLocationProvider prov = new PlatformLocationProvider(sharedHelper, 1000, 0.0f);

		if (!prov.isAvailable()) {
			prov = null;
		}

		return prov;
	}

	public void stop() {
		if (provider != null) {
			provider.stopUpdates();
		}

		enabled = false;
	}

	/**
	 * Without a provider nothing starts and enabled stays false.
	 */
	public void start(LocationUpdateCallback callback) {
		if (provider != null) {
			// The fallback callback may replace provider and restart updates with the same
			// callback.
			provider.startUpdates(callback, new LocationFallbackCallback(this, callback));
			enabled = true;
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void requestLastLocation(LocationFixCallback callback) {
		if (hasProvider()) {
			provider.requestLastLocation(callback);
		}
	}

	public boolean hasProvider() {
		return provider != null;
	}

	public static LocationFix toFix(Location location) {
		// A location without a positive timestamp gives a null fix, so callers must accept null.
		if (location.getTime() > 0L) {
			return new LocationFix(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getTime());
		} else {
			return null;
		}
	}

	// Switches GPS via the settings widget broadcast when its state differs from the requested one
	public static void toggleGps(boolean on) {
		try {
			// A null providers string or any other failure is ignored and leaves GPS as it is.
			final String provider = Settings.Secure.getString(ServiceLocator2.get(EmsApplication.class).getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

			// The same broadcast turns GPS on and off, so it is sent only when the state differs
			// from the request.
			if (!provider.contains("gps") && on || provider.contains("gps") && !on) {
				final Intent poke = new Intent();
				poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
				poke.addCategory("android.intent.category.ALTERNATIVE");
				poke.setData(Uri.parse("3"));
				ServiceLocator2.get(EmsApplication.class).sendBroadcast(poke);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns false when the feature query throws; the error is logged.
	 */
	public static boolean hasGpsFeature() {
		boolean ret = false;

		try {
			ret = ServiceLocator2.get(EmsApplication.class).getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
		} catch (Exception e) {
			Logger.log(16, LocationHelper.class, new Object[] { "${37}", e });
		}

		return ret;
	}

	public static boolean hasNetworkFeature() {
		boolean ret = false;

		try {
			ret = ServiceLocator2.get(EmsApplication.class).getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
		} catch (Exception e) {
			Logger.log(16, LocationHelper.class, new Object[] { "${38}", e });
		}

		return ret;
	}

	/**
	 * Returns false when the location service is missing or the query throws.
	 */
	public static boolean isGpsEnabled() {
		try {
			LocationManager lm = (LocationManager) ServiceLocator2.get(EmsApplication.class).getSystemService(Context.LOCATION_SERVICE);

			if (lm != null) {
				return lm.isProviderEnabled("gps");
			}
		} catch (Exception e) {
			Logger.log(16, LocationHelper.class, new Object[] { "${39}", e });
		}

		return false;
	}

	public static boolean isNetworkEnabled() {
		try {
			LocationManager lm = (LocationManager) ServiceLocator2.get(EmsApplication.class).getSystemService(Context.LOCATION_SERVICE);

			if (lm != null) {
				return lm.isProviderEnabled("network");
			}
		} catch (Exception e) {
			Logger.log(16, LocationHelper.class, new Object[] { "${40}", e });
		}

		return false;
	}

}
