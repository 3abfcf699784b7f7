/*
 * Static checks that log an error through Logger instead of throwing when an object is null or a
 * condition is false, plus a helper that turns a null string into an empty one.
 */
package unnamed;

public class Asserts {

    public static void checkNotNull(Object object) {
        if (object == null) {
            Logger.log(16, Asserts.class, "${263}"); //$NON-NLS-1$
        }
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text; //$NON-NLS-1$
    }

    public static void checkTrue(boolean expression) {
        if (!expression) {
            Logger.log(16, Asserts.class, "${264}"); //$NON-NLS-1$
        }
    }
}
