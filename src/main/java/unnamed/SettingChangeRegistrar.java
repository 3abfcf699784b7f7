/*
 * Registers a listener for changes to one setting key.
 */
package unnamed;

public interface SettingChangeRegistrar {
    void addListener(SettingKey<?> settingKey, SettingChangeListener listener);
}
