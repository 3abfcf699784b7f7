/*
 * Startup wizard page for detecting unwanted applications. Its checkbox starts from the stored
 * DETECT_UNWANTED_APPS value if one is present, and NEXT writes the box back to that setting.
 */
package unnamed;

import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "UnwantedApplications")
public class UnwantedAppsPage extends ModulePage implements DataSourceAware  {
    private UnwantedAppsView view = new UnwantedAppsView();

    @Override
    public BasePage3 getController() {
        return view;
    }

    @Override
    public void attachFragment(PageFragment fragment) {
        super.attachFragment(fragment);
        getFragment().getPageHost().setDefaultButtons(true);

        if (SettingsAccessor.isSettingSet(SettingKey.DETECT_UNWANTED_APPS)) {
            boolean value = SettingsAccessor.getSetting(SettingKey.DETECT_UNWANTED_APPS);
            view.setChecked(value);
        }
    }

    @Override
    public boolean onPageCommand(PageCommand command) {
         if (command == PageCommand.NEXT) {
             boolean value = view.isChecked();
             SettingsAccessor.setSetting(SettingKey.DETECT_UNWANTED_APPS, value);
         }

        return true;
    }

    @Override
    public void setListener(FriendDataSource listener) {
        // This overwrites the checkbox with the data source's default, so whichever of setListener
        // and attachFragment runs later decides the initial state.
        view.setChecked(listener.getDefaultValue());
    }
}
