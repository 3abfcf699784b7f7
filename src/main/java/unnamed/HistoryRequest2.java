package unnamed;

public class HistoryRequest2 {
    private HistoryCommand command;
    private Object payload;

    public HistoryRequest2(HistoryCommand command, Object payload) {
        this.command = command;
        this.payload = payload;
    }

    public HistoryCommand getCommand() {
        return this.command;
    }

    public Object getPayload() {
        return this.payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public static enum HistoryCommand {
        GET_ALL_HISTORY, GET_ANTIPHISHING_HISTORY, GET_BLOCKED_HISTORY, DELETE_HISTORY, ADD_HISTORY, UPDATE_HISTORY_ITEM;
    }
}
