/*
 * Serves purchase and price requests through a PurchaseManager and writes each answer back into
 * the request's payload, so the caller reads the result from the same object it sent.
 */
package unnamed;

public class ProductRequestHandler extends BillingCallbacks {

    public static class ProductRequest {
        
        public static enum RequestType {
                        PURCHASE_PRODUCT,
                        GET_PRODUCT_PRICE
        }
        
        private RequestType type;
        /**
         * Holds the product string on the way in and the PurchaseManager result on the way out.
         */
        private Object payload;
        
        public ProductRequest(RequestType type, Object payload) {
            this.type = type;
            this.payload = payload;
        }
        
        public RequestType getType() {
            return type;
        }
        
        public Object getPayload() {
            return payload;
        }
    }
    
    private PurchaseManager billing;
    
    public ProductRequestHandler() {
        billing = new PurchaseManager();
    }
    
    @Override
    protected boolean process(Object request) {
        ProductRequest message = (ProductRequest) request;
        return handleRequest(message);
    }
    
    /**
     * Both handled types cast the payload to String, and the method returns true for every request
     * type.
     */
    protected boolean handleRequest(ProductRequest request) {
        switch (request.type) {
            case PURCHASE_PRODUCT:
                request.payload = billing.purchase((String)request.payload);
                break;
            case GET_PRODUCT_PRICE:
                request.payload = billing.getPrice((String)request.payload);
                break;
            default:
                break;
        }
        
        return true;
    }
}
