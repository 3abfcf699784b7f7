/*
 * Returns the product configuration held by the registered CustomConfigLoader.
 */
package unnamed;

/**
 * Configuration data.
 */
public class ProductInfoProvider {

	public static CustomConfig getProductInfo() {
		return ServiceLocator2.get(CustomConfigLoader.class).getConfig();
	}
}
