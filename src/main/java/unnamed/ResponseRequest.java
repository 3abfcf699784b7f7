package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPMessage;

/**
 * Sends a command's response back to the server; kept for resending while the server is
 * unreachable.
 */
public class ResponseRequest extends RdmRequest {

	private final RdmResponse response;

	public ResponseRequest(RdmRequestCallback callback, RdmResponse response) {
		super(callback, 1);
		this.response = response;
	}

	@Override
	protected String buildPayload(ECPMessage.Section request) {
		ECPMessage.Section payload = request.addChild("commandresponse")
				.addValue("id", response.getCommand().getId())
				.addValue("code", response.getCommand().getCode().name())
				.addValue("status", response.getStatus());
		if (response.getData() != null) {
			payload.addValue("data", String.valueOf(response.getData()));
		}
		return "commandresponse";
	}
}
