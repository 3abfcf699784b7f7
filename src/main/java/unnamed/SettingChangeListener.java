/*
 * Callback told which setting key changed and the command that changed it.
 */
package unnamed;

public interface SettingChangeListener {
    void onSettingChanged(SettingKey<?> setting, SettingsCommand<?> command);
}
