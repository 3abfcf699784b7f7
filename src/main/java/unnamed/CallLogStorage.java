package unnamed;

/**
 * The anti-spam log of blocked calls and messages.
 */
public class CallLogStorage extends LogStorage {

    private static CallLogStorage instance;

    private CallLogStorage() {
        super("antispam_log");
    }

    public static synchronized CallLogStorage getInstance() {
        if (instance == null) {
            instance = new CallLogStorage();
        }
        return instance;
    }
}
