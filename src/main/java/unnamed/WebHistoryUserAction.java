package unnamed;

/**
 * What the user did on a block page. Stored by ordinal in the web history table.
 */
public enum WebHistoryUserAction {
    LEAVE,
    PROCEED_ANYWAY
}
