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
		CommandReply reply = CommandDispatcher.dispatch(ModuleAddress.ALL, CmdCode.BROADCAST_GET_COMPONENT, SettingChangeRegistrar.class);
		SettingChangeRegistrar registrar = (SettingChangeRegistrar) reply.getResult();
		registrar.addListener(key, listener);
	}
	
	/**
	 * Read value of a setting
	 */
	public static <T> T getSetting(SettingKey<T> key) {
		CommandReply reply = CommandDispatcher.dispatch(SettingsCommand.readSetting(key));
		return (T) reply.getResult();
	}

	/**
	 * Get boolean value from setting
	 */
	public static boolean getBooleanSetting(SettingKey<?> key) {
		CommandReply reply = CommandDispatcher.dispatch(SettingsCommand.isSet(key));
		 return (Boolean) reply.getResult();		
	}
	
	/**
	 * Write value to settings
	 */
	public static <T> void setSetting(SettingKey<T> key, T setting) {
		CommandDispatcher.dispatch(SettingsCommand.writeSetting(key, setting));
	}
	
	/**
	 * get list of settings
	 */
	public static <T extends ListSettingItem> LinkedList<T> getSettingList(SettingKey<T> key) {
		CommandReply reply = CommandDispatcher.dispatch(ListSettingsCommand.readList(key));
		return (LinkedList<T>) reply.getResult();
	}
	
	/**
	 * Write an item into a list setting
	 */
	public static <T extends ListSettingItem> int addSettingItem(SettingKey<T> key, T setting) {
		return CommandDispatcher.dispatch(ListSettingsCommand.writeSetting(key, setting)).getAttempts();		
	}

	public static <T extends ListSettingItem> int removeSettingItem(SettingKey<T> key, T setting) {
		return CommandDispatcher.dispatch(ListSettingsCommand.updateItem(key, setting)).getAttempts();
	}

	public static <T extends ListSettingItem> void updateSettingItem(SettingKey<T> key, T setting) {
		CommandDispatcher.dispatch(ListSettingsCommand.removeItem(key, setting));
	}

	/**
	 * Clear list of a setting
	 */
	public static <T extends ListSettingItem> void clearSettingList(SettingKey<T> key) {
		CommandDispatcher.dispatch(ListSettingsCommand.clearList(key));
	}

	/**
	 * get min access right for reading
	 * @return AccessLevel
	 */
	public static <T> AccessLevel getAccessRight(SettingKey<T> key) {
		CommandReply reply = CommandDispatcher.dispatch(SettingsCommand.readAccessRight(key));
		return (AccessLevel) reply.getResult();
	}
	
	/**
	 * Get list of all configuration settings
	 * @return List of configuration settings
	 */
	public static List<SettingKey<?>> getAllConfigSettings2() {
		List<SettingKey<?>> configSettings = new LinkedList<SettingKey<?>>();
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
