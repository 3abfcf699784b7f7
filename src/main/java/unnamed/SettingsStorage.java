package unnamed;

import android.content.Context;

import com.quanorix.ems2.core.EmsApplication;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Keeps the settings in the application's shared preferences, so they survive a restart. A scalar
 * is stored under the key's name; a list as NAME_MAX with the item count and NAME_0 .. NAME_n-1
 * with one XML string per item; an access right under NAME_ACCESS_RIGHT.
 */
public class SettingsStorage {
	private static final String PREFERENCES_NAME = "settings";
	private static final String LIST_SIZE_SUFFIX = "_MAX";
	private static final String ACCESS_RIGHT_SUFFIX = "_ACCESS_RIGHT";

	private PreferenceStore store;
	/** While writes are held back, the sizes of the lists changed, which the preferences don't show yet. */
	private Map<String, Integer> heldSizes;

	private synchronized PreferenceStore getStore() {
		if (store == null) {
			Context context = ServiceLocator2.getContext(EmsApplication.class);
			store = new PreferenceStore(context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
		}
		return store;
	}

	public synchronized Object read(SettingKey<?> key) {
		PreferenceStore prefs = getStore();
		Class<?> type = key.getType();
		if (type != null && type.isEnum() && key.getDefaultValue() == null) {
			String name = prefs.getString(key.getName(), null);
			if (TextUtils2.isEmpty(name)) {
				return null;
			}
			for (Object constant : type.getEnumConstants()) {
				if (((Enum<?>) constant).name().equals(name)) {
					return constant;
				}
			}
			return null;
		}
		if (!prefs.containsKey(key.getName()) && key.getDefaultValue() == null) {
			return null;
		}
		return prefs.getValue(key);
	}

	/**
	 * A null value removes the stored one, so the default applies again.
	 */
	public synchronized void write(SettingKey<?> key, Object value) {
		if (value == null) {
			getStore().remove(key.getName());
		} else {
			getStore().putValue(key, value);
		}
	}

	public synchronized boolean isSet(SettingKey<?> key) {
		return getStore().containsKey(key.getName());
	}

	@SuppressWarnings("unchecked")
	public synchronized LinkedList<SettingListItem> getSettingList(SettingKey<?> key) {
		PreferenceStore prefs = getStore();
		int size = prefs.getInt(key.getName() + LIST_SIZE_SUFFIX, 0);
		LinkedList<String> xml = new LinkedList<String>();
		for (int i = 0; i < size; i++) {
			xml.add(prefs.getString(key.getName() + "_" + i, ""));
		}
		Class<SettingListItem> type = (Class<SettingListItem>) key.getType();
		if (type == null) {
			return new LinkedList<SettingListItem>();
		}
		return XmlSerializer.loadAll(type, xml);
	}

	public synchronized void addItem(SettingKey<?> key, SettingListItem item) {
		PreferenceStore prefs = getStore();
		int size = listSize(prefs, key.getName());
		item.setIndex(size);
		prefs.putString(key.getName() + "_" + size, toXml(item));
		prefs.putInt(key.getName() + LIST_SIZE_SUFFIX, size + 1);
		if (heldSizes != null) {
			heldSizes.put(key.getName(), size + 1);
		}
	}

	/**
	 * Replaces the stored item at the item's index; an index outside the list changes nothing.
	 */
	public synchronized void updateItem(SettingKey<?> key, SettingListItem item) {
		PreferenceStore prefs = getStore();
		int size = listSize(prefs, key.getName());
		int index = item.getIndex();
		if (index >= 0 && index < size) {
			prefs.putString(key.getName() + "_" + index, toXml(item));
		}
	}

	/**
	 * Removes the item at index; the items after it move down by one.
	 */
	public synchronized void removeItem(SettingKey<?> key, int index) {
		PreferenceStore prefs = getStore();
		String name = key.getName();
		int size = listSize(prefs, name);
		if (index < 0 || index >= size) {
			return;
		}
		for (int i = index; i < size - 1; i++) {
			prefs.putString(name + "_" + i, prefs.getString(name + "_" + (i + 1), ""));
		}
		prefs.remove(name + "_" + (size - 1));
		prefs.putInt(name + LIST_SIZE_SUFFIX, size - 1);
		if (heldSizes != null) {
			heldSizes.put(name, size - 1);
		}
	}

	public synchronized void clearList(SettingKey<?> key) {
		PreferenceStore prefs = getStore();
		String name = key.getName();
		int size = listSize(prefs, name);
		for (int i = 0; i < size; i++) {
			prefs.remove(name + "_" + i);
		}
		prefs.remove(name + LIST_SIZE_SUFFIX);
		if (heldSizes != null) {
			heldSizes.put(name, 0);
		}
	}

	private int listSize(PreferenceStore prefs, String name) {
		Integer held = heldSizes == null ? null : heldSizes.get(name);
		return held != null ? held : prefs.getInt(name + LIST_SIZE_SUFFIX, 0);
	}

	/**
	 * A setting without a stored access right is open to everyone.
	 */
	public synchronized AccessLevel getAccessRight(SettingKey<?> key) {
		String level = getStore().getString(key.getName() + ACCESS_RIGHT_SUFFIX, null);
		return TextUtils2.isEmpty(level) ? AccessLevel.EVERYONE : AccessLevel.valueOf(level);
	}

	public synchronized void setAccessRight(SettingKey<?> key, AccessLevel level) {
		if (level == null) {
			getStore().remove(key.getName() + ACCESS_RIGHT_SUFFIX);
		} else {
			getStore().putString(key.getName() + ACCESS_RIGHT_SUFFIX, level.name());
		}
	}

	/**
	 * Off, writes are held back; turned on again, they are committed together.
	 */
	public synchronized void setBatchMode(boolean batchMode) {
		getStore().setAutoCommit(batchMode);
		heldSizes = batchMode ? null : new HashMap<String, Integer>();
	}

	private static String toXml(SettingListItem item) {
		XmlConfigWriter writer = new XmlConfigWriter();
		item.writeTo(writer);
		return writer.flush();
	}
}
