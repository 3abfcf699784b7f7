package unnamed;

/**
 * Virus database version and its age in whole days, as the updater reports them to the page.
 */
public class VirusDbStatus {
    private final String version;
    private final int daysOld;
    private String newVersionName;

    public VirusDbStatus(String version, int daysOld) {
        this.version = version;
        this.daysOld = daysOld;
    }

    public String getVersion() {
        return version;
    }

    public int getDaysOld() {
        return daysOld;
    }

    public String getNewVersionName() {
        return newVersionName;
    }

    public void setNewVersionName(String newVersionName) {
        this.newVersionName = newVersionName;
    }
}
