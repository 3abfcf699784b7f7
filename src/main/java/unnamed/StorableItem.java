package unnamed;

/**
 * An item stored as a versioned struct of tagged values. Its XML form holds the version and the
 * struct's entries, so it can be kept in a list setting.
 */
public interface StorableItem extends ConfigItem {
	int getVersion();

	void setVersion(int version);

	void readFrom(StorageReader reader);

	void writeTo(StorageWriter writer);

	@Override
	default void readFrom(XmlConfigParser parser) {
		StorageReader reader = new StorageReader(parser);
		setVersion(reader.readVersion());
		readFrom(reader);
	}

	@Override
	default void writeTo(XmlConfigWriter writer) {
		StorageWriter storageWriter = new StorageWriter(writer);
		storageWriter.writeVersion(getVersion());
		writeTo(storageWriter);
	}
}
