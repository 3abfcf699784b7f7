package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPMessage;

/**
 * Reports a found location to the portal; kept for resending while the server is unreachable.
 */
public class LocationPayload extends RdmRequest {

	private final LocationFix location;

	public LocationPayload(RdmRequestCallback callback, LocationFix location) {
		super(callback, 1);
		this.location = location;
	}

	@Override
	protected String buildPayload(ECPMessage.Section request) {
		String tag = getPayloadTag();
		ECPMessage.Section payload = request.addChild(tag);
		if (location != null) {
			payload.addValue("latitude", String.valueOf(location.getLatitude()))
					.addValue("longitude", String.valueOf(location.getLongitude()))
					.addValue("accuracy", String.valueOf(location.getAccuracy()))
					.addValue("time", location.getTime());
		}
		return tag;
	}

	protected String getPayloadTag() {
		return "location";
	}
}
