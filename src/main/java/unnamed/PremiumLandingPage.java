/*
 * Shows why to get premium through a PremiumLandingPage2 view. attachFragment decides which
 * feature sections and buttons appear from product info, device features and license state. It
 * leaves at once when premium is still valid, and it opens a channel to the premium expiration
 * monitoring module whose price replies update the view. The trial button opens the activation
 * wizard in trial mode. The buy buttons open it in buy-premium or default mode, depending on the
 * flag stored during attach.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Page with informations, why to get premium license.
 *
 */
@TrackedPage(name = "PremiumLanding")
public class PremiumLandingPage extends ModulePage implements LicensedFragment.FragmentClickListener, ChannelRegistry.ReplyListener
{
	/**
	 * Set in attachFragment from isGooglePlayActivation and read by onItemClicked, so buy clicks
	 * depend on attach having run.
	 */
	private boolean					trialAvailable;
	private ModuleChannel			expirationTask;
	private final PremiumLandingPage2	landingView	= new PremiumLandingPage2();

	@Override
	public BasePage3 getController()
	{
		return landingView;
	}

	@Override
	public void attachFragment(PageFragment fragment)
	{
		super.attachFragment(fragment);
		landingView.setOnFragmentClickLissener(this);
		fragment.setTitle(R.string.page_why_get_premium);

		// Antispam is shown only with the SMS/call filter flag, telephony, and trial billing.
		// Trial billing holds when IntentLauncher is unavailable or the Android version is
		// supported.
		boolean showFeaturesWithBillingBanner = ProductInfoProvider.getProductInfo().smsCallFilter
				&& FeatureChecks.hasTelephony();
		boolean hasTrialBillings =
				!IntentLauncher.isAvailable() || AndroidVersion.isSupportedVersion();

		landingView.setAntispamVisible(showFeaturesWithBillingBanner && hasTrialBillings,
				FeatureChecks.hasDeviceId());

		// Antitheft is shown only with the sim guard flag and either telephony or additional
		// features. The remaining arguments pass those device details through.
		landingView.setAntitheftVisible(ProductInfoProvider.getProductInfo().simGuard && (FeatureChecks.hasTelephony() || ProductInfoProvider.getProductInfo().hasAdditionalFeatures()),
				FeatureChecks.hasTelephony(),
				FeatureChecks.isCdmaNonUs(),
				ProductInfoProvider.getProductInfo().hasAdditionalFeatures());

		trialAvailable = LicenseStatus.isGooglePlayActivation();
		landingView.setBuyButtonText(trialAvailable);
		// Buttons are hidden while the trial is not activated.
		if (!LicenseStatus.isTrialActivated())
		{
			landingView.hideButtons();
		}
		landingView.setAutoUpdatesVisible(ProductInfoProvider.getProductInfo().autoUpdates);

		// Premium users leave unless the license is expired and promotions are disabled. For
		// example, premium and expired with promoDisabled true keeps the page, while premium and
		// not expired always leaves.
		if (LicenseStatus.isPremium() && (!LicenseStatus.isLicenseExpired()
				|| !ProductInfoProvider.getProductInfo().promoDisabled))
		{
			navigateBack();
		}

		// The channel is opened even after navigateBack, so onDetach always has it to release once
		// attach has run.
		expirationTask = ChannelRegistry.create(PremiumLandingPage.class, this);
		expirationTask.sendCommand(ModuleAddress.PREMIUM_EXPIRATION_MONITORING, CmdCode.UI_CHANNEL_INIT);
	}

	@Override
	public void onItemClicked(int buttonId)
	{
		switch (buttonId)
		{
		case R.id.try_premium_button:
			openPageWithArgs(ActivationWizard.class, ActivationWizard.createArguments(ActivationWizard.ActivationMode.FREE_TRIAL));
			EventBus.send(StatisticsEvent.PREMIUM_BUTTON, "Landing Screen TRIAL");
			break;

		case R.id.buy_premium_button:
		case R.id.one_year_license_button:
			// The mode follows the trialAvailable value captured in attachFragment, not the
			// current license state.
			ActivationWizard.ActivationMode activationMode = trialAvailable ? ActivationWizard.ActivationMode.BUY_PREMIUM : ActivationWizard.ActivationMode.DEFAULT;
			openPageWithArgs(ActivationWizard.class, ActivationWizard.createArguments(activationMode));
			EventBus.send(StatisticsEvent.PREMIUM_BUTTON, "Landing Screen BUY");
			break;

		default:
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
			landingView.setPrice(reply.getData().toString());
			break;
		}
	}
}
