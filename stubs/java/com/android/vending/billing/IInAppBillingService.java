// Stand-in for Google Play's in-app billing service interface (AIDL, API version 3); answers unpaid.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * The calls of Google Play's in-app billing service, version 3. {@link Stub#asInterface} gives a
 * stand-in that answers as a store where nothing has been paid: billing is supported, no product
 * is listed, nothing is owned, and a buy intent is refused as "item unavailable".
 * <p>
 * Only test code may call {@link Stub#setPaidForTest}: it makes the stand-in report one owned
 * purchase (its purchase data and signature, as the test made them) until it is cleared with null.
 */
public interface IInAppBillingService extends IInterface {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {

		private static final int RESULT_OK = 0;
		private static final int RESULT_ITEM_UNAVAILABLE = 4;
		private static final int RESULT_ITEM_NOT_OWNED = 8;

		private static volatile String paidPurchaseData;
		private static volatile String paidSignature;

		/**
		 * For tests only: the purchase the stand-in reports as owned, or null for none.
		 */
		public static void setPaidForTest(String purchaseData, String signature) {
			paidPurchaseData = purchaseData;
			paidSignature = signature;
		}

		public static IInAppBillingService asInterface(IBinder binder) {
			return new Stub() {
			};
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return RESULT_OK;
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			Bundle result = new Bundle();
			result.putInt("RESPONSE_CODE", RESULT_OK);
			result.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
			return result;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle result = new Bundle();
			result.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
			return result;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			String purchaseData = paidPurchaseData;
			String signature = paidSignature;
			if (purchaseData != null && signature != null) {
				data.add(purchaseData);
				signatures.add(signature);
			}
			Bundle result = new Bundle();
			result.putInt("RESPONSE_CODE", RESULT_OK);
			result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
			result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return result;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return paidPurchaseData != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
		}
	}
}
