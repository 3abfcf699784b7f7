package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.quanorix.ems2.core.EmsApplication;

import java.util.List;

/**
 * Uses the framework LocationManager, listening to every provider except the passive one.
 */
public class PlatformLocationProvider implements LocationProvider {

	private LocationFixMerger fixMerger;
	private int minTime;
	private float minDistance;

	public PlatformLocationProvider(LocationFixMerger locationHelper, int mTime, float mDistance) {
		fixMerger = locationHelper;
		minTime = mTime;
		minDistance = mDistance;
	}

	@Override
	public boolean isAvailable() {
		return ServiceLocator2.get(EmsApplication.class).getSystemService(Context.LOCATION_SERVICE) != null;
	}

	private LocationListener locationListener = new PlatformLocationListener(this);

	LocationHelper.LocationUpdateCallback callback;

	/**
	 * The failure callback is ignored; this provider never reports failure.
	 */
	@Override
	public void startUpdates(LocationHelper.LocationUpdateCallback updCallback, ProviderFailureCallback fix) {
		// Removes the earlier registration and callback before registering again.
		stopUpdates();

		this.callback = updCallback;
		LocationManager mgr = (LocationManager) ServiceLocator2.get(EmsApplication.class).getSystemService(Context.LOCATION_SERVICE);
		// false lists disabled providers as well as enabled ones.
		List<String> providers = mgr.getProviders(false);

		for (String provider : providers) {
			// The passive provider is skipped; it only relays fixes requested by others.
			if (!provider.equals(LocationManager.PASSIVE_PROVIDER)) {
				mgr.requestLocationUpdates(provider, this.minTime, this.minDistance, this.locationListener);
			}
		}
	}

	@Override
	public void stopUpdates() {
		LocationManager mgr = (LocationManager) ServiceLocator2.get(EmsApplication.class).getSystemService(Context.LOCATION_SERVICE);
		mgr.removeUpdates(locationListener);
		this.callback = null;
	}

	@Override
	public void requestLastLocation(LocationHelper.LocationFixCallback fix) {
		LocationFix location = null;

		LocationManager lm = (LocationManager) ServiceLocator2.get(EmsApplication.class).getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = lm.getProviders(false);

		// Merges the last-known fix of every provider; the callback gets null when none has one.
		for (String s : providers) {
			Location loc = lm.getLastKnownLocation(s);
			if (loc != null) {
				location = fixMerger.merge(location, LocationHelper.toFix(loc));
			}
		}

		// Called synchronously, before this method returns.
		fix.onFix(location);
	}

}
