package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the device saw of its networks at one time, as named values (operator, cell, Wi-Fi).
 */
public class NetworkSnapshot {

	private final long time;
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public NetworkSnapshot(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	public NetworkSnapshot put(String name, String value) {
		if (value != null) {
			values.put(name, value);
		}
		return this;
	}

	public Map<String, String> getValues() {
		return values;
	}
}
