package unnamed;

import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "UnwantedApplications")
public class UnwantedAppsPage extends BaseFragment implements DataSourceAware  {
    private UnwantedAppsView view = new UnwantedAppsView();

    @Override
    public FragmentHost getController() {
        return view;
    }

    @Override
    public void attachFragment(PageFragment fragment) {
        super.attachFragment(fragment);
        getFragment().getPageHost().setDefaultButtons(true);

        // The stored value overrides the checkbox only when getBooleanSetting returns true.
        // Otherwise the view keeps its current state, such as the default from setListener.
        if (Preferences.getBooleanSetting(SettingKeys.UNWANTED_APPS_DETECTION)) {
            boolean value = Preferences.getSetting(SettingKeys.UNWANTED_APPS_DETECTION);
            view.setChecked(value);
        }
    }

    @Override
    public boolean onPageCommand(PageCommand command) {
         if (command == PageCommand.NEXT) {
             boolean value = view.isChecked();
             // The choice is persisted only on NEXT.
             Preferences.addSettingItem(SettingKeys.UNWANTED_APPS_DETECTION, value);
         }

        return true;
    }

    @Override
    public void setListener(FriendDataSource listener) {
        view.setChecked(listener.getDefaultValue());
    }
}
