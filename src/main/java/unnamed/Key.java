package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The state a flow keeps while it runs: values stored under names, and the id of the flow.
 */
public class Key {

	public static class Name {
		private final String name;

		public Name(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public static class Id {
		private final long value;

		public Id(long value) {
			this.value = value;
		}

		public long getValue() {
			return value;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Id && ((Id) o).value == value;
		}

		@Override
		public int hashCode() {
			return (int) (value ^ (value >>> 32));
		}
	}

	private final Id id;
	private final Map<Name, Object> values = new HashMap<>();

	public Key(Id id) {
		this.id = id;
	}

	public Id getId() {
		return id;
	}

	public Object get(Name name) {
		return values.get(name);
	}

	public void put(Name name, Object value) {
		values.put(name, value);
	}
}
