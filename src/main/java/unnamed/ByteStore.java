package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the fields ByteStorage encoded. Null or empty data holds no fields; a truncated tail is
 * ignored. A missing field reads as false, 0 or null.
 */
public class ByteStore implements Serializable.Reader {
	private final List<Integer> indexes = new ArrayList<Integer>();
	private final List<Object> values = new ArrayList<Object>();

	public ByteStore(byte[] data) {
		if (data == null)
			return;
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			while (in.available() > 0) {
				int index = in.readInt();
				byte type = in.readByte();
				Object value;
				switch (type) {
				case ByteStorage.TYPE_BOOLEAN:
					value = in.readBoolean();
					break;
				case ByteStorage.TYPE_INT:
					value = in.readInt();
					break;
				case ByteStorage.TYPE_LONG:
					value = in.readLong();
					break;
				case ByteStorage.TYPE_STRING:
				case ByteStorage.TYPE_BYTES:
				case ByteStorage.TYPE_OBJECT:
					int length = in.readInt();
					byte[] bytes = null;
					if (length >= 0) {
						bytes = new byte[length];
						in.readFully(bytes);
					}
					value = (type == ByteStorage.TYPE_STRING && bytes != null) ? new String(bytes, StandardCharsets.UTF_8) : bytes;
					break;
				default:
					return;
				}
				int position = indexOf(index);
				if (position > -1) {
					values.set(position, value);
				} else {
					indexes.add(index);
					values.add(value);
				}
			}
		} catch (IOException e) {
			// truncated data: keep the fields read so far
		}
	}

	/** Position of the field with this index, or -1 if it is absent. */
	public int indexOf(int index) {
		return indexes.indexOf(index);
	}

	private Object get(int index) {
		int position = indexOf(index);
		return position > -1 ? values.get(position) : null;
	}

	public boolean getBoolean(int index) {
		Object value = get(index);
		return value instanceof Boolean && (Boolean) value;
	}

	@Override
	public int getInt(int index) {
		Object value = get(index);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public long getLong(int index) {
		Object value = get(index);
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}

	@Override
	public String getString(int index) {
		Object value = get(index);
		return value instanceof String ? (String) value : null;
	}

	public byte[] getBytes(int index) {
		Object value = get(index);
		return value instanceof byte[] ? (byte[]) value : null;
	}

	/** Builds a clazz with its no-argument constructor and lets it read the nested fields. */
	public <C extends Serializable> C getObject(int index, Class<C> clazz) {
		byte[] data = getBytes(index);
		if (data == null)
			return null;
		try {
			C object = clazz.newInstance();
			object.readFrom(new ByteStore(data));
			return object;
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(clazz.getName(), e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(clazz.getName(), e);
		}
	}
}
