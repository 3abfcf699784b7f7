package unnamed;

/**
 * Gives a value to a flow; the key is the state of the flow asking.
 */
public interface Provider<T> {
	T get(Key key);
}
