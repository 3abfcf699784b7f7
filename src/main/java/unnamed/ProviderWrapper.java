package unnamed;

class ProviderWrapper<T> implements Provider<T> {

	private final Producer<T> producer;

	public ProviderWrapper(Producer<T> producer) {
		this.producer = producer;
	}

	@Override
	public T get(Key key) {
		return producer.produce();
	}
}
