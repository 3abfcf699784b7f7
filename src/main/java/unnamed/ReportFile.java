/*
 * Pairs a report path with its ReportType; exists and delete act on that path through FileUtils.
 */
package unnamed;

public class ReportFile {
    private final String path;
    private final ReportType type;

    public ReportFile(String path, ReportType type) {
        this.path = path;
        this.type = type;
    }

    public ReportType getType() {
        return type;
    }

    public String getTypeLabel() {
        return getType().getLabel();
    }

    public String getPath() {
        return path;
    }

    public boolean exists() {
        return FileUtils.fileExists(getPath());
    }

    public void delete() {
        FileUtils.deleteRecursively(getPath());
    }

    public static enum ReportType {
        /**
         * Each type has a fixed label, returned by getTypeLabel; for example, DAILY_STATS gives
         * daily_statistics, and UNSPECIFIED gives an empty string.
         */
        UNSPECIFIED(""), EVENTS("events"), DAILY_STATS("daily_statistics"), EXCEPTIONS("exceptions"), MUNI_EXPERIMENT("muni_experiment");
        private final String label;

        private ReportType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
