package unnamed;

/**
 * An entry of the antivirus log, kept by BlockLogStorage.
 */
public abstract class BlockLogEntry extends LogEntry {

    private static final long serialVersionUID = 1L;
}
