/*
 * Drives a license extension purchase through Google Play by handing the work to a module over a
 * reply channel and showing progress and outcome in a GooglePlayActivationPage view.
 * attachFragment opens the channel, sends the activation command and shows a progress message.
 * Replies then either show an error with only a cancel button, or finish the page with CANCEL or
 * WAIT. onDetach releases the channel opened in attachFragment.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "GooglePlayExtendActivation")
/**
 * User should use this page to buy a license extension via Google Play.
 */
public class GooglePlayExtendActivationPage extends ActivationPage implements LicensedFragment.FragmentClickListener, ChannelRegistry.ReplyListener
{
	private GooglePlayActivationPage	activationView	= new GooglePlayActivationPage();

	private ModuleChannel				moduleClient	= null;

	@Override
	public BasePage3 getController()
	{
		return activationView;
	}

	@Override
	public void attachFragment(PageFragment fragment)
	{
		super.attachFragment(fragment);
		fragment.setTitle(R.string.activation_google_play_buy_caption);

		// The channel is created with this page as its listener before the command is sent, so
		// replies can reach onReplyReceived.
		moduleClient = ChannelRegistry.create(getClass(), this);
		moduleClient.sendCommand(ModuleAddress.GOOGLE_PLAY_EXTEND_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE);
		activationView.showProgress(R.string.activation_google_play_communicating, R.string.activation_please_wait);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		moduleClient.release();
	}

	@Override
	public void onReplyReceived(ReplyMessage reply)
	{
		switch (reply.getCode())
		{
		// On error, back is disabled and the buttons are reduced to cancel. Reply codes not listed
		// here are ignored.
		case ACTIVATION_FINISHED_WITH_ERROR:
			getFragment().getPageHost().setBackEnabled(false);
			showInitError((ActivationResult) reply.getData());
			setButtons(PageFragment.cancelButton, null);
			break;

		case ACTIVATION_CANCELED:
			finishWith(PageCommand.CANCEL);
			break;

		case ACTIVATION_WAIT_FOR_DEXTER_ACTIVATION:
			finishWith(PageCommand.WAIT);
			break;
		}
	}

	private void showInitError(ActivationResult result)
	{
		// Result code 3 selects the not-supported message; any other code selects the no-items
		// message.
		if (3 == result.getCode())
		{
			activationView.showError(R.string.activation_google_play_init_failed,
					R.string.activation_google_play_not_supported_play);
		}
		else
		{
			activationView.showError(R.string.activation_google_play_init_failed,
					R.string.activation_google_play_no_items_for_purchase);
		}
	}

	@Override
	public void onItemClicked(int buttonId)
	{
		// Cancel finishes the page with CANCEL. Every button, cancel included, is then passed to
		// the base class.
		switch (buttonId)
		{
		case R.id.cancel_button:
			finishWith(PageCommand.CANCEL);
			break;

		default:
			break;
		}
		super.onItemClicked(buttonId);
	}
}
