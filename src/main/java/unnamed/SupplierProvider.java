package unnamed;

class SupplierProvider<T> implements Provider<T> {

	private PrefKey<T> supplier;

	public SupplierProvider(PrefKey<T> getConfig) {
		this.supplier = getConfig;
	}

	@Override
	public T get(Key key) {
		// The key argument is not used; the value comes straight from the stored setting.
		T value = Preferences.getSetting(supplier);
		return value;
	}

}
