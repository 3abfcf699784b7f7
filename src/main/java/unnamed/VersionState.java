package unnamed;

/**
 * How an offered version compares with the running one.
 */
public enum VersionState {
    UNDEFINED_VERSION,
    EQUAL_VERSION_WITH_CURRENT,
    NEW_VERSION_AVAILABLE,
    OLD_VERSION
}
