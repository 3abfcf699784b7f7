/*
 * Obtains a system service interface through reflection. It loads android.os.ServiceManager and
 * calls its getService with the service name to get a binder. It then calls the static
 * asInterface(IBinder) of the named interface class to wrap that binder. Each method is made
 * accessible before it is invoked. A null binder, or any failure while fetching the binder, yields
 * null. Failures to load the classes, find the methods or call asInterface propagate to the
 * caller.
 */
package unnamed;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Provides access to system services through the hidden android.os.ServiceManager
 * class using reflection.
 */
abstract class ServiceManagerAccess {
	private static final ClassLoader classLoader() {
		return ServiceManagerAccess.class.getClassLoader();
	}

	/**
	 * Uses getDeclaredMethod, so only methods declared directly on clazz are found; inherited ones
	 * raise NoSuchMethodException.
	 */
	private static final Method getAccessibleMethod(Class<?> clazz, String name, Class<?>... params)
			throws SecurityException, NoSuchMethodException {
		Method m = clazz.getDeclaredMethod(name, params);
		if (!m.isAccessible()) {
			m.setAccessible(true);
		}
		return m;
	}

	private static final Method getServiceMethod(Class<?> serviceManager) throws SecurityException, NoSuchMethodException {
		return getAccessibleMethod(serviceManager, "getService", String.class); //$NON-NLS-1$
	}

	private static final Object invokeAsInterface(Object binder, Class<?> serviceClass) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException, ClassNotFoundException
	{
		Method m = asInterfaceMethod(serviceClass);
		// The receiver is null because asInterface is invoked as a static method.
		return m.invoke(null, binder);
	}

	private static final Class<?> loadClass2(String serviceClass) throws ClassNotFoundException {
		ClassLoader cl = classLoader();
		return cl.loadClass(serviceClass);
	}

	private static final Method asInterfaceMethod(Class<?> serviceClass) throws SecurityException, NoSuchMethodException {
		return getAccessibleMethod(serviceClass, "asInterface", IBinder.class); //$NON-NLS-1$
	}

	private static final Class<?> serviceManagerClass() throws ClassNotFoundException {
		ClassLoader cl = classLoader();
		return cl.loadClass("android.os.ServiceManager"); //$NON-NLS-1$
	}

	public static final Object getService(String serviceName, String serviceIfaceClassName) throws Exception {

		Class<?> serviceManager = serviceManagerClass();
		Method getService = getServiceMethod(serviceManager);

		Object binder;

		// Every exception and error from the getService call is swallowed and reported as null,
		// just like a missing binder.
		try {
			binder = getService.invoke(null, serviceName);

			if (binder == null) {
				return null;
			}

		} catch (Exception e) {
			return null;
		} catch (Throwable e) {
			return null;
		}

		// Loading the interface class and calling asInterface happen outside the try, so their
		// exceptions reach the caller.
		return invokeAsInterface(binder, loadClass2(serviceIfaceClassName));

	}

}
