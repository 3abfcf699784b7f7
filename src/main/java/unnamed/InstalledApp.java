package unnamed;

/**
 * An installed application as the audit sees it: its permission categories (bits of
 * PermissionCategories) and which of them the user has not resolved yet.
 */
public class InstalledApp {

    /** The application was installed by the user (or is an updated system application). */
    public static final int FLAG_VISIBLE = 1;
    /** The application is left out of the audit (this product itself). */
    public static final int FLAG_IGNORED = 2;

    private final String appName;
    private final String fileName;
    private final String packageName;
    private final int flags;
    private final int permissionCategory;
    private int unresolvedPermissionCategory;

    /**
     * A new application has all its categories unresolved.
     */
    public InstalledApp(String appName, String fileName, String packageName, int flags, int permissionCategory) {
        this.appName = appName;
        this.fileName = fileName;
        this.packageName = packageName;
        this.flags = flags;
        this.permissionCategory = permissionCategory;
        this.unresolvedPermissionCategory = permissionCategory;
    }

    public String getName() {
        return appName;
    }

    public String getAppName() {
        return appName;
    }

    public String getEncodedName() {
        return AndroidVersion.encode(appName);
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * @return the path of the application's package file
     */
    public String getApkPath() {
        return fileName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getFlags() {
        return flags;
    }

    public int getPermissionCategory() {
        return permissionCategory;
    }

    public int getPermissions() {
        return permissionCategory;
    }

    public int getUnresolvedPermissionCategory() {
        return unresolvedPermissionCategory;
    }

    public void setUnresolvedPermissionCategory(int unresolvedPermissionCategory) {
        this.unresolvedPermissionCategory = unresolvedPermissionCategory;
    }

    public boolean isVisible() {
        return (flags & FLAG_VISIBLE) != 0;
    }

    public boolean isIgnored() {
        return (flags & FLAG_IGNORED) != 0;
    }

    public boolean belongsToCategory(int category) {
        return (permissionCategory & category) != 0;
    }

    public boolean isResolved() {
        return unresolvedPermissionCategory == 0;
    }

    /**
     * Resolving marks every category of the application as resolved; unresolving marks them all
     * unresolved again.
     */
    public void setResolved(boolean resolved) {
        unresolvedPermissionCategory = resolved ? 0 : permissionCategory;
    }

    /**
     * Marks the category as resolved for this application.
     */
    public void setCategory(int category) {
        unresolvedPermissionCategory &= ~category;
    }

    /**
     * @return 1 if the application has unresolved permissions of the category, else 0
     */
    public int getCategoryPermissions(int category) {
        return (unresolvedPermissionCategory & category) != 0 ? 1 : 0;
    }
}
