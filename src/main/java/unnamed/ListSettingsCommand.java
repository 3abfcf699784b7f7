/*
 * Builds settings commands for list-valued settings. Static factories create read, add, remove,
 * update and clear commands, and getChangeType reports which of them change the list.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;

/**
 * Items are bound to SettingListItem only through the factories, since the class itself leaves
 * TData open.
 */
public class ListSettingsCommand<TData> extends SettingsCommand<TData> {

	/**
	 * Private, so instances come only from the factories, which restrict TData to SettingListItem.
	 */
	private ListSettingsCommand(CmdCode code, SettingKey<TData> setting, TData data) {
		super(code, setting, data);
	}

	@Override
	public SettingChangeType getChangeType() {
		// Only add and remove report a list change; every other code, such as read, falls to NONE.
		// This override replaces the base mapping, and no factory here builds SETTINGS_WRITE.
		switch (getCode()) {
			case SETTINGS_LIST_ADD:
				return SettingChangeType.LIST_ADDED;
			case SETTINGS_LIST_REMOVE_AT_INDEX:
				return SettingChangeType.LIST_REMOVED;
			default:
				return SettingChangeType.NONE;
		}
	}

	public static<TData extends SettingListItem> ListSettingsCommand<TData> readList(SettingKey<TData> setting) {
		// Read and clear carry no item, so their data is null; add, remove and update carry the
		// item passed in.
		return new ListSettingsCommand<TData>(CmdCode.SETTINGS_READ, setting, null);
	}

	public static<TData extends SettingListItem> ListSettingsCommand<TData> addItem(SettingKey<TData> setting, TData value) {
		return new ListSettingsCommand<TData>(CmdCode.SETTINGS_LIST_ADD, setting, value);
	}

	public static <TData extends SettingListItem> ListSettingsCommand<TData> removeItem(SettingKey<TData> setting, TData data) {
		return new ListSettingsCommand<TData>(CmdCode.SETTINGS_LIST_REMOVE_AT_INDEX, setting, data);
	}

	public static <TData extends SettingListItem> ListSettingsCommand<TData> updateItem(SettingKey<TData> setting, TData data) {
		return new ListSettingsCommand<TData>(CmdCode.SETTINGS_LIST_UPDATE_AT_INDEX, setting, data);
	}

	public static <TData extends SettingListItem> ListSettingsCommand<TData> clearList(SettingKey<TData> setting) {
		return new ListSettingsCommand<TData>(CmdCode.SETTINGS_LIST_CLEAR, setting, null);
	}
}
