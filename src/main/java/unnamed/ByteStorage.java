package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collects fields keyed by index and encodes them for ByteStore. Each field is written as its
 * index, a type byte and the value; strings, byte arrays and nested objects carry their length,
 * -1 standing for null. Putting an index again replaces the earlier value.
 */
public class ByteStorage implements Serializable.Writer {
	static final byte TYPE_BOOLEAN = 1;
	static final byte TYPE_INT = 2;
	static final byte TYPE_LONG = 3;
	static final byte TYPE_STRING = 4;
	static final byte TYPE_BYTES = 5;
	static final byte TYPE_OBJECT = 6;

	private final Map<Integer, Object[]> fields = new TreeMap<Integer, Object[]>();

	public void put(int index, boolean value) {
		fields.put(index, new Object[] { TYPE_BOOLEAN, value });
	}

	@Override
	public void put(int index, int value) {
		fields.put(index, new Object[] { TYPE_INT, value });
	}

	public void put(int index, long value) {
		fields.put(index, new Object[] { TYPE_LONG, value });
	}

	@Override
	public void put(int index, String value) {
		fields.put(index, new Object[] { TYPE_STRING, value != null ? value.getBytes(StandardCharsets.UTF_8) : null });
	}

	public void put(int index, byte[] value) {
		fields.put(index, new Object[] { TYPE_BYTES, value });
	}

	public void put(int index, Serializable value) {
		byte[] data = null;
		if (value != null) {
			ByteStorage nested = new ByteStorage();
			value.writeTo(nested);
			data = nested.toByteArray();
		}
		fields.put(index, new Object[] { TYPE_OBJECT, data });
	}

	public byte[] toByteArray() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			for (Map.Entry<Integer, Object[]> field : fields.entrySet()) {
				byte type = (Byte) field.getValue()[0];
				Object value = field.getValue()[1];
				out.writeInt(field.getKey());
				out.writeByte(type);
				switch (type) {
				case TYPE_BOOLEAN:
					out.writeBoolean((Boolean) value);
					break;
				case TYPE_INT:
					out.writeInt((Integer) value);
					break;
				case TYPE_LONG:
					out.writeLong((Long) value);
					break;
				default:
					byte[] data = (byte[]) value;
					if (data == null) {
						out.writeInt(-1);
					} else {
						out.writeInt(data.length);
						out.write(data);
					}
					break;
				}
			}
			out.flush();
		} catch (IOException e) {
			// a ByteArrayOutputStream does not throw
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}
}
