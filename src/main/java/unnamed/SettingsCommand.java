/*
 * Wraps a settings request as a command addressed to ModuleAddress.SETTINGS, carrying a typed
 * SettingKey and optional data. Static factories pick the command code, and getChangeType tells
 * whether that code rewrites the setting.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class SettingsCommand<TData> extends CommandMessage {
	private SettingKey<TData> setting;
	/**
	 * Kept alongside the copy passed to the superclass so getData can return it cast to TData.
	 */
	private Object data;
	
	protected SettingsCommand(CmdCode code, SettingKey<TData> setting, Object data) {
		super(ModuleAddress.SETTINGS, code, data);
		this.data = data;
		this.setting = setting;
	}

	public SettingKey<TData> getSetting() {
		return setting;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public TData getData()
	{
		// Unchecked cast: the factories store TData values, but a payload of another type would
		// surface as a ClassCastException only where the caller uses it.
		return (TData)data;
	}
	
	public SettingChangeType getChangeType() {
		switch (getCode()) {
			case SETTINGS_WRITE:
				return SettingChangeType.SET;
			default:
				return SettingChangeType.NONE;
		}
	}

	public static<TData> SettingsCommand<TData> readSetting(SettingKey<TData> setting) {
		return new SettingsCommand<TData>(CmdCode.SETTINGS_READ, setting, null);
	}

	public static<TData> SettingsCommand<TData> isSet(SettingKey<TData> setting) {
		return new SettingsCommand<TData>(CmdCode.SETTINGS_IS_SET, setting, null);
	}

	public static<TData> SettingsCommand<TData> writeSetting(SettingKey<TData> setting, TData value) {
		return new SettingsCommand<TData>(CmdCode.SETTINGS_WRITE, setting, value);
	}
	
	public static<TData> SettingsCommand<TData> readAccessRight(SettingKey<TData> setting) { 
		return new SettingsCommand<TData>(CmdCode.SETTINGS_GET_ACCESS_RIGHT, setting, null);
	}
}
