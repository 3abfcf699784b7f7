/*
 * Listens on GcmRegistrationTask and turns a finished register or unregister request into
 * onRegistered with the new ID, or onUnregistered, on the owning registrar. Other result codes and
 * other data types are ignored.
 */
package unnamed;

class GooglePushCallback implements BillingCallbacks.BillingListener {

    final GooglePushRegistrar owner;

    GooglePushCallback(GooglePushRegistrar owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(int resultCode, Object data) {
        switch (resultCode) {
            case BillingCallbacks.EVENT_FINISHED:
                // instanceof also filters out null data.
                if (data instanceof GcmRegistrationTask.RegisterRequest) {
                    GcmRegistrationTask.RegisterRequest request = (GcmRegistrationTask.RegisterRequest) data;
                    switch (request.getOperation()) {
                        case REGISTER:
                            owner.onRegistered(request.getRegistrationId());
                            break;
                        case UNREGISTER:
                            owner.onUnregistered();
                            break;
                    }
                }
                break;
        }
    }
}
