package unnamed;

/**
 * An entry of a stored log (the anti-spam call log, the antivirus block log). Entries are kept
 * by LogStorage, which writes them with Java serialization.
 */
public abstract class LogEntry implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
