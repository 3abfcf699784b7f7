package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.quanorix.ems2.core.EmsApplication;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * A threat the engine found in a file or an installed application, with the action chosen for it
 * and how that action ended.
 */
public class Threat implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Actions (getType): quarantine, remove, ignore. */
    public static final int TYPE_QUARANTINE = 0;
    public static final int TYPE_REMOVE = 1;
    public static final int TYPE_IGNORE = 3;

    private final String name;
    private final String path;
    private final String packageName;
    private final String id;
    private int type;
    private int resolution = -1;
    private boolean removalFailed;

    public Threat(String name, String path, int type) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.packageName = findPackageName(path);
        this.id = UUID.nameUUIDFromBytes((name + "\n" + path).getBytes()).toString();
    }

    public Threat(Threat other) {
        this.name = other.name;
        this.path = other.path;
        this.packageName = other.packageName;
        this.id = other.id;
        this.type = other.type;
        this.resolution = other.resolution;
        this.removalFailed = other.removalFailed;
    }

    /**
     * The package installed from the given file, or null when the file is no installed package.
     */
    private static String findPackageName(String path) {
        Context context = ServiceLocator2.get(EmsApplication.class);
        if (context == null || path == null) {
            return null;
        }
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo app : apps) {
            if (path.equals(app.sourceDir) || path.equals(app.publicSourceDir)) {
                return app.packageName;
            }
        }
        return null;
    }

    public String getId() {
        return id;
    }

    /** The threat's name as the engine reports it. */
    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /** The file on disk that holds the threat. */
    public String getFilePath() {
        return path;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean hasPackageName() {
        return packageName != null && packageName.length() > 0;
    }

    /** A package file on storage that is not installed. */
    public boolean isLocalFile() {
        return !hasPackageName() && path != null && path.toLowerCase().endsWith(".apk");
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ThreatInfo getInfo() {
        return new ThreatInfo(this);
    }

    public void markRemovalFailed() {
        removalFailed = true;
    }

    public boolean isRemovalFailed() {
        return removalFailed;
    }

    public boolean matches(Threat other) {
        return other != null && id.equals(other.id);
    }

    /** The action taken (a type), or -1 while the threat is unresolved. */
    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Threat && matches((Threat) o);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
