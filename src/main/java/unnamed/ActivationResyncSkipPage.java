/*
 * Same resync progress page as the finishing variant, except that error code 183 does not end the
 * page. Instead, after the base handler has set the retry button, it offers skip and retry
 * together, so the user can leave with SKIP. The resync command is sent before the base attach
 * unless consumePasswordRestore returns true.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "DONT_TRACK")
public class ActivationResyncSkipPage extends ActivationProgressPage {

	@Override
	public void attachFragment(PageFragment fragment) {
		// This call runs before super.attachFragment, which calls consumePasswordRestore again for
		// the init command.
		if (!consumePasswordRestore()) {
			CommandDispatcher.sendCommand(ModuleAddress.ACTIVATION, CmdCode.ACTIVATION_RESYNC);
		}

		super.attachFragment(fragment);
	}

	@Override
	public void onItemClicked(int itemId) {
		switch (itemId) {
			case R.id.skip_button:
				dispatchCommand(PageCommand.SKIP);
				break;
			default:
				super.onItemClicked(itemId);
		}

	}

	@Override
	protected void onRetryClicked() {
		CommandDispatcher.sendCommand(ModuleAddress.ACTIVATION, CmdCode.ACTIVATION_RESYNC);
		showCommunicating();
	}

	@Override
	public void onReplyReceived(ReplyMessage message) {
		super.onReplyReceived(message);

		switch (message.getCode()) {
			case ACTIVATION_FINISHED_WITH_ERROR:
				int errorCode = ((ActivationResult) message.getData()).getCode();
				if (183 == errorCode)
					setButtons(skipButton, retryButton);
				break;
		}
	}
}
