package unnamed;

/**
 * Settings of one seat settings block read from the server, with the block's new sync timestamp.
 */
public class ConfigurationChange {

	private final SeatSettings setting;
	private final long timestamp;
	private final PropertySet data;

	public ConfigurationChange(SeatSettings setting, long timestamp, PropertySet data) {
		this.setting = setting;
		this.timestamp = timestamp;
		this.data = data;
	}

	public SeatSettings getSetting() {
		return setting;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public PropertySet getData() {
		return data;
	}
}
