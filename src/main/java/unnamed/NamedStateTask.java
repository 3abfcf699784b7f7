/*
 * Completes with the current user id read from a PurchaseManager, calling fail first when the id
 * is null.
 */
package unnamed;

public class NamedStateTask extends BillingCallbacks {

    private PurchaseManager source = new PurchaseManager();

    @Override
    public void execute() {
        String state = source.currentUserId();
        
        if (state == null) {
            fail();
        }
        
        complete(state);
    }
}
