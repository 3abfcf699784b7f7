package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Runs the purchase messages of a store purchase against the billing service, one after another.
 * A message that succeeds is reported as event 0 and one that fails as event 1, both with the
 * message, which carries the answer as its data.
 */
public class BillingHandler extends BillingCallbacks {
    private final BillingService billing = new BillingService();
    private final String publicKey;
    private final String itemType;

    /**
     * @param publicKey the key purchases are signed with
     * @param itemType the kind of products handled, such as "inapp"
     */
    public BillingHandler(String publicKey, String itemType) {
        this.publicKey = publicKey;
        this.itemType = itemType;
    }

    @Override
    public void onMessage(Object data) {
        PurchaseMessage message = (PurchaseMessage) data;
        setResult(message);
        if (handle(message)) {
            complete(message);
        } else {
            notifyState(1, message);
        }
    }

    private boolean handle(PurchaseMessage message) {
        switch (message.getCommand()) {
            case INITIALIZE:
                return billing.bindService() && billing.isBillingSupported(itemType);
            case DEINITIALIZE:
                billing.unbindService();
                return true;
            case GET_PURCHASES: {
                List<PurchaseInfo> purchases = billing.getPurchases(itemType, publicKey);
                message.setData(purchases);
                return purchases != null;
            }
            case CONSUME_PURCHASE:
                return billing.consumePurchase((PurchaseInfo) message.getData());
            case GENERATE_PURCHASE_REQUEST: {
                PendingActionInfo request = billing.getBuyIntent((String) message.getData(), itemType);
                message.setData(request);
                return request != null;
            }
            case GET_PRODUCT_PRICE: {
                List<SkuInfo> details = billing.getSkuDetails(Collections.singletonList((String) message.getData()), itemType);
                if (details == null || details.isEmpty()) {
                    return false;
                }
                message.setData(details.get(0).getPrice());
                return true;
            }
            default:
                return false;
        }
    }
}
