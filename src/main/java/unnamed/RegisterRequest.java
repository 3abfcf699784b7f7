package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPMessage;

/**
 * Registers a new portal account for this device; the reply's credentials are the payload, as
 * AssociateData.
 */
public class RegisterRequest extends RdmRequest {

	private final RegistrationInfo info;

	public RegisterRequest(RdmRequestCallback callback, RegistrationInfo info) {
		super(callback);
		this.info = info;
	}

	@Override
	protected String buildPayload(ECPMessage.Section request) {
		request.addChild("register")
				.addValue("email", info.getEmail())
				.addValue("password", info.getPassword())
				.addValue("devicename", info.getDeviceName())
				.addValue("language", info.getLanguageCode())
				.addValue("timestamp", info.getTimestamp());
		return "register";
	}

	@Override
	protected void readPayload(ECPMessage.Section reply) {
		setResult(new RdmRequestResult(new AssociateData(reply.getValue("username"), reply.getValue("password"))));
	}
}
