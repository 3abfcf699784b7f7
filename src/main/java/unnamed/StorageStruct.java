package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values stored under short tags. A tag never written reads as 0 or false.
 */
public class StorageStruct {
	private final Map<Short, Object> values = new LinkedHashMap<Short, Object>();

	public void putInt(short tag, int value) {
		values.put(tag, Integer.valueOf(value));
	}

	public void putLong(short tag, long value) {
		values.put(tag, Long.valueOf(value));
	}

	public void putBoolean(short tag, boolean value) {
		values.put(tag, Boolean.valueOf(value));
	}

	public int getInt(short tag) {
		Object value = values.get(tag);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public long getLong(short tag) {
		Object value = values.get(tag);
		return value instanceof Number ? ((Number) value).longValue() : 0L;
	}

	public boolean getBoolean(short tag) {
		Object value = values.get(tag);
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		return value != null && Boolean.parseBoolean(value.toString());
	}

	Map<Short, Object> getValues() {
		return values;
	}

	void put(short tag, Object value) {
		values.put(tag, value);
	}
}
