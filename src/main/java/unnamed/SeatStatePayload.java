package unnamed;

import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftSeatState;
import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftStateReason;
import com.quanorix.ems2.nativeapi.ecp.ECPMessage;

/**
 * Reports the device's seat state and why to the portal; kept for resending while the server is
 * unreachable.
 */
public class SeatStatePayload extends RdmRequest {

	private final AntitheftSeatState state;
	private final AntitheftStateReason reason;
	private final String stateId;

	public SeatStatePayload(RdmRequestCallback callback, AntitheftSeatState state, AntitheftStateReason reason, String stateId) {
		super(callback, 1);
		this.state = state;
		this.reason = reason;
		this.stateId = stateId;
	}

	@Override
	protected String buildPayload(ECPMessage.Section request) {
		request.addChild("seatstate")
				.addValue("state", state.getId())
				.addValue("reason", reason.getId())
				.addValue("stateid", stateId);
		return "seatstate";
	}
}
