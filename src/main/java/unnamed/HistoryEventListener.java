/*
 * Receives events from AntiphishingHandler and routes them back into BrowserHistoryModule. Event 1
 * carries browser tabs to refresh. EVENT_FINISHED and -2 carry a BrowserEventMessage whose type
 * chooses either a threat verdict for handleAction or a browser list replied to the UI session.
 */
package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

class HistoryEventListener implements BillingCallbacks.BillingListener {

    final BrowserHistoryModule outer;

    HistoryEventListener(BrowserHistoryModule module) {
        outer = module;
    }

    @Override
    public void onEvent(int event, Object data) {
        switch (event) {
            case 1:
                // Null data is skipped. Otherwise the data must be an Iterable of BrowserTab,
                // since the cast is unchecked.
                if (data != null) {
                    Iterable<BrowserTab> browsers = (Iterable<BrowserTab>) data;
                    for (BrowserTab browserTab : browsers) {
                        browserTab.refresh();
                    }
                }
                break;
            case BillingCallbacks.EVENT_FINISHED:
            case -2:
                // The data must be a BrowserEventMessage, or the cast throws.
                BrowserEventMessage message = (BrowserEventMessage) data;
                ThreatCategory priority = message.getPriority();
                switch (message.getEventType()) {
                    case BROWSER_HISTORY_CHANGED:
                        final BrowserTab browserTab = message.getEventPayload();
                        final String websiteUrl = message.getEventText();
                        outer.handleAction(browserTab, websiteUrl, priority);
                        break;
                    case GET_BROWSERS:
                        // The reply is dropped when no UI session has been recorded or the message
                        // has no results.
                        if (outer.uiSession != null && message.getResults() != null) {
                            ReplyMessage replyMessage = new ReplyMessage(
                                    ReplyCmdCode.ANTIPHISHING_GET_BROWSERS_RESULT, message.getResults());
                            outer.uiSession.onReply(replyMessage);
                        }
                        break;
                }
                break;
        }
    }
}
