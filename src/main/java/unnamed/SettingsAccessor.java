/*
 * Wraps the settings module behind static calls. Each method builds a settings or list-settings
 * command, sends it through CommandDispatcher and casts the reply's result to the expected type.
 * Listener registration first fetches the SettingChangeRegistrar component by a broadcast to all
 * modules. The class also scans SettingKey's fields by reflection to collect the configuration
 * keys.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

/**
 * Helper class for accessing settings module
 */
public class SettingsAccessor {

	private SettingsAccessor() {
	}
	
	/**
	 * Register settings change listener
	 */
	public static void registerListener(SettingKey<?> key, SettingChangeListener listener) {
		// Broadcasts to all modules to obtain the registrar; the cast assumes the reply's result
		// is a SettingChangeRegistrar.
		CommandMessage reply = CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.BROADCAST_GET_COMPONENT, SettingChangeRegistrar.class);
		SettingChangeRegistrar registrar = (SettingChangeRegistrar) reply.getResult();
		registrar.addListener(key, listener);
	}
	
	/**
	 * Read value of a setting
	 */
	public static <T> T getSetting(SettingKey<T> key) {
		CommandMessage reply = CommandDispatcher.sendCommand(SettingsCommand.readSetting(key));
		// Unchecked cast: a result of another type only surfaces as a ClassCastException where the
		// caller uses it as T.
		return (T) reply.getResult();
	}

	/**
	 * Whether a value is stored for the setting
	 */
	public static boolean isSettingSet(SettingKey<?> key) {
		CommandMessage reply = CommandDispatcher.sendCommand(SettingsCommand.isSet(key));
		 return (Boolean) reply.getResult();		
	}
	
	/**
	 * Write value to settings
	 */
	public static <T> void setSetting(SettingKey<T> key, T setting) {
		// The reply to the write is not examined.
		CommandDispatcher.sendCommand(SettingsCommand.writeSetting(key, setting));
	}
	
	/**
	 * get list of settings
	 */
	public static <T extends SettingListItem> LinkedList<T> getSettingList(SettingKey<T> key) {
		// The cast assumes the module returns a LinkedList.
		CommandMessage reply = CommandDispatcher.sendCommand(ListSettingsCommand.readList(key));
		return (LinkedList<T>) reply.getResult();
	}
	
	/**
	 * Write an item into a list setting
	 */
	public static <T extends SettingListItem> int addSettingItem(SettingKey<T> key, T setting) {
		// Returns the reply's attempts count rather than a result value.
		return CommandDispatcher.sendCommand(ListSettingsCommand.addItem(key, setting)).getAttempts();		
	}

	public static <T extends SettingListItem> int removeSettingItem(SettingKey<T> key, T setting) {
		return CommandDispatcher.sendCommand(ListSettingsCommand.removeItem(key, setting)).getAttempts();
	}

	public static <T extends SettingListItem> void updateSettingItem(SettingKey<T> key, T setting) {
		CommandDispatcher.sendCommand(ListSettingsCommand.updateItem(key, setting));
	}

	/**
	 * Clear list of a setting
	 */
	public static <T extends SettingListItem> void clearSettingList(SettingKey<T> key) {
		CommandDispatcher.sendCommand(ListSettingsCommand.clearList(key));
	}

	/**
	 * get min access right for reading
	 * @return AccessLevel
	 */
	public static <T> AccessLevel getAccessRight(SettingKey<T> key) {
		CommandMessage reply = CommandDispatcher.sendCommand(SettingsCommand.readAccessRight(key));
		return (AccessLevel) reply.getResult();
	}
	
	/**
	 * Get list of all configuration settings
	 * @return List of configuration settings
	 */
	public static List<SettingKey<?>> getAllConfigSettings2() {
		List<SettingKey<?>> configSettings = new LinkedList<SettingKey<?>>();
		// Only fields whose declared type is exactly SettingKey qualify; fields of any other type
		// are skipped.
		Field[] publicFields = SettingKey.class.getDeclaredFields();
		for (Field field : publicFields) {
			if (field.getType() == SettingKey.class) {
				try {
					@SuppressWarnings("unchecked")
					SettingKey<Object> key = (SettingKey<Object>) field.get(null);
					if (key.getCategory() == SettingCategory.CONFIGURATION_SETTING) {
						configSettings.add(key);
					}
				} catch (IllegalAccessException e) {
					Logger.log(4, SettingsAccessor.class, new Object[]{"getAllConfigSettings() key: ",
							field.getName(), " ex:", e});
				}
			}
		}
		return configSettings;
	}
}
