package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPMessage;

/**
 * Associates this device with a portal account; the result is an AssociateResult with the seat.
 */
public class AssociateRequest extends RdmRequest {

	public static class AssociateResult extends RdmRequestResult {

		private final String seatId;
		private final String section;
		private final String sectionTag;

		public AssociateResult(String seatId, String section, String sectionTag) {
			super(null);
			this.seatId = seatId;
			this.section = section;
			this.sectionTag = sectionTag;
		}

		public String getSeatId() {
			return seatId;
		}

		public String getSection() {
			return section;
		}

		public String getSectionTag() {
			return sectionTag;
		}
	}

	private final AssociateData data;
	private final String deviceName;
	private final String registrationId;

	public AssociateRequest(RdmRequestCallback callback, AssociateData data, String deviceName, String registrationId) {
		super(callback);
		this.data = data;
		this.deviceName = deviceName;
		this.registrationId = registrationId;
	}

	@Override
	protected String buildPayload(ECPMessage.Section request) {
		request.addChild("associate")
				.addValue("username", data.getUserName())
				.addValue("password", data.getPassword())
				.addValue("devicename", deviceName)
				.addValue("pushid", registrationId);
		return "associate";
	}

	@Override
	protected void readPayload(ECPMessage.Section reply) {
		setResult(new AssociateResult(reply.getValue("seatid"), reply.getValue("section"), reply.getValue("sectiontag")));
	}
}
