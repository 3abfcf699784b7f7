/*
 * Forwards quarantine worker events to the owning module: the event data is cast to CodedMessage,
 * EVENT_DONE goes to dispatchWorkerResult, and EVENT_FAILED goes to handleWorkerRequest.
 */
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
                // Other event types are ignored.
                case QuarantineWorker.EVENT_DONE: {
                    owner.dispatchWorkerResult(codedMessage);
                    break;
                }
                case QuarantineWorker.EVENT_FAILED: {
                    // The same object is passed both as message and as data, so the restore-failed
                    // reply carries the CodedMessage itself.
                    owner.handleWorkerRequest(codedMessage, data);
                    break;
                }
            }
        }
    }
}
