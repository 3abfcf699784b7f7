package unnamed;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

class PlayLocationListener implements LocationListener {
	final PlayLocationProvider owner;

	PlayLocationListener(PlayLocationProvider provider) {
		owner = provider;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Fixes arriving after stopUpdates are dropped; the forwarded fix may be null.
		if (owner.updateCallback != null) {
			owner.updateCallback.onUpdate(LocationHelper.toFix(location));
		}
	}

}
