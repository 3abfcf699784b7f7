/*
 * Page that starts a purchase through the AMAZON_EXTEND_ACTIVATION module. On attach it opens a
 * reply channel, sends ACTIVATION_ACTIVATE and shows progress under the buy caption. Replies
 * decide the outcome: canceled emits CANCEL, an error shows a message with only a cancel button,
 * and waiting for the follow-up activation emits FINISH. In the flow builder's wiring, that FINISH
 * leads on to a progress step. onDetach assumes attachFragment has already created the channel.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "AmazonExtendActivation")
public class AmazonExtendActivationPage extends ActivationPage implements ChannelRegistry.ReplyListener {

	private AmazonActivationPage	amazonView		= new AmazonActivationPage();
	private ModuleChannel		activationTask	= null;

	@Override
	public BasePage3 getController() {
		return amazonView;
	}

	@Override
	public void attachFragment(PageFragment fragment) {
		super.attachFragment(fragment);

		fragment.setTitle(R.string.activation_amazon_buy_caption);

		activationTask = ChannelRegistry.create(getClass(), this);

		// send message to start activation
		activationTask.sendCommand(ModuleAddress.AMAZON_EXTEND_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE);
		amazonView.showProgress(R.string.activation_amazon_communicating, R.string.activation_please_wait);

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
			amazonView.showError(R.string.activation_amazon_init_failed,
					R.string.activation_amazon_not_supported);
		} else {
			amazonView.showError(R.string.activation_amazon_init_failed,
					R.string.activation_amazon_no_items_for_purchase);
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
