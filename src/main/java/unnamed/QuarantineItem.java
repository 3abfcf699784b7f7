package unnamed;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * A file in quarantine: where it is kept, where it came from, the threat found in it and when it
 * was quarantined.
 */
public class QuarantineItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Where the file was found; a restore puts it back there. */
    private final String path;
    /** The file in the quarantine. */
    private final String originalPath;
    private final String threatName;
    /** year, month 1..12, day, hour, minute, second, original size */
    private final int[] info;

    public QuarantineItem(String originalPath, String path, String threatName, int[] info) {
        this.path = path;
        this.originalPath = originalPath;
        this.threatName = threatName;
        this.info = info;
    }

    public String getPath() {
        return path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getThreatName() {
        return threatName;
    }

    public String getFileName() {
        return new java.io.File(path).getName();
    }

    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(info[0], info[1] - 1, info[2], info[3], info[4], info[5]);
        return calendar.getTime();
    }

    public int getOriginalSize() {
        return info[6];
    }
}
