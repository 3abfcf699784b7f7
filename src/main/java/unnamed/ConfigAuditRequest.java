package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPMessage;

import java.util.Map;

/**
 * Sends which audited features are in their desired state.
 */
public class ConfigAuditRequest extends RdmRequest {

	private final Map<AntitheftFeature, Boolean> data;
	private final String deviceId;

	public ConfigAuditRequest(RdmRequestCallback callback, Map<AntitheftFeature, Boolean> data, String deviceId) {
		super(callback);
		this.data = data;
		this.deviceId = deviceId;
	}

	@Override
	protected String buildPayload(ECPMessage.Section request) {
		ECPMessage.Section payload = request.addChild("configaudit").addValue("deviceid", deviceId);
		for (Map.Entry<AntitheftFeature, Boolean> entry : data.entrySet()) {
			payload.addChild("feature").addValue("name", entry.getKey().name())
					.addValue("ok", Boolean.TRUE.equals(entry.getValue()) ? 1L : 0L);
		}
		return "configaudit";
	}
}
