package unnamed;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Writes a StorableItem as NODE entries: a struct value under an id made of its type and its tag,
 * the version under an id no tag can take.
 */
public class StorageWriter {
	static final long TYPE_MASK = ~0xFFFFFFL;
	private static final long TYPE_STRING = 0L;
	private static final long TYPE_INT = 1L << 24;
	private static final long TYPE_LONG = 2L << 24;
	static final long VERSION_ID = TYPE_INT | 0x10000L;

	private final XmlConfigWriter writer;

	public StorageWriter(XmlConfigWriter writer) {
		this.writer = writer;
	}

	public void writeVersion(int version) {
		List<ConfigData.Entry> entries = new LinkedList<ConfigData.Entry>();
		entries.add(new ConfigData.Entry(VERSION_ID, Integer.valueOf(version)));
		writer.write(new ConfigData(entries));
	}

	public void writeStruct(StorageStruct struct) {
		List<ConfigData.Entry> entries = new LinkedList<ConfigData.Entry>();
		for (Map.Entry<Short, Object> value : struct.getValues().entrySet()) {
			long tag = value.getKey().shortValue() & 0xFFFFL;
			Object data = value.getValue();
			long type = data instanceof Integer ? TYPE_INT : data instanceof Long ? TYPE_LONG : TYPE_STRING;
			entries.add(new ConfigData.Entry(type | tag, data));
		}
		writer.write(new ConfigData(entries));
	}
}
