package unnamed;

/**
 * Outcome of a store purchase: the product bought, the receipt the store issued, the store's user
 * and the price paid; or one of the shared outcomes without a purchase.
 */
public class PurchaseProduct {

	/** No purchase was made: no store user, an unknown product or an unclear answer. */
	public static final PurchaseProduct NONE = new PurchaseProduct(null, null, null, null);
	/** The store refused the purchase. */
	public static final PurchaseProduct FAILED = new PurchaseProduct(null, null, null, null);
	/** The user left the purchase. */
	public static final PurchaseProduct CANCELED = new PurchaseProduct(null, null, null, null);

	private final String sku;
	private final String receiptId;
	private final String userId;
	private final String price;

	public PurchaseProduct(String sku, String receiptId, String userId, String price) {
		this.sku = sku;
		this.receiptId = receiptId;
		this.userId = userId;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public String getReceiptId() {
		return receiptId;
	}

	public String getUserId() {
		return userId;
	}

	public String getPrice() {
		return price;
	}
}
