package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

/**
 * A request to a history worker: a web-history command with its payload, or an anti-spam
 * history merge over the last hours, whose merged entries come back as the payload.
 */
public class HistoryRequest2 {
    private HistoryCommand command;
    private Object payload;
    private int hours;
    private int maxItems;
    private ModuleChannel channel;
    private ReplyCmdCode replyCode;

    public HistoryRequest2(HistoryCommand command, Object payload) {
        this.command = command;
        this.payload = payload;
    }

    /**
     * @param maxItems the most entries of each source, -1 for all
     */
    public HistoryRequest2(int hours, int maxItems, ModuleChannel channel, ReplyCmdCode replyCode) {
        this.hours = hours;
        this.maxItems = maxItems;
        this.channel = channel;
        this.replyCode = replyCode;
    }

    public int getHours() {
        return this.hours;
    }

    public int getMaxItems() {
        return this.maxItems;
    }

    public ModuleChannel getChannel() {
        return this.channel;
    }

    public ReplyCmdCode getReplyCode() {
        return this.replyCode;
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
