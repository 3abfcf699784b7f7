package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

class PlayConnectionFailedListener implements GooglePlayServicesClient.OnConnectionFailedListener {
	final PlayLocationProvider owner;

	PlayConnectionFailedListener(PlayLocationProvider provider) {
		owner = provider;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Lets the owner fall back to another provider, and answers any pending last-location
		// request with null.
		if (owner.fixCallback != null) {
			owner.fixCallback.onProviderFailed();
		}

		if (owner.pendingFixCallback != null) {
			owner.pendingFixCallback.onFix(null);
			owner.pendingFixCallback = null;
		}
	}

}
