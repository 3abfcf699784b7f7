/*
 * Wraps a connection to the Play in-app billing service (API version 3) and turns its Bundle
 * replies into SkuInfo, PurchaseInfo and PendingActionInfo objects. bindService must run first: it
 * binds through the application object and blocks on connectionLatch until a permit is released.
 * isBillingSupported, getSkuDetails, getPurchases and getBuyIntent then check the connection and
 * treat response code 0 as success. Remote calls log and swallow RemoteException, so callers get
 * an empty list, false or null rather than an exception. Purchases are kept only when their
 * signature verifies against the supplied public key, or when they are test products in a test
 * environment.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.quanorix.ems2.core.EmsApplication;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Class represents connection to billing service and has methods for calling the service.
 */
public class BillingService
{
	/**
	 * Remote binder. It is package-visible, so other classes in this package can assign it, and
	 * isConnected reads null as not connected.
	 */
	IInAppBillingService	billingService;

	/**
	 * Starts with zero permits, so the acquire in bindService blocks until some other code
	 * releases one.
	 */
	Semaphore				connectionLatch				= new Semaphore(0);

	/**
	 * Built with this instance. The same object is passed to both bindService and unbindService,
	 * which Android needs to match the binding.
	 */
	private ServiceConnection	serviceConnection			= new BillingServiceConnection(this);

	/**
	 * Returns whether billingService is set once the wait is over, not just whether binding was
	 * accepted.
	 */
	public boolean bindService()
	{
		boolean bindSuccessful = ServiceLocator2.getService(EmsApplication.class).bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				serviceConnection,
				Context.BIND_AUTO_CREATE);

		// When binding is refused no connection will come, so the wait is skipped and isConnected
		// reports the current state.
		if (bindSuccessful)
		{
			// wait for the service connection callback
			try
			{
				connectionLatch.acquire();
			}
			catch (InterruptedException e)
			{
				// An interrupted wait is logged, not rethrown. The result then depends only on
				// whether billingService was already set.
				Logger.log(16, BillingService.class, "${24}", e);
			}
		}

