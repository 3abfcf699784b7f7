/*
 * Final activation page that shows a completion status and passes its button clicks to the
 * navigator given through setListener. When the fragment attaches, an upgrade in progress decides
 * the buttons and the status text: skip and next during an upgrade, finish alone otherwise. The
 * page host is locked and onPageCommand consumes every command, so the page is left only when a
 * button click reaches the navigator.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "ActivationFinished")
public class ActivationFinishedController extends ModulePage implements DataSourceAware {
    public static final ActionButton skipButton = new ActionButton(R.id.skip_button, 0, R.string.common_skip);
    public static final ActionButton finishButton = new ActionButton(R.id.finish_button, 0, R.string.common_finish);
    public static final ActionButton nextButton = new ActionButton(R.id.next_button, 0, R.string.common_next);
    /**
     * Set through setListener; onItemClicked calls it without a null check, so it has to be set
     * before one of the three buttons is clicked.
     */
    private FriendDataSource navigator;
    private ActivationCompletedPage activationView;

    @Override
    public BasePage3 getController() {
        return activationView;
    }

    public ActivationFinishedController() {
        activationView = new ActivationCompletedPage();
    }

    @Override
    public void attachFragment(PageFragment fragment) {
        super.attachFragment(fragment);
        fragment.setTitle(R.string.activation_activate);
        // Registers this page as the click listener of the view.
        activationView.setOnFragmentClickLissener(this);
        boolean skippable = UpgradeState.isUpgrading();

        if (skippable) {
            setButtons(skipButton, nextButton);
        } else {
            setButtons(finishButton, null);
        }

        // The status text comes from the same skippable flag that chose the buttons, so the text
        // and the buttons always match.
        activationView.setStatusDetail(getTitleResource(skippable));
        getFragment().getPageHost().setLocked(true);
    }

    @Override
    public void onItemClicked(int id) {
        switch (id) {
            // Skip and finish both end the flow with FINISH, and only next sends NEXT; any other
            // id goes to the base handler alone.
            case R.id.finish_button:
                navigator.handleCommand(PageCommand.FINISH);
                break;
            case R.id.skip_button:
                navigator.handleCommand(PageCommand.FINISH);
                break;
            case R.id.next_button:
                navigator.handleCommand(PageCommand.NEXT);
                break;
            default:
                break;
        }
        super.onItemClicked(id);
    }

    @Override
    public boolean onPageCommand(PageCommand command) {
        // Consumes every command without acting on it.
        return true;
    }

    @Override
    public void setListener(FriendDataSource navigator) {
        this.navigator = navigator;
    }

    /**
     * Picks the status text. When not upgrading, a FREE license gives the free text, a non-free
     * expired license gives the trial text, and anything else gives the premium text. While
     * upgrading, the antitheft setting chooses between the antitheft option text and the general
     * upgrade text.
     */
    private int getTitleResource(boolean skippable) {
        if (skippable) {
            return SettingsAccessor.getSetting(SettingKey.ANTITHEFT_UPGRADE_SELECTED).booleanValue() ? R.string.upgrade_wizard_option_antitheft : R.string.activation_finished_upgrade;
        } else {
            if (LicenseStatus.getLicenseType() == LicenseManager.LicenseType.FREE) {
                return R.string.activation_finished_free;
            } else if (LicenseStatus.isLicenseExpired()) {
                return R.string.activation_finished_trial;
            } else {
                return R.string.activation_finished_premium;
            }
        }
    }
}
