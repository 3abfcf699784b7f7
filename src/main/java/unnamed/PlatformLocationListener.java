package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Passes the platform's location updates to the provider's current callback.
 */
class PlatformLocationListener implements LocationListener {
	final PlatformLocationProvider owner;

	PlatformLocationListener(PlatformLocationProvider provider) {
		owner = provider;
	}

	@Override
	public void onLocationChanged(Location location) {
		LocationHelper.LocationUpdateCallback callback = owner.callback;
		if (callback != null) {
			LocationFix fix = LocationHelper.toFix(location);
			if (fix != null) {
				callback.onUpdate(fix);
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
