package unnamed;

import android.content.Context;
import android.location.Location;

import com.quanorix.ems2.core.EmsApplication;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

/**
 * Wraps a Play services LocationClient that connects asynchronously; work asked for before
 * connection is remembered and done in onConnected.
 */
public class PlayLocationProvider implements LocationProvider {
	private LocationClient client;
	private LocationRequest request;
	LocationHelper.LocationUpdateCallback updateCallback;
	ProviderFailureCallback fixCallback;
	boolean awaitingConnection = false;
	LocationHelper.LocationFixCallback pendingFixCallback = null;

	private int minTimeMs;
	private int minDistanceLimit;
	private float minDistanceMeters;

	public PlayLocationProvider(int minTime, int minDistance, float minDistanceMeters) {
		minTimeMs = minTime;
		minDistanceLimit = minDistance;
		this.minDistanceMeters = minDistanceMeters;
	}

	@Override
	public boolean isAvailable() {
		return PlayServices.isAvailable();
	}

	private GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks = new PlayConnectionCallbacks(this);

	private GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener = new PlayConnectionFailedListener(this);

	private LocationListener locationListener = new PlayLocationListener(this);

	@Override
	public void startUpdates(LocationHelper.LocationUpdateCallback update, ProviderFailureCallback fix) {
		stopUpdates();

		this.updateCallback = update;
		this.fixCallback = fix;

		if (getClient().isConnected()) {
			requestUpdates();
		} else {
			// onConnected starts updates once this flag is set.
			awaitingConnection = true;
			getClient().connect();
		}
	}

	@Override
	public void stopUpdates() {
		if ((client != null) && client.isConnected()) {
			removeUpdates();
		} else {
			// Not connected: cancels a pending update request so onConnected does not start
			// updates; the client is kept.
			awaitingConnection = false;
		}

		updateCallback = null;
		fixCallback = null;
	}

	final void requestUpdates() {
		getClient().requestLocationUpdates(buildRequest(), locationListener);
	}

	/**
	 * Disconnects and drops the client, so the next start or last-location request builds a new
	 * one.
	 */
	private void removeUpdates() {
		client.removeLocationUpdates(locationListener);
		disconnectClient();
	}

	private void disconnectClient() {
		if (client != null) {
			client.disconnect();
			client = null;
		}
	}

	final LocationClient getClient() {
		if (client == null) {
			Context ctx = ServiceLocator2.get(EmsApplication.class);
			client = new LocationClient(ctx, connectionCallbacks, connectionFailedListener);
		}

		return client;
	}

	private LocationRequest buildRequest() {
		// Built once and reused, so the values are fixed at construction.
		if (request == null) {
			request = LocationRequest.create();

			request.setInterval(minTimeMs);
			// The second constructor argument sets the fastest interval.
			request.setFastestInterval(minDistanceLimit);
			request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			request.setSmallestDisplacement(minDistanceMeters);
		}

		return request;
	}

	@Override
	public void requestLastLocation(LocationHelper.LocationFixCallback fix) {
		if (getClient().isConnected()) {
			deliverLastLocation(getClient(), fix);
		} else {
			// Only one pending request is kept; a second call before connection replaces the first
			// callback.
			pendingFixCallback = fix;
			getClient().connect();
		}
	}

	void deliverLastLocation(LocationClient locationClient, LocationHelper.LocationFixCallback fix) {
		Location loc = locationClient.getLastLocation();
		// toFix may still return null for a location without a timestamp.
		fix.onFix((loc != null) ? LocationHelper.toFix(loc) : null);
	}

}
