package unnamed;

/**
 * Records uncaught Java exceptions in the log before the default handling ends the process.
 */
public class CrashReporting implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler next;

    private CrashReporting(Thread.UncaughtExceptionHandler next) {
        this.next = next;
    }

    public static synchronized void start() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof CrashReporting)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporting(current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Logger.log(16, CrashReporting.class, error);
        if (next != null) {
            next.uncaughtException(thread, error);
        }
    }
}
