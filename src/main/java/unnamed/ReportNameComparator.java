package unnamed;

import java.io.File;
import java.util.Comparator;

/**
 * Raw comparator; any element that is not a File throws ClassCastException.
 */
class ReportNameComparator implements Comparator {
    final CrashReportStorage owner;

    ReportNameComparator(CrashReportStorage owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareFiles((File)o1,(File)o2);
    }

    // Descending by file name, so the newest report comes first
    public int compareFiles(File first, File second) {
        return second.getName().compareTo(first.getName());
    }
}
