/*
 * Shows the premium-expired screen through a PremiumExpiredPage2 view, which it supplies as the
 * base class presenter. attachFragment lets the base class set feature visibility, disables back
 * and opens a channel to the premium expiration monitoring module. If the user is premium again it
 * leaves at once; otherwise it records that the expired notice was shown. The no-thanks button
 * informs the module and leaves, the buy buttons open the activation wizard, and price replies
 * update the view. onDetach releases the channel.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * User has opened application, whose premium license expired.
 */
@TrackedPage(name = "PremiumExpiredPage")
public class PremiumExpiredPage extends AbstractPremiumExpiredPage implements LicensedFragment.FragmentClickListener, ChannelRegistry.ReplyListener
{
	/**
	 * Null until attachFragment runs, hence the null check in onDetach.
	 */
	private ModuleChannel					expirationTask;

	@Override
	public BasePage3 getController()
	{
		return getView();
	}

	@Override
	protected ExpiredPageBase createPresenter()
	{
		return createView();
	}

	@Override
	public ExpiredPageBase getPresenter()
	{
		// getController and getPresenter both resolve to getView, which reads the base class
		// presenter. A subclass that overrides createView therefore changes what all three return.
		return getView();
	}

	protected PremiumExpiredPage2 createView()
	{
		return new PremiumExpiredPage2();
	}

	public PremiumExpiredPage2 getView()
	{
		// super.getPresenter calls the base method directly, not the override above, so this does
		// not loop. The cast holds because createPresenter returns createView's result.
		return (PremiumExpiredPage2) super.getPresenter();
	}

	@Override
	public void attachFragment(PageFragment fragment)
	{
		super.attachFragment(fragment);
		getView().setOnFragmentClickLissener(this);
		fragment.setTitle(R.string.status_license_expired);

		fragment.getPageHost().setBackEnabled(false);

		// The session is opened before the premium check, so onDetach still has it to
		// release when the page navigates straight back.
		expirationTask = ChannelRegistry.create(PremiumExpiredPage.class, this);

		expirationTask.sendCommand(ModuleAddress.PREMIUM_EXPIRATION_MONITORING, CmdCode.UI_CHANNEL_INIT);

		if (LicenseStatus.isPremium())
		{
			navigateBack();
		}
		else
		{
			// This is reached only when the user is not premium, so the flag is set only when the
			// page does not navigate back.
			SettingsAccessor.setSetting(SettingKey.PREMIUM_EXPIRED_NOTIFICATION_SHOWN, true);
		}
	}

	@Override
	public void onItemClicked(int buttonId)
	{
		// Buttons not listed here are ignored, and the base class handler is not called.
		switch (buttonId)
		{
		case R.id.no_thanks_button:
			CommandDispatcher.sendCommand(ModuleAddress.PREMIUM_EXPIRATION_MONITORING, CmdCode.USER_DOES_NOT_WANT_PREMIUM);
			EventBus.send(StatisticsEvent.PREMIUM_EXPIRED_BUTTON, " NO, THANKS");
			navigateBack();
			break;

		case R.id.buy_premium_button:
		case R.id.one_year_license_button:
			// BUY_PREMIUM is chosen only when the Google Play buy module reports
			// ModuleState.DEFAULT. Any other status, null included, gives the DEFAULT wizard mode.
			ActivationWizard.ActivationMode activationMode =
					ModuleState.DEFAULT.equals(CommandDispatcher.sendCommand(ModuleAddress.GOOGLE_PLAY_BUY_NEW_ACTIVATION,
						CmdCode.COMMON_GET_MODULE_STATUS).getResult()) ? ActivationWizard.ActivationMode.BUY_PREMIUM : ActivationWizard.ActivationMode.DEFAULT;
			openPageWithArgs(ActivationWizard.class, ActivationWizard.createArguments(activationMode));
			EventBus.send(StatisticsEvent.PREMIUM_EXPIRED_BUTTON, "BUY");
			break;
		}

	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		if (null != expirationTask)
		{
			expirationTask.release();
		}
	}

	@Override
	public void onReplyReceived(ReplyMessage reply)
	{
		switch (reply.getCode())
		{
		// The price is shown via toString. Other reply codes are ignored.
		case UPDATE_PRODUCT_PRICE:
			getView().setPrice(reply.getData().toString());
			break;
		}
	}
}
