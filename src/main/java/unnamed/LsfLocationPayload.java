package unnamed;

/**
 * Reports the last location found before the battery ran out.
 */
public class LsfLocationPayload extends LocationPayload {

	public LsfLocationPayload(RdmRequestCallback callback, LocationFix location) {
		super(callback, location);
	}

	@Override
	protected String getPayloadTag() {
		return "lsflocation";
	}
}
