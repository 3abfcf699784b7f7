package unnamed;

class LocationFallbackCallback implements LocationProvider.ProviderFailureCallback {
	final LocationHelper owner;
	final LocationHelper.LocationUpdateCallback callback;

	LocationFallbackCallback(LocationHelper locationHelper, LocationHelper.LocationUpdateCallback updCallback) {
		owner = locationHelper;
		callback = updCallback;
	}

	// Falls back to the platform provider when the Play services provider fails
	@Override
	public void onProviderFailed() {
		// Only a Play provider is replaced, so a failing platform provider never triggers another
		// fallback.
		if (owner.provider instanceof PlayLocationProvider) {
			owner.provider = owner.createPlatformProvider();

			if (owner.provider != null) {
				owner.start(callback);
			} else {
				owner.enabled = false;
			}
		}
	}

}