		return isConnected();
	}

	public boolean isConnected()
	{
		return billingService != null;
	}

	public void unbindService()
	{
		// Unbinds only while billingService is set.
		if (isConnected())
		{
			ServiceLocator2.getService(EmsApplication.class).unbindService(serviceConnection);
		}
	}

	/**
	 * Logs and returns false when not connected, which lets each query fall through to its empty
	 * default.
	 */
	private boolean checkConnected()
	{
		boolean connected = true;
		if (!isConnected())
		{
			Logger.log(16, BillingService.class, "${25}");
			connected = false;
		}

		return connected;
	}

	public boolean isBillingSupported(String itemType)
	{
		boolean billingSupported = false;
		if (checkConnected())
		{
			try
			{
				// Response code 0 is the billing API's OK result. Any other code, a missing
				// connection or a RemoteException gives false.
				billingSupported = billingService.isBillingSupported(3, DeviceInfo.getPackageName(), itemType) == 0;
			}
			catch (RemoteException e)
			{
				Logger.log(16, BillingService.class, "${26}", e);
			}
		}

		return billingSupported;
	}

	public List<SkuInfo> getSkuDetails(List<String> productIds, String itemType)
	{
		List<SkuInfo> items = new LinkedList<SkuInfo>();

		if (checkConnected())
		{
			// The ids are copied into an ArrayList because Bundle.putStringArrayList takes one.
			// The caller's list is not modified.
			ArrayList<String> skuList = new ArrayList<String>(productIds);
			Bundle querySkus = new Bundle();
			querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
			try
			{
				Bundle skuDetails = billingService.getSkuDetails(3, DeviceInfo.getPackageName(), itemType, querySkus);

				int response = skuDetails.getInt("RESPONSE_CODE");
				// A non-zero response leaves the list empty. On success each DETAILS_LIST entry
				// becomes one SkuInfo, in the service's order.
				if (response == 0)
				{
					ArrayList<String> rawProductDetails = skuDetails.getStringArrayList("DETAILS_LIST");

					for (String rawProductDetail : rawProductDetails)
					{
						items.add(new SkuInfo(rawProductDetail));
					}
				}
			}
			catch (RemoteException e)
			{
				Logger.log(16, BillingService.class, "${27}", e);
			}
		}

		return items;
	}

	public List<PurchaseInfo> getPurchases(String itemType, String pk)
	{
		List<PurchaseInfo> purchaseItems = new LinkedList<PurchaseInfo>();

		if (checkConnected())
		{
			try
			{
				// The key is decoded once and reused for every purchase in the reply.
				PublicKey publicKey = LicenseVerifier.decodePublicKey(pk);
				String continuationToken = null;
				do
				{
					Bundle ownedItems = billingService.getPurchases(3, DeviceInfo.getPackageName(), itemType, continuationToken);
					int response = ownedItems.getInt("RESPONSE_CODE");
					if (response == 0)
					{
						ArrayList<String> purchaseDataList =
								ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

						// A null or empty data list adds nothing. Signatures are paired with
						// purchases by index, so entry i of INAPP_DATA_SIGNATURE_LIST must belong
						// to entry i of the data list.
						if ((purchaseDataList != null) && purchaseDataList.size() > 0)
						{
							ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

							for (int i = 0; i < purchaseDataList.size(); i++)
							{
								PurchaseInfo purchase =
										new PurchaseInfo(purchaseDataList.get(i), signatureList.get(i));

								// A purchase is kept if the build is a test environment and its
								// product id starts with android.test, which skips the signature
								// check for the platform's static test products. It is also kept
								// if its signature verifies. Otherwise it is logged and dropped.
								if ((DeviceInfo.isTestEnvironment() && purchase.getProductId().startsWith("android.test"))
										|| LicenseVerifier.verifySignature(publicKey, purchaseDataList.get(i), signatureList.get(i)))
								{
									purchaseItems.add(purchase);
								}
								else
								{
									Logger.log(16, BillingService.class, "${28}", purchase);
								}
							}
						}
					}
				} while ((continuationToken != null) && (continuationToken.length() != 0));
			}
			catch (RemoteException e)
			{
				Logger.log(16, BillingService.class, "${29}", e);
			}
		}

		return purchaseItems;
	}

	public PendingActionInfo getBuyIntent(String productId, String itemType)
	{
		// Stays null when disconnected, when the response code is non-zero, or on RemoteException.
		PendingActionInfo buyIntentInfo = null;

		if (checkConnected())
		{
			try
			{
				// The payload is built before the request and is returned together with the
				// pending intent in PendingActionInfo.
				String developerPayload = LicenseVerifier.buildActivationInfo();
				Bundle buyIntentBundle =
						billingService.getBuyIntent(3, DeviceInfo.getPackageName(), productId, itemType, developerPayload);

				int response = buyIntentBundle.getInt("RESPONSE_CODE");
				if (response == 0)
				{
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					buyIntentInfo = new PendingActionInfo(pendingIntent, developerPayload);
				}
			}
			catch (RemoteException e)
			{
				Logger.log(16, BillingService.class, "${30}", e);
			}
		}

		return buyIntentInfo;
	}

	/**
	 * Consume purchase.
	 *
	 * @param purchase
	 *		  Purchase to consume.
	 * @return True if purchase consumed.
	 */
	public boolean consumePurchase(PurchaseInfo purchase)
	{
		// The initial true is always overwritten, either by the response check or by false after a
		// RemoteException.
		boolean consumed = true;
		try
		{
			int response = billingService.consumePurchase(3, DeviceInfo.getPackageName(), purchase.getPurchaseToken());
			consumed = response == 0;
		}
		catch (RemoteException e)
		{
			Logger.log(16, BillingService.class, "${31}", e);
			consumed = false;
		}

		return consumed;
	}

	/**
	 * Parse intent result to get purchase data.
	 *
	 * @param result
	 *		  Result of pending intent with purchase details in intent extras.
	 * @param pk
	 *		  Public key used to validate purchase signature.
	 * @return Purchase details, or null if missing or not verified.
	 */
	public static PurchaseInfo parsePurchaseResult(Object result, String pk)
	{
		PurchaseInfo purchase = null;
		if (result instanceof Intent)
		{
			Intent resultIntent = (Intent) result;
			// A missing RESPONSE_CODE extra reads as 0. In that case only the presence and
			// verification of the data and signature decide the result.
			int responseCode = resultIntent.getIntExtra("RESPONSE_CODE", 0);
			if (responseCode == 0)
			{
				String purchaseData = resultIntent.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = resultIntent.getStringExtra("INAPP_DATA_SIGNATURE");

				// Both extras must be present. The same test-product bypass as in getPurchases
				// applies; otherwise the signature is checked against pk, which is decoded anew on
				// each call.
				if ((purchaseData != null) && (dataSignature != null))
				{
					PurchaseInfo parsedPurchase = new PurchaseInfo(purchaseData, dataSignature);

					if (((DeviceInfo.isTestEnvironment())
							&& parsedPurchase.getProductId().startsWith("android.test"))
							|| LicenseVerifier.verifySignature(LicenseVerifier.decodePublicKey(pk), purchaseData, dataSignature))
					{
						purchase = parsedPurchase;
					}
				}
			}
		}

		return purchase;
	}
}
