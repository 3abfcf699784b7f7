package unnamed;

import android.content.Context;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.quanorix.ems2.core.EmsApplication;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

/**
 * Turns the asynchronous purchasing observer into blocking calls: each request waits on a
 * semaphore until the observer posts a response. A call on the thread that delivers observer
 * callbacks would wait forever.
 */
public class PurchaseManager {

	private BasePurchasingObserver observer;
	/**
	 * Starts with no permits; each release by the observer lets exactly one waiting request
	 * continue.
	 */
	private Semaphore responseSemaphore = new Semaphore(0);
	private Object pendingResult = null;
	private String pendingRequestId = null;
	private boolean sdkAvailable = false;

	// Blocks until the observer delivers a response for the given request
	private Object awaitResponse(String requestId) {
		// Each permit is paired with the response delivered with it, which may come before this
		// wait starts.
		try {
			this.responseSemaphore.acquire();
		} catch (InterruptedException exc) {
			Logger.log(16, PurchaseManager.class, new Object[] { "${1}", exc });
		}

		// A response whose id differs from this request is dropped and null returned; the id is
		// checked only once the SDK has reported availability.
		if (this.sdkAvailable && !requestId.equals(this.pendingRequestId)) {
			pendingResult = null;
			Logger.log(16, PurchaseManager.class, new Object[] { "${2}" });
		}

		return this.pendingResult;
	}

	private void deliverResponse(Object response, String requestId) {
		this.pendingResult = response;
		this.pendingRequestId = requestId;
		this.responseSemaphore.release();
	}

	private String getUserId() {
		String userId = null;
		// Null when no response arrived, its id did not match, or the request failed.
		GetUserIdResponse response = (GetUserIdResponse) awaitResponse(PurchasingManager.initiateGetUserIdRequest());

		if ((response != null)
				&& (response.getUserIdRequestStatus() != GetUserIdResponse.GetUserIdRequestStatus.FAILED)) {
			userId = response.getUserId();
		}

		return userId;
	}

	private Item fetchItem(String sku) {
		Set<String> requestSkus = new LinkedHashSet<String>();
		requestSkus.add(sku);
		ItemDataResponse ir = (ItemDataResponse) awaitResponse(PurchasingManager.initiateItemDataRequest(requestSkus));

		if (ir != null) {
			if (ir.getItemDataRequestStatus() != ItemDataResponse.ItemDataRequestStatus.FAILED) {
				Map<String, Item> itemData = ir.getItemData();
				if (itemData != null) {
					// Null when the store returned no data for this SKU.
					return itemData.get(sku);
				}
			}
		}

		return null;
	}

	/**
	 * Registers a single observer on first use; every public method calls this before sending a
	 * request.
	 */
	private void ensureObserver() {
		if (this.observer == null) {
			this.observer = new PurchaseObserver(ServiceLocator2.get(EmsApplication.class));
			PurchasingManager.registerObserver(this.observer);
		}
	}

	/**
	 * Returns NONE when there is no user id, the item is unknown, or the status is neither
	 * SUCCESSFUL nor FAILED.
	 */
	public PurchaseProduct purchase(String sku) {
		PurchaseProduct resultData = PurchaseProduct.NONE;

		ensureObserver();

		String userId = getUserId();

		if (userId != null) {
			Item purchaseItem = fetchItem(sku);

			if (purchaseItem != null) {
				PurchaseResponse response = (PurchaseResponse) awaitResponse(PurchasingManager.initiatePurchaseRequest(sku));
				PurchaseResponse.PurchaseRequestStatus status = response == null
						? PurchaseResponse.PurchaseRequestStatus.FAILED : response.getPurchaseRequestStatus();
				if (status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
					// The price comes from the item lookup made before the purchase, not from the
					// receipt.
					resultData = new PurchaseProduct(response.getReceipt().getSku(), response.getReceipt().getPurchaseToken(), userId, purchaseItem.getPrice());
				} else if (status == PurchaseResponse.PurchaseRequestStatus.FAILED) {
					resultData = PurchaseProduct.FAILED;
				}
			}
		}

		return resultData;
	}

	public String currentUserId() {
		ensureObserver();
		return getUserId();
	}

	public String getPrice(String sku) {
		ensureObserver();

		Item purchaseItem = fetchItem(sku);

		if (purchaseItem != null) {
			return purchaseItem.getPrice();
		}

		return null;
	}

	class PurchaseObserver extends BasePurchasingObserver {

		public PurchaseObserver(Context ctx) {
			super(ctx);
		}

		@Override
		public void onSdkAvailable(boolean isTestMode) {
			// Turns on the request id check in awaitResponse.
			sdkAvailable = true;
		}

		@Override
		public void onItemDataResponse(ItemDataResponse response) {
			deliverResponse(response, response.getRequestId());
		}

		@Override
		public void onPurchaseResponse(PurchaseResponse response) {
			deliverResponse(response, response.getRequestId());
		}

		@Override
		public void onGetUserIdResponse(GetUserIdResponse response) {
			deliverResponse(response, response.getRequestId());
		}
	}

}
