// Stand-in for Amazon's in-app purchasing SDK product item (see PurchasingManager).
package com.amazon.inapp.purchasing;

/**
 * A product of the store and its price.
 */
public class Item {

	private final String sku;
	private final String price;

	public Item(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}
}
