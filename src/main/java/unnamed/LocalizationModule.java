/*
 * Applies the stored language code to AppResources at init and on reload, switches and persists a
 * new code on request, and answers queries for the current code.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

public class LocalizationModule extends BaseModule {

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.LOCALIZATION;
    }

    @Override
    protected void onInit() {
        // Runs before super.onInit so the locale is already applied when the base init runs.
        reloadLanguage();
        super.onInit();
    }

    private void reloadLanguage() {
        String code = SettingsAccessor.getSetting(SettingKey.LANGUAGE_CODE);
        AppResources.setLocale(code);
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage msg) {
        switch (msg.getCode()) {
            case LOCALIZATION_RELOAD_LANGUAGE:
                reloadLanguage();
                break;
            case LOCALIZATION_SWITCH_LANGUAGE: {
                String lang = (String) msg.getData();
                AppResources.setLocale(lang);
                SettingsAccessor.setSetting(SettingKey.LANGUAGE_CODE, lang);
            }
            break;
            case LOCALIZATION_GET_CURRENT_LANGUAGE_CODE: {
                String lang = SettingsAccessor.getSetting(SettingKey.LANGUAGE_CODE);
                // An empty stored code means none was chosen, so the device default language is
                // returned instead.
                msg.setResult(!TextUtils2.isEmpty(lang) ? lang : DeviceInfo.getDefaultLanguage());
                break;
            }
        }
        super.handleCommand(channel, msg);
    }
}
