// Stand-in for Amazon's in-app purchasing SDK entry point; answers unpaid.
package com.amazon.inapp.purchasing;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Takes requests and answers them to the registered observer from a thread of its own, as a store
 * where nothing can be bought: the user id is known, no product is available, and every purchase
 * fails.
 * <p>
 * Only test code may call {@link #setPaidForTest}: it makes one product available and its purchase
 * succeed with the given receipt token, until it is cleared with a null sku.
 */
public final class PurchasingManager {

	private static final String USER_ID = "stand-in-user";
	private static final AtomicLong requestIds = new AtomicLong();

	private static volatile BasePurchasingObserver observer;
	private static volatile String paidSku;
	private static volatile String paidPrice;
	private static volatile String paidToken;

	private PurchasingManager() {
	}

	/**
	 * For tests only: the product that is on sale and paid for, or null for none.
	 */
	public static void setPaidForTest(String sku, String price, String purchaseToken) {
		paidSku = sku;
		paidPrice = price;
		paidToken = purchaseToken;
	}

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		deliver(new Runnable() {
			@Override
			public void run() {
				observer.onSdkAvailable(true);
			}
		});
	}

	public static String initiateGetUserIdRequest() {
		final String requestId = nextRequestId();
		deliver(new Runnable() {
			@Override
			public void run() {
				observer.onGetUserIdResponse(new GetUserIdResponse(requestId,
						GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, USER_ID));
			}
		});
		return requestId;
	}

	public static String initiateItemDataRequest(Set<String> skus) {
		final String requestId = nextRequestId();
		final Map<String, Item> items = new HashMap<String, Item>();
		String sku = paidSku;
		if (sku != null && skus.contains(sku)) {
			items.put(sku, new Item(sku, paidPrice));
		}
		final ItemDataResponse.ItemDataRequestStatus status = items.size() == skus.size()
				? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL
				: ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS;
		deliver(new Runnable() {
			@Override
			public void run() {
				observer.onItemDataResponse(new ItemDataResponse(requestId, status, items));
			}
		});
		return requestId;
	}

	public static String initiatePurchaseRequest(String sku) {
		final String requestId = nextRequestId();
		final PurchaseResponse response = sku != null && sku.equals(paidSku)
				? new PurchaseResponse(requestId, PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, new Receipt(sku, paidToken))
				: new PurchaseResponse(requestId, PurchaseResponse.PurchaseRequestStatus.FAILED, null);
		deliver(new Runnable() {
			@Override
			public void run() {
				observer.onPurchaseResponse(response);
			}
		});
		return requestId;
	}

	private static String nextRequestId() {
		return String.valueOf(requestIds.incrementAndGet());
	}

	private static void deliver(Runnable answer) {
		if (observer != null) {
			Thread thread = new Thread(answer, "PurchasingManager");
			thread.setDaemon(true);
			thread.start();
		}
	}
}
