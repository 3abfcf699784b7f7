package unnamed;

import java.util.LinkedList;

public class HistoryMergeHandler extends MessageHandler {
    @Override
    protected boolean process(Object message) {
        HistoryRequest msg = (HistoryRequest) message;
        return handleMerge(msg);
    }

    @SuppressWarnings("unchecked")
    private LinkedList<AntispamLogEntry> mergeHistory(int maxCount, int mode) {
        final boolean oldestFirst = (mode == 1);

        LinkedList<AntispamLogEntry> smsIncoming = ModuleEvent.getIncoming(maxCount, mode, oldestFirst);
        LinkedList<AntispamLogEntry> smsOutgoing = ModuleEvent.getOutgoing(maxCount, mode, oldestFirst);
        LinkedList<AntispamLogEntry> callLog = CallUtils.getCallLog(maxCount, mode, oldestFirst);
        LinkedList<AntispamLogEntry> privateList = new LinkedList<AntispamLogEntry>();

        LogProvider logProvider = ServiceLocator2.get(LogProvider.class);

        CallLogController holder = logProvider.getCallLogController();

        if (holder != null) {
            privateList = (LinkedList<AntispamLogEntry>) holder.getEntries();
        }

        LinkedList<AntispamLogEntry> result = new LinkedList<AntispamLogEntry>();
        LinkedList<AntispamLogEntry> currentList = smsIncoming;

        while (!smsIncoming.isEmpty() || //
               !smsOutgoing.isEmpty() ||
               !callLog.isEmpty() ||
               !privateList.isEmpty()) {

            // Starts from a non-empty list so the peek() calls below never return null.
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

            if (!smsIncoming.isEmpty()) {
                // Strict comparison means that on equal timestamps the earlier list wins: incoming
                // SMS, then outgoing SMS, calls, private.
                if (currentList.peek().getTimestamp() < smsIncoming.peek().getTimestamp()) {
                    currentList = smsIncoming;
                }
            }

            if (!smsOutgoing.isEmpty()) {
                if (currentList.peek().getTimestamp() < smsOutgoing.peek().getTimestamp()) {
                    currentList = smsOutgoing;
                }
            }

            if (!callLog.isEmpty()) {
                if (currentList.peek().getTimestamp() < callLog.peek().getTimestamp()) {
                    currentList = callLog;
                }
            }

            if (!privateList.isEmpty()) {
                if (currentList.peek().getTimestamp() < privateList.peek().getTimestamp()) {
                    currentList = privateList;
                }
            }

            // Entries with equal timestamps collapse into one. An SMS at 500 following a call at
            // 500 replaces it; a call at 500 following an SMS at 500 is dropped.
            if (!result.isEmpty() && result.getLast().getTimestamp() == currentList.peek().getTimestamp()) {

                AntispamLogEntry entry = currentList.remove();

                // entries with the same time: a call never replaces the previous entry
                if (!entry.getType().equals(AntispamLogEntry.EntryType.CALL)) {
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
    protected boolean handleMerge(HistoryRequest request) {
        // Any exception gives false and leaves the request's result unset.
        boolean success = false;

        try {
            final LinkedList<AntispamLogEntry> data = mergeHistory(request.getCount(), request.getMode());
            request.setResult(data);
            success = true;
        } catch (Exception e) {
        }

        return success;
    }
}
