package unnamed;

/**
 * Reads the setting anew through SettingsAccessor on each get, ignoring the key argument.
 */
class SupplierProvider<T> implements Provider<T> {

	private SettingKey<T> supplier;

	public SupplierProvider(SettingKey<T> getConfig) {
		this.supplier = getConfig;
	}

	@Override
	public T get(Key key) {
		T value = SettingsAccessor.getSetting(supplier);
		return value;
	}

}
