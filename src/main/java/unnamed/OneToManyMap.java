package unnamed;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Map keeping every value put under a key, in the order they were put.
 */
public class OneToManyMap<K, V> {

	private final Map<K, List<V>> map = new HashMap<K, List<V>>();

	public void put(K key, V value) {
		List<V> values = map.get(key);
		if (values == null) {
			values = new LinkedList<V>();
			map.put(key, values);
		}
		values.add(value);
	}

	public boolean containsKey(K key) {
		return map.containsKey(key);
	}

	/**
	 * @return the values under the key, or an empty list
	 */
	public List<V> get(K key) {
		List<V> values = map.get(key);
		return values != null ? new LinkedList<V>(values) : new LinkedList<V>();
	}
}
