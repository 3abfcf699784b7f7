/*
 * Reads typed values from a serialized byte store, using each enum constant's ordinal as the key,
 * so reordering or inserting constants in T changes which stored value a field reads. Every getter
 * checks hasValue first and returns a fixed default for an absent key: false, 0, null, or an empty
 * list for string lists. Enums are stored by name, and getEnum converts the string back.
 */
package unnamed;

import java.util.LinkedList;

public class SettingsReader<T extends Enum<?>> {
	private ByteStore storage = null;

	public SettingsReader(byte[] data) {
		storage = new ByteStore(data);
	}

	public boolean getBoolean(T field) {
		if (hasValue(field))
			return storage.getBoolean(field.ordinal());
		else
			return false;
	}

	public int getInt(T field) {
		if (hasValue(field))
			return storage.getInt(field.ordinal());
		else
			return 0;
	}

	public byte[] getBytes(T field) {
		if (hasValue(field))
			return storage.getBytes(field.ordinal());
		else
			return null;
	}

	public long getLong(T field) {
		if (hasValue(field))
			return storage.getLong(field.ordinal());
		else
			return 0;
	}

	public String getString(T field) {
		if (hasValue(field))
			return storage.getString(field.ordinal());
		else
			return null;
	}

	public LinkedList<String> getStringList(T field) {
		// Decoded through StringList, which is returned as a LinkedList.
		if (hasValue(field))
			return storage.getObject(field.ordinal(), StringList.class);
		else
			return new LinkedList<String>();
	}

	public <C extends Serializable> C getObject(T field, Class<C> clazz) {
		if (hasValue(field))
			return storage.getObject(field.ordinal(), clazz);
		else
			return null;
	}

	public boolean hasValue(T field) {
		return storage.indexOf(field.ordinal()) > -1;
	}

	public <E extends Enum<E>> E getEnum(T field, Class<E> clazz) {
		// An empty or missing string gives null; a name that is not a constant of clazz makes
		// valueOf throw IllegalArgumentException.
		String value = getString(field);
		if (!TextUtils2.isEmpty(value))
			return Enum.valueOf(clazz, value);
		else
			return null;
	}
}
