package unnamed;

/**
 * Where the application update stands.
 */
public enum UpdateStatus {
    DEFAULT,
    CHECK_IN_PROGRESS,
    DOWNLOAD_IN_PROGRESS,
    READY_FOR_DOWNLOADING,
    INSTALL,
    NO_UPDATE
}
