package unnamed;

import java.io.Serializable;
import java.util.Locale;

/**
 * What a log entry tells of one scanned object: the object (file path or application) and the
 * threat found in it, null when it was clean.
 */
public class ThreatInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Category {
        MALWARE, APP_UNSAFE, APP_UNWNT, CLEAN
    }

    private final String path;
    private final String threatName;
    private final String packageName;
    private final String appName;

    public ThreatInfo(Threat threat) {
        this(threat.getPath(), threat.getName(), threat.getPackageName(), null);
    }

    public ThreatInfo(InstalledApp app, String threatName) {
        this(app.getApkPath(), threatName, app.getPackageName(), app.getName());
    }

    public ThreatInfo(String path, String threatName, String packageName, String appName) {
        this.path = path;
        this.threatName = threatName;
        this.packageName = packageName;
        this.appName = appName;
    }

    public String getPath() {
        return path;
    }

    public String getThreatName() {
        return threatName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Potentially unsafe and potentially unwanted applications are told apart by their threat
     * name; every other name is malware.
     */
    public Category getCategory() {
        if (threatName == null) {
            return Category.CLEAN;
        }
        String lower = threatName.toLowerCase(Locale.US);
        if (lower.contains("unsafe")) {
            return Category.APP_UNSAFE;
        }
        if (lower.contains("unwanted")) {
            return Category.APP_UNWNT;
        }
        return Category.MALWARE;
    }
}
