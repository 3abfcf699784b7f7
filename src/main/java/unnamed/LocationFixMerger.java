package unnamed;

/**
 * Picks the better of two fixes: a fix much newer than the other wins, otherwise the more accurate
 * one does.
 */
public class LocationFixMerger {

	/** Fixes further apart than this are compared by age alone. */
	private static final long SIGNIFICANT_AGE_MS = 2 * 60 * 1000L;

	/**
	 * @return the better fix; either may be null
	 */
	public LocationFix merge(LocationFix current, LocationFix candidate) {
		if (current == null) {
			return candidate;
		}
		if (candidate == null) {
			return current;
		}
		long age = candidate.getTime() - current.getTime();
		if (age > SIGNIFICANT_AGE_MS) {
			return candidate;
		}
		if (age < -SIGNIFICANT_AGE_MS) {
			return current;
		}
		return candidate.getAccuracy() <= current.getAccuracy() ? candidate : current;
	}
}
