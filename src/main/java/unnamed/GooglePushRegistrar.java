/*
 * Handles Google push registration. register and unregister each send a request object to one
 * lazily created GcmRegistrationTask, built with the product's sender ID. GooglePushCallback
 * reports completion back to this module's onRegistered and onUnregistered.
 */
package unnamed;

public class GooglePushRegistrar extends PushMessagingModule {

    private GcmRegistrationTask registrar;

    @Override
    protected void register() {
        // Registration is asynchronous; the new ID arrives later through GooglePushCallback, not
        // from this call.
        MessageSender.sendMessageWithData(getRegistrar(),
                new GcmRegistrationTask.RegisterRequest(GcmRegistrationTask.Operation.REGISTER));
    }

    @Override
    protected void unregister() {
        MessageSender.sendMessageWithData(getRegistrar(),
                new GcmRegistrationTask.RegisterRequest(GcmRegistrationTask.Operation.UNREGISTER));
    }

    @Override
    protected Provider getProvider() {
        return Provider.GOOGLE;
    }

    /**
     * The task is created on first use and reused, so one listener and one sender ID serve every
     * request.
     */
    private GcmRegistrationTask getRegistrar() {
        if (registrar == null) {
            registrar = new GcmRegistrationTask(ProductInfoProvider.getProductInfo().senderId);
            registrar.setListener(new GooglePushCallback(this));
        }
        return registrar;
    }
}
