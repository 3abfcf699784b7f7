package unnamed;

import java.util.LinkedList;
import java.util.List;

/**
 * Static, unsynchronized registry; getters return copies, so callers cannot change the stored
 * lists.
 */
public class ComponentRegistry {

	private static Class<?> currentType;
	private static Class<?> defaultType = ActivationResyncSkipPage.class;
	private static List<MenuItem> registeredAdapters = new LinkedList<MenuItem>();
	private static List<CustomerCareMenuItem> registeredItems = new LinkedList<CustomerCareMenuItem>();

	public static <T extends ModulePage & DataSourceAware> Class<T> getDefaultType() {
		return (Class<T>) defaultType;
	}

	public static <T extends ModulePage & DataSourceAware> void setDefaultType(Class<T> type) {
		defaultType = type;
	}

	public static List<MenuItem> getAdapters() {
		return new LinkedList<MenuItem>(registeredAdapters);
	}

	public static void registerAdapter(MenuItem itm) {
		registeredAdapters.add(itm);
	}

	// Replaces the first adapter with the same id, or appends the new one
	public static void replaceAdapter(MenuItem itm) {
		MenuItem old = null;

		for (MenuItem existing : registeredAdapters) {
			// Ids are compared with ==, and only the first match is removed.
			if (existing.getId() == itm.getId()) {
				old = existing;
				break;
			}
		}

		if (old != null) {
			registeredAdapters.remove(old);
		}

		// Always appended, so a replaced adapter moves to the end of the list.
		registeredAdapters.add(itm);
	}

	public static Class<?> getCurrentType() {
		return currentType;
	}

	public static List<CustomerCareMenuItem> getItems() {
		return new LinkedList<CustomerCareMenuItem>(registeredItems);
	}

	public static void registerItem(CustomerCareMenuItem itm) {
		registeredItems.add(itm);
	}

}
