package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPMessage;

/**
 * Fetches one seat settings block changed since its last sync; the payload is a
 * ConfigurationChange.
 */
public class DomainRequest extends RdmRequest {

	private final SeatSettings settings;

	public DomainRequest(RdmRequestCallback callback, SeatSettings settings) {
		super(callback, 2);
		this.settings = settings;
	}

	@Override
	protected String buildPayload(ECPMessage.Section request) {
		Long timestamp = SettingsAccessor.getSetting(settings.getKey());
		request.addChild("domain")
				.addValue("domain", settings.getDomain().name())
				.addValue("global", settings.isGlobal() ? 1L : 0L)
				.addValue("timestamp", timestamp != null ? timestamp.longValue() : 0L);
		return "domain";
	}

	@Override
	protected void readPayload(ECPMessage.Section reply) {
		PropertySet data = new PropertySet();
		for (ECPMessage.Section property : reply.getChildren("property")) {
			data.addProperty(new SimpleProperty(property.getValue("name"), property.getValue("value")));
		}
		setResult(new RdmRequestResult(new ConfigurationChange(settings, reply.getLong("timestamp", 0L), data)));
	}
}
