/*
 * Trial offer page of the startup wizard, reusing AbstractPremiumExpiredPage with a
 * StartupTrialView presenter and accepting every page command.
 */
package unnamed;

@TrackedPage(name = "StartupTrial")
public class StartupTrialPage extends AbstractPremiumExpiredPage implements DataSourceAware {
    @Override
    protected ExpiredPageBase createPresenter() {
        return new StartupTrialView();
    }

    @Override
    public boolean onPageCommand(PageCommand command) {
        return true;
    }

    @Override
    public void setListener(FriendDataSource listener) {
    }
}
