package unnamed;

class QuarantineWorkerListener implements BillingCallbacks.BillingListener {

    final QuarantineModule owner;

    QuarantineWorkerListener(QuarantineModule owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(int eventType, Object data) {
        {
            CodedMessage codedMessage = (CodedMessage) data;
            switch (eventType) {
                // Event 0 goes to dispatchWorkerResult and event 1 to handleWorkerRequest. Other
                // event types are ignored.
                case 0: {
                    owner.dispatchWorkerResult(codedMessage);
                    break;
                }
                case 1: {
                    owner.handleWorkerRequest(codedMessage, data);
                    break;
                }
            }
        }
    }
}
