package unnamed;

/**
 * Antivirus log entry of a finished scan run while charging.
 */
public class ChargeScanLog extends ScanLog {
    private static final long serialVersionUID = 1L;

    public ChargeScanLog(ScanSession session) {
        super(session);
    }
}
