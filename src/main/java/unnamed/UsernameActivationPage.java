/*
 * Username-and-password activation page: it hosts a UsernameActivationForm, refreshes it on
 * attach, and on Activate sends the credentials as a Pair to the username activation module, then
 * finishes with WAIT.
 */
package unnamed;

import android.util.Pair;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "UsernameActivation")
public class UsernameActivationPage extends ActivationPage {
    private UsernameActivationForm contentView = new UsernameActivationForm();

    @Override
    public BasePage3 getController() {
        return contentView;
    }

    @Override
    public void attachFragment(PageFragment pageFragment) {
        super.attachFragment(pageFragment);

        pageFragment.setTitle(R.string.activation_up_menu_caption);
        setButtons(backButton, activateButton);
        contentView.setOnFragmentClickLissener(this);
        contentView.refresh();
    }
    

    @Override
    public void onItemClicked(int viewId) {
        switch (viewId) {
            case R.id.activate_button:
                // Pair order matters: username first, password second.
                CommandDispatcher.sendCommand(ModuleAddress.UP_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE,
                        new Pair<String, String>(contentView.getUsername(),
                                contentView.getPassword()));
                finishWith(PageCommand.WAIT);
                break;

            default:
                break;
        }

        // The base handler still sees every id after the activate case.
        super.onItemClicked(viewId);
    }
}
