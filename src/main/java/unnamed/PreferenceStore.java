/*
 * Wraps a SharedPreferences instance and a single editor created at construction. Reads go
 * straight to the preferences. Each put, remove and clear goes through that shared editor and is
 * committed at once, unless auto commit has been turned off. Typed access by SettingKey dispatches
 * on the key's declared type, storing booleans as ints 1 or 0 and enums by constant name. Writes
 * made while auto commit is off are not visible through the getters until setAutoCommit(true)
 * commits them.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Interface to shared preferences.
 */
@SuppressLint("CommitPrefEdits")
public final class PreferenceStore {
	/**
	 * Created once in the constructor and reused for every write, so edits made while auto commit
	 * is off pile up here until the next commit.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;
	private boolean autoCommit = true;
	
	public PreferenceStore(SharedPreferences prefs) {
		this.prefs = prefs;
		editor = this.prefs.edit();
	}
	
	public boolean containsKey(String key) {
		return prefs.contains(key);
	}
	
	/**
	 * Returns null when the key's type is none of String, Integer, Long, Boolean or an enum. For
	 * the Integer, Long and Boolean types the default is unboxed, so those keys must carry a
	 * non-null default.
	 */
	public Object getValue(SettingKey<?> sk) {
		Object result = null;
		if (sk.getType() == String.class) {
			String value = getString(sk.getName(), (String) sk.getDefaultValue());
			result = value;
		} else if (sk.getType() == Integer.class) {
			int value = getInt(sk.getName(), (Integer) sk.getDefaultValue());
			result = value;
		} else if (sk.getType() == Long.class) {
			long value = getLong(sk.getName(), (Long) sk.getDefaultValue());
			result = value;
		} else if (sk.getType() == Boolean.class) {
			boolean value = getBoolean(sk.getName(), (Boolean) sk.getDefaultValue());
			result = value;
		} else if (sk.getType().isEnum()) {
			Enum<?> value = (Enum<?>) getEnum(sk, (Enum<?>) sk.getDefaultValue());
			result = value;
		}
		

		return result;
	}
	
	/**
	 * Types outside the handled ones are ignored without notice. Enums are stored as their
	 * constant name, which is the form getEnum reads back.
	 */
	public void putValue(SettingKey<?> sk, Object value) {
		if (sk.getType() == String.class) {
			putString(sk.getName(), (String) value);
		} else if (sk.getType() == Integer.class) {
			putInt(sk.getName(), (Integer) value);
		} else if (sk.getType() == Long.class) {
			putLong(sk.getName(), (Long) value);
		} else if (sk.getType() == Boolean.class) {
			putBoolean(sk.getName(), (Boolean) value);
		} else if (sk.getType().isEnum()) {
			putString(sk.getName(), ((Enum<?>) value).name());
		}
	}
	
	public Map<String, ?> getAll() {
		return prefs.getAll();
	}

	/**
	 * Resolves the name through the default value's class, so defaultValue must be non-null
	 * whenever a non-empty string is stored. Example: a stored "HIGH" for an enum with a HIGH
	 * constant returns HIGH, while a stored name the enum lacks is logged and the default is
	 * returned.
	 */
	public Enum<?> getEnum(SettingKey<?> settingKey, Enum<?> defaultValue) {
		String enumString = prefs.getString(settingKey.getName(), ""); //$NON-NLS-1$

		if (!TextUtils2.isEmpty(enumString)) {
			@SuppressWarnings("unchecked")
			Enum<?> result = null;
			try {
				result = Enum.valueOf((Class<Enum>) defaultValue.getClass(), enumString);
			} catch (IllegalArgumentException e) {
				// An unknown name leaves result null, so the default is kept.
			}
			if (result == null) {
				Logger.log(16, PreferenceStore.class, "${99}", settingKey.getName(), "${100}", enumString); //$NON-NLS-1$
			} else {
				defaultValue = result;
			}
		}
		return defaultValue;
	}

	public String getString(String name, String defaultValue) {
		return prefs.getString(name, defaultValue);
	}

	public void putString(String name, String val) {
		editor.putString(name, val);

		commitIfEnabled();
	}

	/**
	 * Commits the editor when auto commit is enabled. While it is disabled, the editor keeps all changes until
	 * auto commit is enabled again.
	 */
	private void commitIfEnabled() {
		if (isAutoCommit()) {
			editor.commit();
		}
	}

	public void remove(String name) {
		editor.remove(name);

		commitIfEnabled();
	}

	/**
	 * Booleans are kept as ints, with 1 for true and 0 for false; a missing key reads as -1 and
	 * yields the default. Any other stored int, such as 2, reads as false.
	 */
	public boolean getBoolean(String name, boolean defaultValue) {
		int val = prefs.getInt(name, -1);

		if (val != -1) {
			return (val == 1);
		} else {
			return defaultValue;
		}
	}

	public void putBoolean(String name, boolean val) {
		editor.putInt(name, val ? 1 : 0);

		commitIfEnabled();
	}

	public int getInt(String name, int defaultValue) {
		return prefs.getInt(name, defaultValue);
	}

	public void putInt(String name, int val) {
		editor.putInt(name, val);

		commitIfEnabled();
	}

	public long getLong(String name, long defaultValue) {
		return prefs.getLong(name, defaultValue);
	}

	public void putLong(String name, long val) {
		editor.putLong(name, val);

		commitIfEnabled();
	}

	public void clear() {
		editor.clear();

		commitIfEnabled();
	}

	private boolean isAutoCommit() {
		return autoCommit;
	}

	/**
	 * Re-enabling commits everything pending in the shared editor in one go; disabling commits
	 * nothing.
	 */
	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
		if (autoCommit) {
			commitIfEnabled();
		}
	}
}
