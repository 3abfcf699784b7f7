package unnamed;

/**
 * Antivirus log entry of a finished scheduled scan.
 */
public class ScheduledScanLog extends ScanLog {
    private static final long serialVersionUID = 1L;

    public ScheduledScanLog(ScanSession session) {
        super(session);
    }
}
