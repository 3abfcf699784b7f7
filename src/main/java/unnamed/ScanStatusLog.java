package unnamed;

import java.util.Date;

/**
 * Antivirus log entry of a scan that did not run, and why.
 */
public class ScanStatusLog extends BlockLogEntry {
    private static final long serialVersionUID = 1L;

    public enum Status {
        SCAN_IN_PROGRESS
    }

    private final Status status;

    public ScanStatusLog(Date date, Status status) {
        setTime(date.getTime());
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
