package unnamed;

import java.util.Date;

/**
 * Antivirus log entry of one object the real-time scan checked, with the threat found in it if
 * any.
 */
public class ScanLogEvent extends BlockLogEntry {
    private static final long serialVersionUID = 1L;

    private final ThreatInfo info;

    public ScanLogEvent(Date date, ThreatInfo info) {
        setTime(date.getTime());
        this.info = info;
    }

    public ThreatInfo getInfo() {
        return info;
    }
}
