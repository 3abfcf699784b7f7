package unnamed;

/**
 * Options of one scan, as the engine takes them when a scan handle is opened.
 */
public class ScanSettings {
    private boolean applications;
    private int level;
    private boolean archives;
    private boolean memory;
    private boolean boot;
    private int flags;
    private boolean adware = true;
    private int timeout;

    /** Whether installed applications are scanned. */
    public void setApplications(boolean applications) {
        this.applications = applications;
    }

    public boolean isScanApplications() {
        return applications;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDetectionLevel() {
        return level;
    }

    public void setArchives(boolean archives) {
        this.archives = archives;
    }

    public boolean isScanArchives() {
        return archives;
    }

    public void setMemory(boolean memory) {
        this.memory = memory;
    }

    public boolean isScanMemory() {
        return memory;
    }

    public void setBoot(boolean boot) {
        this.boot = boot;
    }

    public boolean isScanBootSectors() {
        return boot;
    }

    /** Flag 1: results may be sent for statistics. */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public void setAdware(boolean adware) {
        this.adware = adware;
    }

    public boolean isScanAdware() {
        return adware;
    }

    /** Seconds one file may take; 0 for no limit. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }
}
