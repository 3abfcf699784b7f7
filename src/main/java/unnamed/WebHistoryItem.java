/*
 * Holds one web history entry: its type, URL, timestamp, status and flags. It also holds the
 * user's action and optional detail and note text, all of which can be changed after creation.
 * WebHistoryController counts a non-antiphishing entry toward web-filtering history only when its
 * detail is non-empty.
 */
package unnamed;

public class WebHistoryItem {

    private Type type;
    private String url;
    private long timestamp;
    private int status;
    /**
     * Starts at 0 and changes only through setFlags.
     */
    private int flags;
    /**
     * LEAVE until setAction records another choice.
     */
    private WebHistoryUserAction action = WebHistoryUserAction.LEAVE;
    private String detail;
    private String note;

    public WebHistoryItem(WebHistoryItem.Type type, String url, long timestamp, int status, String detail, String note) {
        this.type = type;
        this.url = url;
        this.timestamp = timestamp;
        this.status = status;
        this.detail = detail;
        this.note = note;
    }

    /**
     * Leaves detail and note null, so a web-filtering item built this way is not counted by
     * WebHistoryController unless setDetail runs first.
     */
    public WebHistoryItem(WebHistoryItem.Type type, String url, long timestamp, int status) {
        this(type, url, timestamp, status, null, null);
    }

    public Type getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setAction(WebHistoryUserAction action) {
        this.action = action;
    }

    public WebHistoryUserAction getAction() {
        return action;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public enum Type {
        WEB_FILTERING,
        ANTIPHISHING
    }
}
