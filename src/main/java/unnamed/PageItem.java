package unnamed;

/**
 * One item of a module page: the view id it is shown in, whether it is shown, the state a click
 * on it stands for and the value an on/off box sets.
 */
public interface PageItem<T> {
	int getId();

	boolean isVisible();

	T getState();

	void setValue(Object value);
}
