package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its signed purchase data (JSON) and the signature.
 */
public class PurchaseInfo {

	private final String originalJson;
	private final String signature;
	private String orderId;
	private String packageName;
	private String productId;
	private long purchaseTime;
	private int purchaseState;
	private String developerPayload;
	private String purchaseToken;

	public PurchaseInfo(String purchaseData, String signature) {
		this.originalJson = purchaseData;
		this.signature = signature;
		try {
			JSONObject json = new JSONObject(purchaseData);
			orderId = json.optString("orderId");
			packageName = json.optString("packageName");
			productId = json.optString("productId");
			purchaseTime = json.optLong("purchaseTime");
			purchaseState = json.optInt("purchaseState");
			developerPayload = json.optString("developerPayload");
			purchaseToken = json.optString("token", json.optString("purchaseToken"));
		} catch (JSONException e) {
			Logger.log(16, PurchaseInfo.class, "PurchaseInfo()", e);
			productId = "";
			packageName = "";
			developerPayload = "";
		}
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getProductId() {
		return productId;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(" + productId + ", " + orderId + ")";
	}
}
