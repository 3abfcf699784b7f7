/*
 * Runs activation by SMS billing through a SmsBillingPage view and a channel to the activation
 * modules. attachFragment first asks the activation module whether a result is already expected
 * and, if so, finishes with WAIT. Otherwise it shows progress and initialises SMS activation,
 * opening the billing dialog when told to. The buy button sends the activate command. Replies
 * either show a fixed error with only cancel left, or finish with WAIT. onDetach releases the
 * channel.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "SmsBillingActivation")
/**
 * Page for activation via SMS billing.
 */
public class SmsBillingActivationPage extends ActivationPage implements LicensedFragment.FragmentClickListener, ChannelRegistry.ReplyListener
{
	private SmsBillingPage	activationView	= new SmsBillingPage();

	private ModuleChannel		moduleClient	= null;

	@Override
	public BasePage3 getController()
	{
		return activationView;
	}

	@Override
	public void attachFragment(PageFragment fragment)
	{
		super.attachFragment(fragment);
		activationView.setOnFragmentClickLissener(this);

		fragment.setTitle(R.string.activation_google_play_buy_caption);

		moduleClient = ChannelRegistry.create(getClass(), this);

		// a TRUE reply to the init command means the page only has to wait for the activation result
		Object dexterActivationExpected = moduleClient.sendCommandWithData(ModuleAddress.ACTIVATION, CmdCode.UI_CHANNEL_INIT, false).getResult();
		if (Boolean.TRUE.equals(dexterActivationExpected))
		{
			finishWith(PageCommand.WAIT);
		}
		else
		{
			// A FALSE result from the SMS init hides the status image and shows the billing
			// dialog. TRUE or null leaves the progress view in place.
			activationView.showProgress(R.string.activation_sms_progress, R.string.activation_please_wait);
			Object activateImmediatelly =
					moduleClient.sendCommand(ModuleAddress.SMS_ACTIVATION, CmdCode.UI_CHANNEL_INIT).getResult();
			if (Boolean.FALSE.equals(activateImmediatelly))
			{
				activationView.hideStatusImage();
				activationView.showBillingDialog();
			}
		}
	}

	/**
	 * moduleClient stays null until attachFragment runs, hence the check.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();
		if (null != moduleClient)
		{
			moduleClient.release();
		}
	}

	@Override
	public void onReplyReceived(ReplyMessage reply)
	{
		switch (reply.getCode())
		{
		// Back is disabled and only cancel remains. The same two messages are shown for every
		// failure.
		case ACTIVATION_FINISHED_WITH_ERROR:
			getFragment().getPageHost().setBackEnabled(false);
			showActivationError((ActivationResult) reply.getData());
			setButtons(PageFragment.cancelButton, null);
			break;

		case ACTIVATION_WAIT_FOR_DEXTER_ACTIVATION:
			finishWith(PageCommand.WAIT);
			break;
		}
	}

	private void showActivationError(ActivationResult result)
	{
		activationView.showError(R.string.activation_sms_failed, R.string.activation_communication_error_detail);
	}

	@Override
	public void onItemClicked(int buttonId)
	{
		// Every button is passed on to the base class after this switch.
		switch (buttonId)
		{
		case R.id.cancel_button:
			finishWith(PageCommand.CANCEL);
			break;

		case R.id.button_buy:
			// The command's result is not read here; only replies handled in onReplyReceived
			// change the page.
			moduleClient.sendCommand(ModuleAddress.SMS_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE);
			break;

		default:
			break;
		}
		super.onItemClicked(buttonId);
	}
}
