package unnamed;

/**
 * An object that stores itself as indexed fields in a ByteStorage and reads itself back from a
 * ByteStore.
 */
public interface Serializable {
	void readFrom(Reader reader);

	void writeTo(Writer writer);

	interface Reader {
		int getInt(int index);

		String getString(int index);
	}

	interface Writer {
		void put(int index, int value);

		void put(int index, String value);
	}
}
