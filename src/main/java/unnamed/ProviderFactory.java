/*
 * Static helpers that wrap a producer, a fixed value or a setting key as a Provider.
 */
package unnamed;

public class ProviderFactory {

	public static <T> Provider<T> ofProvider(Producer<T> supplier) {
		return new ProviderWrapper<>(supplier);
	}
	
	public static <T> Provider<T> ofValue(T value) {
		return new ValueProvider<>(value);
	}

	public static <T> Provider<T> ofSupplier(SettingKey<T> supplier) {
		return new SupplierProvider<>(supplier);
	}
}
