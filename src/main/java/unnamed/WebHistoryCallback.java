/*
 * Listens on the history request handler and forwards the results of the three history queries to
 * the controller's UI channel, each with its matching reply code. Other commands and other event
 * codes produce nothing, and nothing is sent while no UI channel is attached.
 */
package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

class WebHistoryCallback implements BillingCallbacks.BillingListener {

    final WebHistoryController owner;

    WebHistoryCallback(WebHistoryController owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(int resultCode, Object data) {
        if (resultCode == BillingCallbacks.EVENT_HANDLED) {
            // The cast assumes each handled event carries a HistoryRequest2; other data throws
            // ClassCastException.
            HistoryRequest2 request = (HistoryRequest2) data;
            switch (request.getCommand()) {
                case GET_ALL_HISTORY:
                    // The channel is read when the result is delivered, so a UI closed while the
                    // query ran gets no reply.
                    if (owner.channel != null)
                        owner.channel.onReply(new ReplyMessage(ReplyCmdCode.WEB_HISTORY_GET_WEB_ALL_HISTORY, request.getPayload()));
                    break;
                case GET_BLOCKED_HISTORY:
                    if (owner.channel != null)
                        owner.channel.onReply(new ReplyMessage(ReplyCmdCode.WEB_HISTORY_GET_WEB_BLOCKED_HISTORY, request.getPayload()));
                    break;
                case GET_ANTIPHISHING_HISTORY:
                    if (owner.channel != null)
                        owner.channel.onReply(new ReplyMessage(ReplyCmdCode.WEB_HISTORY_GET_ANTIPHISHING_HISTORY, request.getPayload()));
                    break;
            }
        }
    }
}
