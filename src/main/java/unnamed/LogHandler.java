package unnamed;

import java.util.LinkedList;
import java.util.List;

/**
 * The worker behind a LogController: runs each queued log command against its storage and
 * leaves the command's result in the CommandMessage, which is then reported as handled.
 */
public class LogHandler extends BillingCallbacks {

    private final LogStorage storage;

    public LogHandler(LogStorage storage) {
        this.storage = storage;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean process(Object message) {
        CommandMessage command = (CommandMessage) message;
        switch (command.getCommand()) {
            case LOG_ADD:
                storage.add((LogEntry) command.getData());
                break;
            case LOG_DELETE:
                storage.delete((List<LogEntry>) command.getData());
                break;
            case LOG_DELETE_ALL:
                storage.deleteAll();
                break;
            case LOG_GET_ALL:
                command.setResult(storage.getAll());
                break;
            case LOG_GET_COUNT:
                command.setResult(Integer.valueOf(storage.getCount()));
                break;
            default:
                return false;
        }
        return true;
    }

    public LinkedList<LogEntry> getAllLogs() {
        return storage.getAll();
    }
}
