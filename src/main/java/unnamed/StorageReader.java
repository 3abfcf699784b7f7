package unnamed;

/**
 * Reads a StorableItem from the NODE entries of its stored XML form.
 */
public class StorageReader {
	private final ConfigData config;

	public StorageReader(XmlConfigParser parser) {
		this.config = parser.getConfig();
	}

	public int readVersion() {
		if (config != null) {
			for (ConfigData.Entry entry : config.getEntries()) {
				if (entry.getId() == StorageWriter.VERSION_ID && entry.getValue() instanceof Number) {
					return ((Number) entry.getValue()).intValue();
				}
			}
		}
		return 0;
	}

	/**
	 * Every entry with a tag id becomes a struct value; the version entry is left out.
	 */
	public StorageStruct readStruct() {
		StorageStruct struct = new StorageStruct();
		if (config != null) {
			for (ConfigData.Entry entry : config.getEntries()) {
				long id = entry.getId();
				if ((id & ~StorageWriter.TYPE_MASK & ~0xFFFFL) == 0) {
					struct.put((short) id, entry.getValue());
				}
			}
		}
		return struct;
	}
}
