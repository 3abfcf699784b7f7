/*
 * Startup wizard page for the LiveGrid opt-in checkbox. The box starts from the stored
 * LIVE_GRID_ENABLED value when one exists, and on NEXT the page activates or deactivates the
 * CHARON module according to the box.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "LiveGrid")
public class LiveGridPage extends ModulePage implements DataSourceAware {
    private LiveGridView view = new LiveGridView();

    @Override
    public BasePage3 getController() {
        return view;
    }

    @Override
    public void attachFragment(PageFragment fragment) {
        super.attachFragment(fragment);
        getFragment().getPageHost().setDefaultButtons(true);

        // Without a stored value, the view keeps its own initial state.
        if (SettingsAccessor.isSettingSet(SettingKey.LIVE_GRID_ENABLED)) {
            boolean value = SettingsAccessor.getSetting(SettingKey.LIVE_GRID_ENABLED);
            view.setChecked(value);
        }
    }

    @Override
    public boolean onPageCommand(PageCommand command) {
 if (command == PageCommand.NEXT) {
             // The page does not write LIVE_GRID_ENABLED itself; it only sends the activate or
             // deactivate command.
             if(view.isChecked()) {
                 CommandDispatcher.sendCommand(ModuleAddress.CHARON, CmdCode.CHARON_ACTIVATE);
             } else {
                 CommandDispatcher.sendCommand(ModuleAddress.CHARON, CmdCode.CHARON_DEACTIVATE);
             }
        }

        return true;
    }

    @Override
    public void setListener(FriendDataSource listener) {
    }
}
