// Stand-in for Amazon's in-app purchasing SDK purchase receipt (see PurchasingManager).
package com.amazon.inapp.purchasing;

/**
 * Proof of a purchase: the product and the token the store issued for it.
 */
public class Receipt {

	private final String sku;
	private final String purchaseToken;

	public Receipt(String sku, String purchaseToken) {
		this.sku = sku;
		this.purchaseToken = purchaseToken;
	}

	public String getSku() {
		return sku;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}
}
