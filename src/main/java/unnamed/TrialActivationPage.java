/*
 * Trial activation page that hosts a TrialActivationForm, pre-fills its email and applies trial
 * settings on attach, and on Activate sends the email and name to the trial activation module,
 * then waits for the result.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "TrialActivation")
public class TrialActivationPage extends ActivationPage {
    private TrialActivationForm contentView = new TrialActivationForm();

    @Override
    public BasePage3 getController() {
        return contentView;
    }

    @Override
    public void attachFragment(PageFragment pageFragment) {
        super.attachFragment(pageFragment);

        pageFragment.setTitle(R.string.activation_trial_menu_caption);
        setButtons(backButton, activateButton);
        contentView.setOnFragmentClickLissener(this);

        //set default email unless the state was restored
        if (!contentView.isStateRestored()){
            // Restored state wins: the default email is fetched only for a fresh form, so user
            // edits are kept.
            contentView.setEmail((String)CommandDispatcher.sendCommand(ModuleAddress.ACTIVATION, CmdCode.ACTIVATION_GET_DEFAULT_EMAIL).getResult());
        }
        contentView.applyTrialSettings(ProductInfoProvider.getProductInfo().trialSettings);
    }

    @Override
    public void onItemClicked(int viewId) {
        switch (viewId) {
            case R.id.activate_button:
                //if user changed email from default
                if (!(contentView.getEmail().equals(DeviceIds.getDefaultEmail()))) {
                    EventBus.send(new PurchaseEvent(StatisticsEvent.TRIAL_DEFAULT_EMAIL_WAS_CHANGED));
                }
                CommandDispatcher.sendCommand(ModuleAddress.TRIAL_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE,
                         new TrialActivationHandler.TrialParams(contentView.getEmail(), contentView.getName()));
                finishWith(PageCommand.WAIT_FOR_RESULT);
                break;

            default:
                break;
        }

        // Every id, the activate button included, is passed on to the base handler afterwards.
        super.onItemClicked(viewId);
    }

}
