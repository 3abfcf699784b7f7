package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPMessage;

/**
 * Reports a device event to the portal; kept for resending while the server is unreachable.
 */
public class EventReportRequest extends RdmRequest {

	private final EventReportType type;
	private final String payload;
	private final long time;

	public EventReportRequest(RdmRequestCallback callback, EventReportType type, String payload) {
		super(callback, 1);
		this.type = type;
		this.payload = payload;
		this.time = System.currentTimeMillis();
	}

	@Override
	protected String buildPayload(ECPMessage.Section request) {
		request.addChild("eventreport")
				.addValue("type", type.name())
				.addValue("payload", payload)
				.addValue("time", time);
		return "eventreport";
	}
}
