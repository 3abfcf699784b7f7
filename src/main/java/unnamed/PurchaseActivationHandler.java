/*
 * Drives an in-app purchase through the billing client, then hands the purchase to license
 * activation. ACTIVATION_ACTIVATE saves the reply channel and initializes billing. INITIALIZE
 * leads to GET_PURCHASES, which reuses a matching existing purchase or generates a purchase
 * request; that request's intent is launched and answered by
 * ACTIVATION_GOOGLE_PLAY_CONFIRMATION_RESULT. Subclasses extend activatePurchase to send the
 * DEXTER request. When the finished broadcast reports success for this address, the purchase is
 * consumed and billing is deinitialized.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.Iterator;
import java.util.List;

import unnamed.ActivationEvent.ActivationResponse;

public abstract class PurchaseActivationHandler extends BaseModule implements BillingCallbacks.BillingListener {
    /**
     * Created lazily by getBillingClient and reset to null when DEINITIALIZE completes.
     */
    private BillingHandler billingClient;
    /**
     * Channel of the last ACTIVATION_ACTIVATE command.
     */
    private ModuleChannel callback;
    /**
     * Saved at GENERATE_PURCHASE_REQUEST; its action is compared with the developer payload of the
     * returned purchase.
     */
    private PendingActionInfo pendingRequest;
    /**
     * The purchase being activated, kept so CONSUME_PURCHASE can be sent after DEXTER succeeds,
     * and cleared once consumption completes.
     */
    private PurchaseInfo purchase = null;


    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage command) {
        switch (command.getCode()) {
            case ACTIVATION_ACTIVATE:
                // initialize billing SDK
                callback = channel;
                MessageSender.sendMessageWithData(getBillingClient(), new PurchaseMessage(
                        PurchaseMessage.PurchaseCommand.INITIALIZE, null));
                break;
            case LICENSE_ACTIVATION_FINISHED_BROADCAST:
                onActivationFinished(command);
                break;
            case ACTIVATION_GOOGLE_PLAY_CONFIRMATION_RESULT:
                // go to dexter activation only when we have the information about purchase,
                // purchase was successful and every information is correct, otherwise cancel the activation
                PurchaseInfo purchase = BillingService.parsePurchaseResult(
                        command.getData(), ProductInfoProvider.getProductInfo().publicKey);
                // Accepted only if parsing with the public key succeeded, the product is this
                // module's, and the payload matches the pending action; otherwise the UI gets
                // ACTIVATION_CANCELED and billing is shut down.
                if (purchase != null
                        && purchase.getProductId().equals(getProductId())
                        && purchase.getDeveloperPayload().equals(pendingRequest.getAction())) {
                    activatePurchase(purchase);
                } else {
                    reply(ReplyCmdCode.ACTIVATION_CANCELED, null);
                    MessageSender.sendMessageWithData(getBillingClient(), new PurchaseMessage(
                            PurchaseMessage.PurchaseCommand.DEINITIALIZE, getProductId()));
                }
                break;
            case BROADCAST_UPDATE_PRODUCT_PRICE:
                // Prices are fetched only while this module is offered; the GET_PRODUCT_PRICE
                // branch of onEvent stores the result.
                if (getStatus() == ModuleState.DEFAULT) {
                    MessageSender.sendMessageWithData(getBillingClient(), new PurchaseMessage(
                            PurchaseMessage.PurchaseCommand.GET_PRODUCT_PRICE, getProductId()));
                }
                break;
            default:
                break;
        }
        // The base class gets every command after this class, whichever case matched.
        super.handleCommand(channel, command);
    }

    private BillingHandler getBillingClient() {
        if (billingClient == null) {
            // The client is bound to the product public key and the "inapp" item type, and reports
            // each step back through onEvent.
            billingClient = new BillingHandler(ProductInfoProvider.getProductInfo().publicKey, "inapp");
            billingClient.setListener(this);
        }
        return billingClient;
    }

    @Override
    public void onEvent(int resultCode, Object data) {
        PurchaseMessage message = (PurchaseMessage) data;
        // 0 means success; 1 and a failed run (-4) are reported as an error. Any other code is ignored.
        if (resultCode == BillingCallbacks.EVENT_HANDLED) {
            switch (message.getCommand()) {
                case DEINITIALIZE:
                    // With the field cleared, the next getBillingClient call builds and registers
                    // a new client.
                    billingClient = null;
                    break;
                case INITIALIZE:
                    // check if purchase already exists for this customer
                    MessageSender.sendMessageWithData(getBillingClient(), new PurchaseMessage(
                            PurchaseMessage.PurchaseCommand.GET_PURCHASES, null));
                    break;
                case GET_PURCHASES:
                    // find out if purchases with specific productId exists
                    PurchaseInfo result = null;
                    List purchases = (List) message.getData();
                    // The first purchase whose package and product id both match is used; an empty
                    // list leads to a new purchase request.
                    for (Iterator iter = purchases.iterator(); iter.hasNext();) {
                        PurchaseInfo purchase = (PurchaseInfo) iter.next();
                        if (DeviceInfo.getPackageName().equals(purchase.getPackageName())
                                && getProductId().equals(purchase.getProductId())) {
                            result = purchase;
                            break;
                        }
                    }
                    if (result != null) {
                        activatePurchase(result);
                    } else {
                        // generate new purchase request
                        MessageSender.sendMessageWithData(getBillingClient(), new PurchaseMessage(
                                PurchaseMessage.PurchaseCommand.GENERATE_PURCHASE_REQUEST, getProductId()));
                    }
                    break;
                case GENERATE_PURCHASE_REQUEST:
                    pendingRequest = (PendingActionInfo) message.getData(); // save pending request for
                                                                            // comparing after result
                    ActivityLauncher.startActivityForSender(pendingRequest.getPendingIntent().getIntentSender(),
                            getAddress(), CmdCode.ACTIVATION_GOOGLE_PLAY_CONFIRMATION_RESULT);
                    break;
                case CONSUME_PURCHASE:
                    // consume of purchase finished
                    purchase = null;
                    // After consumption the billing session is closed, and its completion clears
                    // the client.
                    MessageSender.sendMessageWithData(getBillingClient(), new PurchaseMessage(
                            PurchaseMessage.PurchaseCommand.DEINITIALIZE, getProductId()));
                    break;
                case GET_PRODUCT_PRICE:
                    // Only a String price is stored; any other data keeps the previous price.
                    if (message.getData() instanceof String) {
                        SettingsAccessor.setSetting(SettingKey.PRODUCT_PRICE, (String) message.getData());
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == 1 || resultCode == BillingCallbacks.EVENT_FAILED) {
            // A failure while initializing is reported with code 3, and a failure in any later
            // billing step with code 1.
            reply(ReplyCmdCode.ACTIVATION_FINISHED_WITH_ERROR, new ActivationResult(
                    message.getCommand() == PurchaseMessage.PurchaseCommand.INITIALIZE ? 3 : 1, 0));
        }
    }

    /**
     * Base step of activation: remembers the purchase for consumption, saves its purchase time for
     * the statistics event, and tells the UI to wait for DEXTER. Subclasses send their DEXTER
     * request first and then call this.
     */
    protected void activatePurchase(PurchaseInfo purchase) {
        this.purchase = purchase;
        SettingsAccessor.setSetting(SettingKey.PURCHASE_TIME, Long.valueOf(purchase.getPurchaseTime()));
        Logger.log(4, PurchaseActivationHandler.class, "activatePurchaseOnDexter purchase:", purchase);

        reply(ReplyCmdCode.ACTIVATION_WAIT_FOR_DEXTER_ACTIVATION, null);
    }

    /**
     * Handle activation response and if activation of license was successful consume purchase.
     *
     * @param command
     *            Command message with activation statuses.
     */
    private void onActivationFinished(final CommandMessage command) {
        ActivationResponse response = (ActivationResponse) command.getData();
        // Broadcasts for other modules and failed results are ignored, so after a failed
        // activation the purchase stays unconsumed.
        if (response.getAddress() == getAddress() && response.getResult().getCode() == 0) {
            MessageSender.sendMessageWithData(getBillingClient(), new PurchaseMessage(
                    PurchaseMessage.PurchaseCommand.CONSUME_PURCHASE, purchase));
            onPurchaseCompleted();
        }
    }

    /**
     * Runs after a successful activation has sent the consume request; it does nothing here.
     */
    protected void onPurchaseCompleted() {

    }

    /**
     * Should be overridden by subclass and return appropriate product id.
     */
    protected abstract String getProductId();

    /**
     * Replies go only to the channel of the last activation request and are dropped while none is
     * set.
     */
    private void reply(ReplyCmdCode cmd, Object data) {
        if (callback != null) {
            ReplyMessage message = new ReplyMessage(cmd, data);
            callback.onReply(message);
        }
    }
}
