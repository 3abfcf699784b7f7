package unnamed;

/**
 * One position: latitude and longitude in degrees, accuracy in meters and the time of the fix in
 * milliseconds.
 */
public class LocationFix {

	private final double latitude;
	private final double longitude;
	private final float accuracy;
	private final long time;

	public LocationFix(double latitude, double longitude, float accuracy, long time) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.time = time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public long getTime() {
		return time;
	}

	@Override
	public String toString() {
		return latitude + "," + longitude + " ±" + accuracy + "m @" + time;
	}
}
