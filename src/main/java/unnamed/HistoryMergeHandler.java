/*
 * Merges incoming and outgoing SMS, the call log and the private list into one list for a
 * HistoryRequest2. At each step it chooses the head with the latest time, so sources ordered
 * newest first yield a combined newest-first list. Entries sharing a timestamp collapse into one,
 * with a non-call entry winning over a call. Any exception makes handleMerge return false and
 * leaves the payload unset.
 */
package unnamed;

import java.util.LinkedList;

public class HistoryMergeHandler extends BillingCallbacks {
    @Override
    protected boolean process(Object message) {
        HistoryRequest2 msg = (HistoryRequest2) message;
        return handleMerge(msg);
    }

    @SuppressWarnings("unchecked")
    private LinkedList<AntispamLogEntry> mergeHistory(int hours, int maxItems) {
        // The last communication (one item) leaves outgoing calls out.
        final boolean skipOutgoing = (maxItems == 1);

        LinkedList<AntispamLogEntry> smsIncoming = ModuleEvent.getIncoming(hours, maxItems, skipOutgoing);
        LinkedList<AntispamLogEntry> smsOutgoing = ModuleEvent.getOutgoing(hours, maxItems, skipOutgoing);
        LinkedList<AntispamLogEntry> callLog = CallUtils.getCallLog(hours, maxItems, skipOutgoing);
        LinkedList<AntispamLogEntry> privateList = new LinkedList<AntispamLogEntry>();

        LogProvider logProvider = ServiceLocator2.get(LogProvider.class);

        CallLogController holder = logProvider.getCallLogController();

        if (holder != null) {
            // Without a call log controller the private list stays empty.
            privateList = (LinkedList) holder.getItems();
        }

        LinkedList<AntispamLogEntry> result = new LinkedList<AntispamLogEntry>();
        LinkedList<AntispamLogEntry> currentList = smsIncoming;

        while (!smsIncoming.isEmpty() || //
               !smsOutgoing.isEmpty() ||
               !callLog.isEmpty() ||
               !privateList.isEmpty()) {

            // These fallbacks make currentList non-empty before any peek, since the loop condition
            // guarantees at least one source still has entries.
            if (currentList.isEmpty()) {
                currentList = smsIncoming;
            }

            if (currentList.isEmpty()) {
                currentList = smsOutgoing;
            }

            if (currentList.isEmpty()) {
                currentList = callLog;
            }

            if (currentList.isEmpty()) {
                currentList = privateList;
            }

            // Only a strictly later time switches lists, so on equal times the earlier source in
            // the order incoming SMS, outgoing SMS, call log, private list wins.
            if (!smsIncoming.isEmpty()) {
                if (currentList.peek().getTime() < smsIncoming.peek().getTime()) {
                    currentList = smsIncoming;
                }
            }

            if (!smsOutgoing.isEmpty()) {
                if (currentList.peek().getTime() < smsOutgoing.peek().getTime()) {
                    currentList = smsOutgoing;
                }
            }

            if (!callLog.isEmpty()) {
                if (currentList.peek().getTime() < callLog.peek().getTime()) {
                    currentList = callLog;
                }
            }

            if (!privateList.isEmpty()) {
                if (currentList.peek().getTime() < privateList.peek().getTime()) {
                    currentList = privateList;
                }
            }

            // For example, if the result ends with an SMS at time 100 and the chosen head is a
            // call at 100, the call is removed and discarded; an SMS at 100 would replace the last
            // entry instead.
            if (!result.isEmpty() && result.getLast().getTime() == currentList.peek().getTime()) {

                AntispamLogEntry entry = currentList.remove();

                // entries with the same time: a call never replaces the previous entry
                if (!entry.getType().equals(AntispamLogEntry.Type.CALL)) {
                    result.removeLast();
                    result.add(entry);
                }

            } else {
                result.add(currentList.remove());
            }
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    protected boolean handleMerge(HistoryRequest2 request) {
        boolean success = false;

        try {
            final LinkedList<AntispamLogEntry> data = mergeHistory(request.getHours(), request.getMaxItems());
            request.setPayload(data);
            success = true;
        } catch (Exception e) {
        }

        return success;
    }
}
