/*
 * Bridges the send queue's callbacks to the module: an EVENT_HANDLED result is taken as the
 * processed ModuleMessage and handed to that message's own listener, while every other event is
 * dropped.
 */
package unnamed;

class CharonQueueListener implements BillingCallbacks.BillingListener {
    final CharonSenderModule owner;

    CharonQueueListener(CharonSenderModule instance) {
        owner = instance;
    }

    @Override
    public void onEvent(int task, Object result) {
        switch (task) {
            case BillingCallbacks.EVENT_HANDLED:
                ModuleMessage msg = (ModuleMessage) result;
                msg.getListener().onMessage(msg);
                break;
            default:
                break;
        }
    }
}
