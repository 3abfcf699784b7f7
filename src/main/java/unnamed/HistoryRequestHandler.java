/*
 * Worker that serves history requests against the web history table. Each message is cast to a
 * history request and the table is opened first. The command then either reads one of three
 * history lists into the payload, or inserts, updates or deletes the items taken from the payload.
 */
package unnamed;

import java.util.LinkedList;

public class HistoryRequestHandler extends BillingCallbacks {
    WebHistoryTable historyStore;

    @Override
    protected boolean process(Object msg) {
        return handleRequest((HistoryRequest2) msg);
    }

    public HistoryRequestHandler(WebHistoryTable historyStore) {
        this.historyStore = historyStore;
    }

    protected boolean handleRequest(HistoryRequest2 request) {
        boolean handled = false;
        // Called before every command, whatever its type.
        historyStore.ensureOpen();
        switch (request.getCommand()) {
            case GET_ALL_HISTORY:
                request.setPayload(historyStore.getWebFilteringHistory());
                handled = true;
                break;
            case GET_BLOCKED_HISTORY:
                request.setPayload(historyStore.getBlockedWebHistory());
                handled = true;
                break;
            case GET_ANTIPHISHING_HISTORY:
                request.setPayload(historyStore.getAntiphishingHistory());
                handled = true;
                break;
            case ADD_HISTORY:
                historyStore.insert2((WebHistoryItem) request.getPayload());
                handled = true;
                break;
            case UPDATE_HISTORY_ITEM:
                historyStore.updateUserAction((WebHistoryItem) request.getPayload());
                handled = true;
                break;
            case DELETE_HISTORY:
                // The payload has to be a LinkedList here; the cast throws for any other list
                // type.
                historyStore.deleteAll((LinkedList) request.getPayload());
                handled = true;
                break;
            // Unknown commands return false and leave the payload unchanged.
            default:
                break;
        }
        return handled;
    }
}
