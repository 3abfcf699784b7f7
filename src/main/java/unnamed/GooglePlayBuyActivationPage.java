/*
 * Purchase page for the GOOGLE_PLAY_BUY_NEW_ACTIVATION module; the BUY_PREMIUM mode opens it
 * first. On attach it opens a reply channel, sends ACTIVATION_ACTIVATE and shows progress. Replies
 * decide the outcome: canceled emits CANCEL, an error shows a message with only a cancel button,
 * and waiting for the follow-up activation emits FINISH, which leads on to the fast progress step.
 * onDetach assumes attachFragment has already created the channel.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "GooglePlayBuyActivation")
public class GooglePlayBuyActivationPage extends ActivationPage implements ChannelRegistry.ReplyListener {

	private GooglePlayActivationPage	buyView			= new GooglePlayActivationPage();
	private ModuleChannel		activationTask	= null;

	@Override
	public BasePage3 getController() {
		return buyView;
	}

	@Override
	public void attachFragment(PageFragment fragment) {
		super.attachFragment(fragment);

		fragment.setTitle(R.string.activation_google_play_buy_caption);

		activationTask = ChannelRegistry.create(getClass(), this);

		// send message to start activation
		activationTask.sendCommand(ModuleAddress.GOOGLE_PLAY_BUY_NEW_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE);
		buyView.showProgress(R.string.activation_google_play_communicating, R.string.activation_please_wait);

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// No null check here, so this needs the channel created in attachFragment.
		activationTask.release();
	}

	@Override
	public void onReplyReceived(ReplyMessage message) {

		switch (message.getCode()) {
		case ACTIVATION_CANCELED:
			finishWith(PageCommand.CANCEL);
			break;
		case ACTIVATION_FINISHED_WITH_ERROR:
			// message is error
			getFragment().getPageHost().setBusy(false);
			showError((ActivationResult) message.getData());
			setButtons(PageFragment.cancelButton, null);
			break;
		case ACTIVATION_WAIT_FOR_DEXTER_ACTIVATION:
			finishWith(PageCommand.FINISH);
			break;
		}
	}

	private void showError(ActivationResult resultCode) {
		// Result code 3 shows the not-supported text; every other code shows the no-items text.
		if (3 == resultCode.getCode()) {
			buyView.showError(R.string.activation_google_play_init_failed,
					R.string.activation_google_play_not_supported_play);
		} else {
			buyView.showError(R.string.activation_google_play_init_failed,
					R.string.activation_google_play_no_items_for_purchase);
		}
	}

	@Override
	public void onItemClicked(int itemId) {
		switch (itemId) {
		case R.id.cancel_button:
			finishWith(PageCommand.CANCEL);
			break;
		}
		super.onItemClicked(itemId);
	}
}
