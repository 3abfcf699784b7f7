package unnamed;

/**
 * A value shown in a picker under a label of its own.
 */
public class GroupItem<T> {
	private final String label;
	private final T value;

	public GroupItem(String label, T value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public T getValue() {
		return value;
	}

	@Override
	public String toString() {
		return label;
	}
}
