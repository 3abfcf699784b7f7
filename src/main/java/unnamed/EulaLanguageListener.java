/*
 * Handles a pick from the license page's language list by telling the localization module to
 * switch language, then reloading the page's fragment when needed.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

class EulaLanguageListener implements ItemPickerFragment.ItemSelectListener<LocaleTags.LocaleTag> {
    final EulaPage page;

    EulaLanguageListener(EulaPage page) {
        this.page = page;
    }

    @Override
    public void onItemSelected(int position, LocaleTags.LocaleTag language) {
        boolean innerNeedsUpdate = true;
        boolean outerNeedsUpdate = !SettingsAccessor.getSetting(SettingKey.LANGUAGE_CODE).equals(language.getValue());
        // An empty tag stands for the system language, so it is resolved through findLanguage and
        // the page is always reloaded; any other tag reloads only when it differs from the saved
        // LANGUAGE_CODE.
        if (TextUtils2.isEmpty(language.getValue())) {
            language = page.findLanguage(language.getValue());
        } else {
            innerNeedsUpdate = outerNeedsUpdate;
        }
        CommandDispatcher.sendCommand(ModuleAddress.LOCALIZATION, CmdCode.LOCALIZATION_SWITCH_LANGUAGE, language.getValue());
        if (innerNeedsUpdate) {
            page.getFragment().reload();
        }
    }
}
