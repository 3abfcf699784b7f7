/*
 * Drives an in-app purchase that ends in a license activation. An ACTIVATION_ACTIVATE command asks
 * a ProductRequestHandler to buy getProductId(), and the billing callback arrives in onEvent. A
 * successful purchase's receipt id is stored in settings and handed to startPurchase. While that
 * receipt is stored, activation skips buying and resumes with it; it is cleared only when a
 * successful license activation for this module's address is broadcast. Replies go to the channel
 * captured by the last ACTIVATION_ACTIVATE.
 */
package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

public abstract class AbstractPurchaseActivation extends BaseModule implements BillingCallbacks.BillingListener {

    /**
     * Set only by ACTIVATION_ACTIVATE; until then reply() drops every result.
     */
    private ModuleChannel responder;

    @Override
    public void handleCommand(ModuleChannel responder, CommandMessage cmd) {
        switch (cmd.getCode()) {
            case ACTIVATION_ACTIVATE:
                this.responder = responder;
                // A receipt left from an earlier purchase whose activation has not yet succeeded;
                // resuming with it avoids buying the product a second time.
                String pending = SettingsAccessor.getSetting(SettingKey.PENDING_PURCHASE_PRODUCT);
                if (TextUtils2.isEmpty(pending)) {
                    MessageSender.sendMessageWithData(createPurchaseRequest(),
                            new ProductRequestHandler.ProductRequest(ProductRequestHandler.ProductRequest.RequestType.PURCHASE_PRODUCT,
                                    getProductId()));
                } else {
                    startPurchase(pending);
                }
                break;
            case BROADCAST_UPDATE_PRODUCT_PRICE:
                // The price refresh is skipped whenever the subclass reports any status other than
                // DEFAULT.
                if (getStatus() == ModuleState.DEFAULT) {
                    MessageSender.sendMessageWithData(createPurchaseRequest(),
                            new ProductRequestHandler.ProductRequest(ProductRequestHandler.ProductRequest.RequestType.GET_PRODUCT_PRICE,
                                    getProductId()));
                }
                break;
            case LICENSE_ACTIVATION_FINISHED_BROADCAST:
                handleLicenseActivated(cmd);
                break;
        }

        // Runs after the switch for every code, so the base module sees the command even when it
        // was handled here.
        super.handleCommand(responder, cmd);
    }

    private ProductRequestHandler createPurchaseRequest() {
        ProductRequestHandler request = new ProductRequestHandler();
        request.setListener(this);
        return request;
    }

    @Override
    public void onEvent(int callbackId, Object arg) {
        // Cast before the switch, so every billing callback must carry a ProductRequest.
        ProductRequestHandler.ProductRequest request = (ProductRequestHandler.ProductRequest) arg;

        switch (callbackId) {
            case BillingCallbacks.EVENT_HANDLED:
                switch (request.getType()) {
                    case PURCHASE_PRODUCT:
                        PurchaseProduct product = (PurchaseProduct) request.getPayload();
                        // FAILED and NONE both end with an error reply and store no receipt.
                        if (PurchaseProduct.FAILED == product || PurchaseProduct.NONE == product) {
                            reply(ReplyCmdCode.ACTIVATION_FINISHED_WITH_ERROR,
                                    new ActivationResult(1, 0));
                        } else if (PurchaseProduct.CANCELED == product) {
                            reply(ReplyCmdCode.ACTIVATION_CANCELED, null);
                        } else {
                            // Stored before startPurchase so that, if activation doesn't complete,
                            // the next ACTIVATION_ACTIVATE resumes with this receipt.
                            String pending = product.getReceiptId();
                            SettingsAccessor.setSetting(SettingKey.PENDING_PURCHASE_PRODUCT, pending);
                            startPurchase(pending);
                        }
                        break;
                    case GET_PRODUCT_PRICE:
                        // Non-string payloads leave the stored price unchanged.
                        if (request.getPayload() instanceof String) {
                            SettingsAccessor.setSetting(SettingKey.PRODUCT_PRICE,
                                    (String) request.getPayload());
                        }
                        break;
                }
                break;
            case BillingCallbacks.EVENT_FAILED:
                reply(ReplyCmdCode.ACTIVATION_FINISHED_WITH_ERROR,
                        new ActivationResult(1, 0));
                break;
        }
    }

    /**
     * Receives the receipt id despite the parameter name. Subclasses send their activation request
     * first and then call this, so the wait reply follows the request.
     */
    protected void startPurchase(String productId) {
        Logger.log(4, AbstractPurchaseActivation.class, new Object[]{"activatePurchaseOnDexter()"});
        reply(ReplyCmdCode.ACTIVATION_WAIT_FOR_DEXTER_ACTIVATION, null);
    }

    private void handleLicenseActivated(CommandMessage cmd) {
        ActivationEvent.ActivationResponse response = (ActivationEvent.ActivationResponse) cmd
                .getData();
        // Responses for other modules or with a nonzero code leave the pending receipt in place.
        if (response.getAddress() == getAddress() &&
                response.getResult().getCode() == 0) {
            SettingsAccessor.setSetting(SettingKey.PENDING_PURCHASE_PRODUCT, (String) null);
        }
    }

    private void reply(ReplyCmdCode code, Object data) {
        if (responder != null) {
            ReplyMessage reply = new ReplyMessage(code, data);
            responder.onReply(reply);
        }
    }

    protected abstract String getProductId();
}
