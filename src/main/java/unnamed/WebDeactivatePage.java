/*
 * Page with an empty BasePage3 as content that, as soon as it is attached, starts web deactivation
 * through the command dispatcher and closes itself.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "WebDeactivate")
public class WebDeactivatePage extends ActivationPage {
    private BasePage3 contentView = new BasePage3();

    @Override
    public BasePage3 getController() {
        return contentView;
    }

    @Override
    public void attachFragment(PageFragment pageFragment) {
        super.attachFragment(pageFragment);

        // start web deactivation and close the page
        CommandDispatcher.sendCommand(ModuleAddress.WEB_DEACTIVATION, CmdCode.ACTIVATION_DEACTIVATE, null);
        // Closes right after dispatch; the outcome is not awaited here.
        finishWith(PageCommand.CLOSE);
    }

}
