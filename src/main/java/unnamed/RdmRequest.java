/*
 * Base class for one request to the management server. run builds an identification section with
 * the seat id and a request section that buildPayload fills, then sends the message and logs any
 * error reply. When the payload reply carries no error, readPayload fills the result; otherwise
 * the result holds the error code. After the queue runs the request, RdmResponseRouter reads
 * getResult, the flags and the callback.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPErrorResponse;
import com.quanorix.ems2.nativeapi.ecp.ECPMessage;
import com.quanorix.ems2.nativeapi.ecp.ECPProtocolAPI;

public class RdmRequest {

    public static class RdmRequestResult {

        private long code; // 0 - ok, non-zero - failure
        private Object payload;

        public RdmRequestResult(long code, Object payload) {
            this.code = code;
            this.payload = payload;
        }

        /**
         * Leaves the code at 0, so this result counts as success.
         */
        public RdmRequestResult(Object payload) {
            this.payload = payload;
        }

        public Object getPayload() {
            return payload;
        }

        public long getCode() { return code; }

        public boolean isFailure() { return getCode() != 0L; }
    }

    public interface RdmRequestCallback {
        public void onSuccess(RdmRequestResult result);
        public void onFailure(RdmRequestResult result);
    }

    /**
     * Shared instances. RdmResponseRouter compares with RESULT_FAILURE by identity, so only a
     * request whose send failed in run holds this exact object and is kept for resending.
     */
    public static final RdmRequestResult RESULT_SUCCESS = new RdmRequestResult(0L, null);
    public static final RdmRequestResult RESULT_FAILURE = new RdmRequestResult(1L, null);

    /**
     * A request that never sets its result counts as successful.
     */
    private RdmRequestResult result = RESULT_SUCCESS;
    private RdmRequestCallback callback;
    /**
     * Bit 1 means persistent, bit 2 requires auth and bit 4 cancellable, so flags 3 is persistent
     * and requires auth.
     */
    private int flags;
    /**
     * Read once at construction, so the request carries the seat id stored at that moment, which
     * may be empty.
     */
    private String seatId;

    public RdmRequest(RdmRequestCallback callback) {
        this(callback, 0);
    }

    public RdmRequest(RdmRequestCallback callback, int flags) {
        this.callback = callback;
        this.flags = flags;
        this.seatId = SettingsAccessor.getSetting(SettingKey.SEAT_ID);
    }

    public ECPMessage buildIdentification() {
        ECPMessage identification = new ECPMessage();
        identification.addSection("identification", "meta").addValue("seatid", seatId);

        return identification;
    }

    public void handleResponse(ECPMessage response) {

        ECPErrorResponse errorResponse = response.getErrorResponse();

        if (errorResponse.isError()) {
            Logger.log(8, RdmRequest.class, new Object[]{"handleResponse() ecp message error response: ", errorResponse.getErrorName(), " ", errorResponse.getErrorMessage()});
        }
    }

    protected boolean sendRequest(ECPMessage request, String payloadTag) {
        // Checks the reply already received, through execute; true means the payload reply holds
        // an error.
        return execute(request, "eset-account", payloadTag);
    }

    protected boolean execute(ECPMessage request, String responseSectionTag, String payloadTag) {

        // Reads the error from the payload child with the given tag under the response section.
        ECPErrorResponse errorResponse = request.getSection("response", responseSectionTag).getChild(payloadTag).toErrorResponse();

        boolean errorResult = errorResponse.isError();
        // Only an error replaces the result, and it does so with a new object. An error reply
        // therefore reaches the callback as a failure instead of being kept for resending.
        if (errorResult) {
            setResult(new RdmRequestResult(errorResponse.getErrorCode(), null));
        }

        return errorResult;
    }

    /**
     * Sends this request to the server and reads the reply. An unreachable server leaves
     * RESULT_FAILURE, so a persistent request is kept for resending.
     */
    public void run() {
        ECPMessage message = buildIdentification();
        String payloadTag = buildPayload(message.addSection("request", "eset-account"));
        if (!ECPProtocolAPI.send(message)) {
            setResult(RESULT_FAILURE);
            return;
        }
        handleResponse(message);
        if (!sendRequest(message, payloadTag)) {
            readPayload(message.getSection("response", "eset-account").getChild(payloadTag));
        }
    }

    /**
     * Adds this request's payload to the request section.
     *
     * @return the tag of the payload, under which the reply is read
     */
    protected String buildPayload(ECPMessage.Section request) {
        return "";
    }

    /**
     * Reads a reply without error into the result.
     */
    protected void readPayload(ECPMessage.Section reply) {
    }

    public RdmRequestResult getResult() {
        return result;
    }

    public void setResult(RdmRequestResult result) {
        this.result = result;
    }

    public RdmRequestCallback getCallback() {
        return callback;
    }

    public boolean isPersistent() {
        return (flags & 1) != 0;
    }

    public boolean requiresAuth() {
        return (flags & 2) != 0;
    }

    public boolean isCancellable() {
        return (flags & 4) != 0;
    }

    protected void addFlags(int flags) {
        // Flags only accumulate; none can be cleared.
        this.flags |= flags;
    }
}
