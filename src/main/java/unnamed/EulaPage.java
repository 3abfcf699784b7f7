/*
 * Drives the license-acceptance step of the startup wizard. It fills the language and country
 * pickers from saved settings, starts detection of other security products, and shows the opt-in
 * box only when the product offers opt-in and does not enable it by default. When the wizard sends
 * NEXT, saveAcceptance stores the user's choices. Clicks on the license links either raise
 * showEulaClick through the data source, which the wizard flow binds to the full license page, or
 * open that page directly. Language picks go to EulaLanguageListener, which calls back into
 * findLanguage and reloads this page's fragment.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.List;
import java.util.Locale;

@TrackedPage(name = "Eula")
public class EulaPage extends ModulePage implements DataSourceAware {

    /**
     * Command raised when the user asks to read the full license; the wizard flow links it to
     * EulaHelpPage.
     */
    public static final PageCommand showEulaClick = new PageCommand("show eula clicked", true);

    EulaView view = new EulaView();
    FriendDataSource listener;

    private ItemPickerFragment.ItemSelectListener<LocaleTags.LocaleTag> languageListener = new EulaLanguageListener(this);

    @Override
    public BasePage3 getController() {
        return view;
    }

    @Override
    public void setListener(FriendDataSource listener) {
        this.listener = listener;
    }

    @Override
    public void attachFragment(PageFragment fragment) {
        super.attachFragment(fragment);
        view.setOnFragmentClickLissener(this);
        populateLanguages();
        populateCountries();
        getFragment().getPageHost().setDefaultButtons(true);
        CommandDispatcher.sendCommand(ModuleAddress.SECURITY_PRODUCTS_DETECTION, CmdCode.SECURITY_PRODUCTS_GET_ALL);
            // Also requested by AnotherProductsPage
        view.setOptInVisible(ProductInfoProvider.getProductInfo().optInAvailable && !ProductInfoProvider.getProductInfo().optInDefault);
    }

    private void populateCountries() {
        List<Countries.Country> countryList = Countries.getAll();
        // The first entry from Countries.getAll is dropped before the list reaches both the picker
        // and the lookup.
        countryList.remove(0);
        Countries.Country country = findCountry(countryList, SettingsAccessor.getSetting(SettingKey.COUNTRY));
        view.setCountries(countryList, country, null);
    }

    private void populateLanguages() {
        List<LocaleTags.LocaleTag> languages = LocaleTags.getAvailable();
        // With fewer than two languages there is nothing to choose, so the picker is hidden.
        if (languages.size() < 2) {
            view.hideLanguages();
        } else {
            LocaleTags.LocaleTag language = findLanguage(SettingsAccessor.getSetting(SettingKey.LANGUAGE_CODE));
            view.setLanguages(languages,language, languageListener);
        }
    }

    @Override
    public boolean onPageCommand(PageCommand command) {
         if (command == PageCommand.NEXT) {
             saveAcceptance();
         }

        return true;
    }
    @Override
    public void onItemClicked(int id) {
        switch(id) {
            case R.id.thank_you_for_choosing_eset:
            case R.id.show_eula_text:
                if (listener != null) {
                    listener.handleCommand(showEulaClick);
                } else {
                    // No parent data source: open the EULA page directly
                    openPage(EulaHelpPage.class);
                }
                break;
            default:
                super.onItemClicked(id);
        }
    }

    private void saveAcceptance() {
        PurchaseEvent errorEntry = new PurchaseEvent(StatisticsEvent.UNIQUE_INSTALLATION);
        EventBus.sendOnce(errorEntry);

        boolean value = view.isOptInChecked();
        SettingsAccessor.setSetting(SettingKey.OPT_IN_ACCEPTED, value);
        SettingsAccessor.setSetting(SettingKey.COUNTRY, view.getSelectedCountry());

        // The pending flag is written before the command is sent, so later NEXT commands find it
        // set and do not request the hashes again.
        if (!SettingsAccessor.getSetting(SettingKey.CLOUD_HASHES_PENDING)) {
            SettingsAccessor.setSetting(SettingKey.CLOUD_HASHES_PENDING, true);

            // Calculate hashes for Cloud detections, once.
            CommandDispatcher.sendCommand(ModuleAddress.CLOUD_MAINTENANCE, CmdCode.CALCULATE_CLOUD_HASHES);
        }
    }

    LocaleTags.LocaleTag findLanguage(String languageTag) {
        // An empty tag falls back to the system locale tag.
        return LocaleTags.forTag(TextUtils2.isEmpty(languageTag) ?
                AppResources.getSystemLocaleTag() : languageTag);
    }

    private Countries.Country findCountry(List<Countries.Country> countryList, String currentCountry) {
        Countries.Country found = null;
        // The country is looked up first in the saved COUNTRY setting, then in the SIM country ISO
        // code, then in the default locale's country. For example, with no saved setting and a SIM
        // code of de, the loop matches the entry whose code is DE, since the comparison ignores
        // case. If nothing matches, the method returns null.
        if (TextUtils2.isEmpty(currentCountry)) {
            currentCountry = DeviceInfo.getSimCountryIso();
        }
        if (TextUtils2.isEmpty(currentCountry)) {
            currentCountry = Locale.getDefault().getCountry();
        }

        for (Countries.Country country : countryList) {
            if (country.getCode().equalsIgnoreCase(currentCountry)) {
                found = country;
                break;
            }
        }
        return found;
    }
}
