/*
 * Runs the premium-expired screen as an A/B test of trial offers, using a TrialPremiumExpiredView
 * in place of the base view. attachFragment starts the experiment and applies the test group to
 * the view before the inherited setup runs. Button clicks record the user's choice with the
 * testing module before the inherited handling. restoreSessionIfPending reports how long it has
 * been since the page object was created. All view getters route through getTrialView, which casts
 * the view the base class created.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "TrialPremiumExpiredPage")
public class TrialPremiumExpiredPage extends PremiumExpiredPage
{
	/**
	 * Measured from object construction, not from attachFragment, and read only by
	 * restoreSessionIfPending.
	 */
	private long	startTimeMillis	= System.currentTimeMillis();

	@Override
	public BasePage3 getController()
	{
		return getTrialView();
	}

	@Override
	protected ExpiredPageBase createPresenter()
	{
		return createView();
	}

	@Override
	public PremiumExpiredPage2 getView()
	{
		return getTrialView();
	}

	@Override
	public ExpiredPageBase getPresenter()
	{
		// getController, getView and getPresenter all return getTrialView, which reaches
		// PremiumExpiredPage.getView through super, so these overrides do not call each other in a
		// loop.
		return getTrialView();
	}

	@Override
	protected PremiumExpiredPage2 createView()
	{
		// Reached from the base constructor through createPresenter, so the presenter is
		// always a TrialPremiumExpiredView.
		return new TrialPremiumExpiredView();
	}

	public TrialPremiumExpiredView getTrialView()
	{
		// super.getView reads the presenter the base class stored, bypassing the overrides in this
		// class.
		return (TrialPremiumExpiredView) super.getView();
	}

	@Override
	public void restoreSessionIfPending()
	{
		super.restoreSessionIfPending();

		// Sends the elapsed milliseconds. For example, a call 4500 ms after construction sends
		// 4500, and every later call sends a larger value measured from the same start.
		CommandDispatcher.sendCommand(ModuleAddress.TRIAL_AB_TESTING, CmdCode.TRIAL_AB_TESTING_TIME_ON_PREMIUM_EXPIRED_SCREEN,
				System.currentTimeMillis() - startTimeMillis);
	}

	@Override
	public void attachFragment(PageFragment fragment)
	{
		// The experiment is started and its group applied before super.attachFragment. The trial
		// view is therefore configured before the inherited visibility, title and premium check
		// run.
		CommandDispatcher.sendCommand(ModuleAddress.TRIAL_AB_TESTING, CmdCode.TRIAL_AB_TESTING_START_EXPERIMENT);

		applyTestGroup();

		super.attachFragment(fragment);
	}

	private void applyTestGroup()
	{
		Integer testGroupId =
				(Integer) CommandDispatcher.sendCommand(ModuleAddress.TRIAL_AB_TESTING, CmdCode.TRIAL_AB_TESTING_GET_TEST_GROUP_ID).getResult();

		// A null group id counts as group 0, which hides both the trial offer and the premium
		// banner. Ids other than 0, 1 and 2 leave the view unchanged. For example, group 2 hides
		// the trial offer and shows the discount banner.
		switch (testGroupId == null ? 0 : testGroupId)
		{
		case 0:
			getTrialView().hideTrialOffer();
			getTrialView().hidePremiumBanner();
			break;

		case 1:
			getTrialView().showTrialOffer();
			getTrialView().hidePremiumBanner();
			getTrialView().setMessage(R.string.premium_expired_your_premium_license_has_expired_v2,
					R.string.premium_expired_you_can_continue_using_eset_v2);
			break;

		case 2:
			getTrialView().hideTrialOffer();
			getTrialView().showDiscountBanner();
			break;
		}
	}

	@Override
	public void onItemClicked(int buttonId)
	{
		switch (buttonId)
		{
		// No thanks only records the choice here. The base class then reports it to the monitoring
		// module and navigates back.
		case R.id.no_thanks_button:
			CommandDispatcher.sendCommand(ModuleAddress.TRIAL_AB_TESTING, CmdCode.TRIAL_AB_TESTING_PRESS_BUTTON,
					TrialAbTestingModule.Choice.NO_THANKS);
			break;

		case R.id.ask_me_later_button:
			// PremiumExpiredPage does not handle ask-me-later, so navigating back happens here.
			CommandDispatcher.sendCommand(ModuleAddress.TRIAL_AB_TESTING, CmdCode.TRIAL_AB_TESTING_PRESS_BUTTON,
					TrialAbTestingModule.Choice.ASK_ME_LATER);
			navigateBack();
			break;

		case R.id.buy_premium_button:
		case R.id.one_year_license_button:
			// Buy only records the choice here. The base class then opens the activation wizard.
			CommandDispatcher.sendCommand(ModuleAddress.TRIAL_AB_TESTING, CmdCode.TRIAL_AB_TESTING_PRESS_BUTTON,
					TrialAbTestingModule.Choice.BUY);
			break;
		}

		// Every click, unlisted ones included, reaches PremiumExpiredPage.onItemClicked after any
		// choice is recorded.
		super.onItemClicked(buttonId);
	}
}
