package unnamed;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Progress of a scan: percent done, files scanned, the scan mode, threats found so far, the file
 * being scanned, and the threats found since the previous update.
 */
public class ScanProgress implements Serializable {
    private static final long serialVersionUID = 1L;

    private int progress;
    private int scannedCount;
    private int scanMode;
    private int threatCount;
    private String currentFile;
    private LinkedList<Threat> threats;

    public void update(int progress, int scannedCount, int scanMode, int threatCount, String currentFile) {
        this.progress = progress;
        this.scannedCount = scannedCount;
        this.scanMode = scanMode;
        this.threatCount = threatCount;
        this.currentFile = currentFile;
    }

    /**
     * Takes the percent and current file of source, with the given counts and mode.
     */
    public void update(ScanProgress source, int scannedCount, int scanMode, int threatCount) {
        update(source.progress, scannedCount, scanMode, threatCount, source.currentFile);
    }

    public int getProgress() {
        return progress;
    }

    public int getScannedCount() {
        return scannedCount;
    }

    public int getScanMode() {
        return scanMode;
    }

    public int getThreatCount() {
        return threatCount;
    }

    public String getCurrentFile() {
        return currentFile;
    }

    /** Threats found since the previous update, or null when there are none. */
    public LinkedList<Threat> getThreats() {
        return threats;
    }

    public void setThreats(LinkedList<Threat> threats) {
        this.threats = threats;
    }
}
