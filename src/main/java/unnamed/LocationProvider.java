package unnamed;

public interface LocationProvider {

	public boolean isAvailable();

	/**
	 * The failure callback lets the caller switch to another provider when this one cannot
	 * deliver.
	 */
	public void startUpdates(LocationHelper.LocationUpdateCallback update, ProviderFailureCallback fixCallback);

	public void stopUpdates();

	public void requestLastLocation(LocationHelper.LocationFixCallback fixCallback);
	
	public interface ProviderFailureCallback {
		public void onProviderFailed();
	}

}
