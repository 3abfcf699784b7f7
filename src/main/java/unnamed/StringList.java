/*
 * String list that writes itself as its size at key 0, followed by each string at keys 1 to size
 * in list order; readFrom appends to any existing contents.
 */
package unnamed;

import java.util.LinkedList;

public class StringList extends LinkedList<String> implements Serializable {
	@Override
	public void readFrom(Reader storage) {
		int size = storage.getInt(0);
		for (int i = 0; i < size; i++)
			add(storage.getString(i + 1));
	}

	@Override
	public void writeTo(Writer storage) {
		storage.put(0, size());
		int i = 0;
		for (String s : this)
			storage.put(++i, s);
	}
}
