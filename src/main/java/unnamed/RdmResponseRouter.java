/*
 * Listener on the provider's RequestQueue that turns finished or failed requests into callback
 * calls. A persistent request still holding the shared RESULT_FAILURE goes into pendingRequests
 * instead, with no callback. Any other request is removed from that list, and its callback, if
 * present, gets onSuccess or onFailure according to the result code.
 */
package unnamed;

import java.util.Arrays;

class RdmResponseRouter implements BillingCallbacks.BillingListener {
    final RdmProvider provider;

    RdmResponseRouter(RdmProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onEvent(int code, Object result) {
        RdmRequest.RdmRequestCallback callback;
        boolean failed;

        // Other event codes, and results that are not an RdmRequest, are ignored.
        if ((code == BillingCallbacks.EVENT_FINISHED || code == BillingCallbacks.EVENT_FAILED) && (result instanceof RdmRequest)) {
            RdmRequest request = (RdmRequest)result;
            callback = request.getCallback();

            if (request.isPersistent() && request.getResult() == RdmRequest.RESULT_FAILURE) {
                // a failed persistent request is kept for resending
                if (!provider.pendingRequests.contains(request)) {
                    provider.pendingRequests.add(request);
                }
            } else {
                // Removes every equal occurrence, so a resent request that has now finished leaves
                // the list.
                provider.pendingRequests.removeAll(Arrays.asList(new RdmRequest[] { request }));

                // Requests built with a null callback finish silently.
                if (callback != null) {
                    result = request.getResult();
                    failed = ((RdmRequest.RdmRequestResult) result).isFailure();

                    if (failed) {
                        callback.onFailure((RdmRequest.RdmRequestResult) result);
                    } else {
                        callback.onSuccess((RdmRequest.RdmRequestResult) result);
                    }
                }
            }
        }
    }

}
