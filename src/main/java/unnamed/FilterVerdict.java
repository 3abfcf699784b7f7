package unnamed;

/**
 * The verdict of the web filter on a page, stored by ordinal as a web-history item's status.
 */
public enum FilterVerdict {
    ALLOWED,
    BLOCKED
}
