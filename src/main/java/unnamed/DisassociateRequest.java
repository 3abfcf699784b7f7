package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPMessage;

/**
 * Ends this device's association with its seat.
 */
public class DisassociateRequest extends RdmRequest {

	private final AssociateData data;

	public DisassociateRequest(RdmRequestCallback callback, AssociateData data) {
		super(callback, 2);
		this.data = data;
	}

	@Override
	protected String buildPayload(ECPMessage.Section request) {
		ECPMessage.Section payload = request.addChild("disassociate");
		if (data != null) {
			payload.addValue("username", data.getUserName()).addValue("password", data.getPassword());
		}
		return "disassociate";
	}
}
