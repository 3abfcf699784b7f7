// Stand-in for Amazon's in-app purchasing SDK observer base class (see PurchasingManager).
package com.amazon.inapp.purchasing;

import android.content.Context;

/**
 * Receives the answers to the requests made through {@link PurchasingManager}.
 */
public abstract class BasePurchasingObserver {

	private final Context context;

	public BasePurchasingObserver(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void onSdkAvailable(boolean isTestMode) {
	}

	public void onGetUserIdResponse(GetUserIdResponse response) {
	}

	public void onItemDataResponse(ItemDataResponse response) {
	}

	public void onPurchaseResponse(PurchaseResponse response) {
	}
}
