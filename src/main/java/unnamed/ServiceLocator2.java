package unnamed;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of the single instances of services, modules and the Android contexts.
 */
public class ServiceLocator2 {
	private static final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

	public static <T> T register(Class<T> type, T service) {
		services.put(type, service);
		return service;
	}

	public static void remove(Class<?> type) {
		services.remove(type);
	}

	public static <T> T get(Class<T> type) {
		return type.cast(services.get(type));
	}

	public static <T> T getService(Class<T> type) {
		return get(type);
	}

	public static Context getContext(Class<? extends Context> type) {
		return get(type);
	}
}
