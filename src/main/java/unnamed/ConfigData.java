package unnamed;

import java.util.List;

/**
 * Config values by numeric id; the bits of an id above 24 carry the value's type.
 */
public class ConfigData {
	private final List<Entry> entries;

	public ConfigData(List<Entry> entries) {
		this.entries = entries;
	}

	public List<Entry> getEntries() {
		return entries;
	}

	public static class Entry {
		private final long id;
		private final Object value;

		public Entry(long id, Object value) {
			this.id = id;
			this.value = value;
		}

		public long getId() {
			return id;
		}

		public Object getValue() {
			return value;
		}
	}
}
