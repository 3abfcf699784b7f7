/*
 * Invokes a public method by name through reflection, matching parameter types to the runtime
 * classes of the arguments.
 */
package unnamed;

import java.lang.reflect.Method;

public class ReflectionUtils {
    private ReflectionUtils() {

    }

    @SuppressWarnings("unchecked")
    public static <ResultType> ResultType callMethod(Object object,
            String methodName, Object... params) {
        try {
            Class<?>[] types = new Class<?>[params.length];
            for (int i = 0; i < params.length; i++) {
                // Boxed Integer, Boolean and Long arguments are looked up as int, boolean and
                // long, so a method declared with Integer itself isn't matched. Other wrappers,
                // such as Double, stay boxed. A null argument throws here and ends in the catch.
                types[i] = toPrimitive(params[i].getClass());
            }
            // getMethod finds only public methods, including inherited ones.
            Method method = object.getClass().getMethod(methodName, types);
            method.setAccessible(true);
            Object result = method.invoke(object, params);
            if (result != null) {
                return (ResultType) result;
            }
        } catch (Throwable ex) {
            // Any failure, including an exception thrown by the called method, is logged at level
            // 4 and gives null. A void or null-returning method also gives null.
            Logger.log(4, ReflectionUtils.class, "call() can't call method", ex);
        }

        return null;
    }

    private static Class<?> toPrimitive(Class<?> type) {
        if (type == Integer.class) {
            return int.class;
        }

        if (type == Boolean.class) {
            return boolean.class;
        }

        if (type == Long.class) {
            return long.class;
        }

        return type;
    }
}
