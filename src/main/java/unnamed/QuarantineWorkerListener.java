package unnamed;

class QuarantineWorkerListener implements BillingCallbacks.BillingListener {

    final QuarantineModule owner;

    QuarantineWorkerListener(QuarantineModule owner) {
        this.owner = owner;
    }

    @Override
    public void onWorkerEvent(int eventType, Object listener) {
        // Events that arrive while no reply channel is set are dropped entirely, including results
        // that would clear busy.
        if(owner.replyChannel != null) {
            CodedMessage codedMessage = (CodedMessage) listener;
            switch (eventType) {
                // Event 0 goes to dispatchWorkerResult and event 1 to handleWorkerRequest. Other
                // event types are ignored.
                case 0: {
                    owner.dispatchWorkerResult(codedMessage);
                    break;
                }
                case 1: {
                    owner.handleWorkerRequest(codedMessage, listener);
                    break;
                }
            }
        }
    }
}
