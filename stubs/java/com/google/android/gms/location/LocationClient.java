// Stand-in for Play services' LocationClient (legacy API): hands on Android's own location
// (LocationManager), only the members this app calls.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {

	private final Context context;
	private final ConnectionCallbacks connectionCallbacks;
	private final OnConnectionFailedListener connectionFailedListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<LocationListener, android.location.LocationListener> listeners =
			new HashMap<LocationListener, android.location.LocationListener>();
	private LocationManager manager;

	public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
			OnConnectionFailedListener connectionFailedListener) {
		this.context = context;
		this.connectionCallbacks = connectionCallbacks;
		this.connectionFailedListener = connectionFailedListener;
	}

	/**
	 * Connects on the main thread, as Play services answers later; without a location service the
	 * connection fails.
	 */
	@Override
	public void connect() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				if (service == null) {
					connectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
					return;
				}
				manager = service;
				connectionCallbacks.onConnected(new Bundle());
			}
		});
	}

	@Override
	public void disconnect() {
		if (manager != null) {
			for (android.location.LocationListener listener : listeners.values()) {
				manager.removeUpdates(listener);
			}
			listeners.clear();
			manager = null;
			connectionCallbacks.onDisconnected();
		}
	}

	@Override
	public boolean isConnected() {
		return manager != null;
	}

	/**
	 * @return the newest location any enabled provider knows, or null
	 */
	public Location getLastLocation() {
		Location best = null;
		if (manager != null) {
			for (String provider : manager.getProviders(true)) {
				try {
					Location location = manager.getLastKnownLocation(provider);
					if (location != null && (best == null || location.getTime() > best.getTime())) {
						best = location;
					}
				} catch (SecurityException e) {
					// no permission for this provider
				}
			}
		}
		return best;
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		if (manager == null) {
			throw new IllegalStateException("not connected");
		}
		android.location.LocationListener platformListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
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
		};
		listeners.put(listener, platformListener);
		for (String provider : manager.getProviders(true)) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				try {
					manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(),
							platformListener, Looper.getMainLooper());
				} catch (SecurityException e) {
					// no permission for this provider
				}
			}
		}
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener platformListener = listeners.remove(listener);
		if (platformListener != null && manager != null) {
			manager.removeUpdates(platformListener);
		}
	}
}
