package unnamed;

class ValueProvider<T> implements Provider<T> {

	private final T value;

	public ValueProvider(T value) {
		this.value = value;
	}

	@Override
	public T get(Key key) {
		return value;
	}
}
