/*
 * Collects typed values into a byte storage keyed by each enum constant's ordinal and serializes
 * them with toBytes. It is the writing side matching SettingsReader.
 */
package unnamed;

import java.util.List;

public class SettingsWriter<T extends Enum<?>> {
	private ByteStorage storage = new ByteStorage();

	public byte[] toBytes() {
		return storage.toByteArray();
	}

	public void putBoolean(T field, boolean value) {
		storage.put(field.ordinal(), value);
	}

	public void putInt(T field, int value) {
		storage.put(field.ordinal(), value);
	}

	public void putBytes(T field, byte[] data) {
		storage.put(field.ordinal(), data);
	}

	public void putLong(T field, long value) {
		storage.put(field.ordinal(), value);
	}

	public void putString(T field, String value) {
		storage.put(field.ordinal(), value);
	}

	public void putStringList(T field, List<String> value) {
		// The values are copied into a StringList so the list is stored through its own writeTo; a
		// null list throws.
		StringList array = new StringList();
		for (String s : value)
			array.add(s);
		storage.put(field.ordinal(), array);
	}

	public void putObject(T field, Serializable serializable) {
		storage.put(field.ordinal(), serializable);
	}

	public <E extends Enum<E>> void putEnum(T field, E value) {
		// A null enum is stored as an empty string, which SettingsReader.getEnum reads back as
		// null.
		putString(field, value != null ? value.name() : "");
	}
}
