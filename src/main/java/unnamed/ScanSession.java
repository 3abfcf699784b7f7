package unnamed;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * One on-demand scan from start to report: its kind, when it ran, its counts and the threats it
 * found.
 */
public class ScanSession implements Iterable<Threat>, Serializable {
    private static final long serialVersionUID = 1L;

    public enum ScanType {
        ON_DEMAND, SCHEDULED, SCAN_WHILE_CHARGING
    }

    private final ScanType type;
    private final long startTime;
    private long endTime;
    private int scanMode;
    private int scannedCount;
    private int threatCount;
    private boolean cancelled;
    private final LinkedList<Threat> threats = new LinkedList<Threat>();

    public ScanSession(ScanType type) {
        this.type = type;
        this.startTime = System.currentTimeMillis();
    }

    public ScanType getType() {
        return type;
    }

    public long getStartTime() {
        return startTime;
    }

    /** When the last progress arrived. */
    public long getEndTime() {
        return endTime;
    }

    public int getScanMode() {
        return scanMode;
    }

    public int getScannedCount() {
        return scannedCount;
    }

    public int getThreatCount() {
        return threatCount;
    }

    /**
     * A cancelled scan is silent: it leaves no statistic, and a cancelled charging scan no log
     * entry.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isSilent() {
        return cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public synchronized void addResult(ScanProgress progress) {
        endTime = System.currentTimeMillis();
        scanMode = progress.getScanMode();
        scannedCount = progress.getScannedCount();
        threatCount = progress.getThreatCount();
        if (progress.getThreats() != null) {
            threats.addAll(progress.getThreats());
        }
    }

    public synchronized LinkedList<Threat> getThreats() {
        return new LinkedList<Threat>(threats);
    }

    @Override
    public synchronized Iterator<Threat> iterator() {
        return getThreats().iterator();
    }
}
