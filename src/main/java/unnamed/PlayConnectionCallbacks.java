package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesClient;

class PlayConnectionCallbacks implements GooglePlayServicesClient.ConnectionCallbacks {
	final PlayLocationProvider owner;

	PlayConnectionCallbacks(PlayLocationProvider provider) {
		owner = provider;
	}

	@Override
	public void onDisconnected() {}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Serves the pending last-location request before starting updates; each flag is cleared
		// so a reconnect does not repeat it.
		if (owner.pendingFixCallback != null) {
			owner.deliverLastLocation(owner.getClient(), owner.pendingFixCallback);
			owner.pendingFixCallback = null;
		}

		if (owner.awaitingConnection) {
			owner.requestUpdates();
			owner.awaitingConnection = false;
		}
	}

}
