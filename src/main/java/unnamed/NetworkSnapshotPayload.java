package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPMessage;

import java.util.Map;

/**
 * Reports a network snapshot to the portal; kept for resending while the server is unreachable.
 */
public class NetworkSnapshotPayload extends RdmRequest {

	private final NetworkSnapshot snapshot;

	public NetworkSnapshotPayload(RdmRequestCallback callback, NetworkSnapshot snapshot) {
		super(callback, 1);
		this.snapshot = snapshot;
	}

	@Override
	protected String buildPayload(ECPMessage.Section request) {
		ECPMessage.Section payload = request.addChild("networksnapshot").addValue("time", snapshot.getTime());
		for (Map.Entry<String, String> value : snapshot.getValues().entrySet()) {
			payload.addValue(value.getKey(), value.getValue());
		}
		return "networksnapshot";
	}
}
