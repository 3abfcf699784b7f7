package unnamed;

import java.util.LinkedList;
import java.util.List;

/**
 * Antivirus log entry of a finished manual scan: when it ran, how long, what it counted and the
 * threats it found.
 */
public class ScanLog extends BlockLogEntry {
    private static final long serialVersionUID = 1L;

    private final ScanSession.ScanType scanType;
    private final long duration;
    private final int scannedCount;
    private final int threatCount;
    private final boolean cancelled;
    private final List<ThreatInfo> threats = new LinkedList<ThreatInfo>();

    public ScanLog(ScanSession session) {
        setTime(session.getStartTime());
        scanType = session.getType();
        duration = Math.max(0L, session.getEndTime() - session.getStartTime());
        scannedCount = session.getScannedCount();
        threatCount = session.getThreatCount();
        cancelled = session.isCancelled();
        for (Threat threat : session) {
            threats.add(threat.getInfo());
        }
    }

    public ScanSession.ScanType getScanType() {
        return scanType;
    }

    public long getDuration() {
        return duration;
    }

    public int getScannedCount() {
        return scannedCount;
    }

    public int getThreatCount() {
        return threatCount;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public List<ThreatInfo> getThreats() {
        return threats;
    }
}
