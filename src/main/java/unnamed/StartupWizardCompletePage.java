/*
 * Final startup wizard page, which shows the completion view, routes the view's clicks to this
 * page and accepts every page command.
 */
package unnamed;

import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "StartupWizardComplete")
public class StartupWizardCompletePage extends ModulePage implements DataSourceAware {
    private WizardCompleteView view = new WizardCompleteView();

    @Override
    public BasePage3 getController() {
        return view;
    }

    @Override
    public void attachFragment(PageFragment fragment) {
        super.attachFragment(fragment);
        // Back is disabled on the host, so the user cannot step back from this page into the
        // wizard.
        fragment.getPageHost().setBackEnabled(false);
        view.setOnFragmentClickLissener(this);
    }

    @Override
    public boolean onPageCommand(PageCommand command) {
        return true;
    }

    @Override
    public void setListener(FriendDataSource listener) {
    }
}
