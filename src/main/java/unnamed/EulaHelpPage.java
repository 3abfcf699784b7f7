/*
 * Shows the license text from a help file bundled in the app assets, with a single OK button that
 * navigates back. The page header is carried across through the settings callbacks: onArgsReceived
 * stores the host's current header under CURRENT_HEADER, onResultReceived reads it into the header
 * field, and attachFragment applies it when it is not empty.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "Eula")
public class EulaHelpPage extends ModulePage implements DataSourceAware {

    public static final ActionButton OK_BUTTON = new ActionButton(R.id.button_left, 0, R.string.common_ok);

    private HelpFragment view = new HelpFragment();
    private String helpUrl = "file:///android_asset/help/eula.htm";

    private String header;

    @Override
    public void attachFragment(PageFragment fragment) {
        super.attachFragment(fragment);
        view.loadUrl(helpUrl);
        // An empty header, or one never received, leaves the host's header unchanged.
        if (!TextUtils2.isEmpty(header)) {
            fragment.getPageHost().setHeader(header);
        }
        view.setOnFragmentClickLissener(this);
        // Only the left slot gets a button, and that id is the one onItemClicked treats as back.
        setButtons(OK_BUTTON, null);
    }

    @Override
    public BasePage3 getController() {
        return view;
    }

    @Override
    public void onItemClicked(int id) {
        switch(id) {
            case R.id.button_left:
                navigateBack();
                break;
            default:
                super.onItemClicked(id);
        }
    }

    @Override
    public boolean onPageCommand(PageCommand command) {
        return true;
    }

    @Override
    public void setListener(FriendDataSource listener) {
    }

    @Override
    public void onResultReceived(SettingsReader<SettingKey2> args) {
        super.onResultReceived(args);
        this.header = args.getString(SettingKey2.CURRENT_HEADER);
    }

    @Override
    public void onArgsReceived(SettingsWriter<SettingKey2> state) {
        super.onArgsReceived(state);
        state.putString(SettingKey2.CURRENT_HEADER, getFragment().getPageHost().getHeader());
    }
}
