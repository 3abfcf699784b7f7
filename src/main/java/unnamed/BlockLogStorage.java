package unnamed;

/**
 * The antivirus log of blocked threats.
 */
public class BlockLogStorage extends LogStorage {

    private static BlockLogStorage instance;

    private BlockLogStorage() {
        super("antivirus_log");
    }

    public static synchronized BlockLogStorage getInstance() {
        if (instance == null) {
            instance = new BlockLogStorage();
        }
        return instance;
    }
}
