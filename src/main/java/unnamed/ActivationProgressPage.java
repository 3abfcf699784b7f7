/*
 * Progress page shown while the activation module works. On attach it shows the communicating
 * text, opens a reply channel registered for this class and sends UI_CHANNEL_INIT with the result
 * of consumePasswordRestore. Replies drive the outcome: an error shows a message and a retry
 * button, and completion hands FINISH to the presenter. The channel is released on detach.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "DONT_TRACK")
public class ActivationProgressPage extends RetryablePage {
	/** The command the page gives when the user skips the activation after an error. */
	public static final PageCommand CANCEL_COMMAND = PageCommand.SKIP;

	/**
	 * Null until attachFragment runs, which is why onDetach checks it.
	 */
	private ModuleChannel		activationTask;

	@Override
	public void attachFragment(PageFragment fragment) {
		super.attachFragment(fragment);

		getFragment().setTitle(R.string.activation_activation);
		showCommunicating();

		activationTask = ChannelRegistry.create(getClass(), this);

		activationTask.sendCommandWithData(ModuleAddress.ACTIVATION, CmdCode.UI_CHANNEL_INIT, consumePasswordRestore());
	}

	protected void showCommunicating() {
		onPageStateChanged(R.string.activation_communicating, R.string.activation_please_wait);
	}

	@Override
	public void onDetach() {
		if (activationTask != null)
			activationTask.release();
		super.onDetach();
	}

	@Override
	public void onReplyReceived(ReplyMessage message) {
		switch (message.getCode()) {
			case ACTIVATION_FINISHED_WITH_ERROR:
				// An error stops the busy state, handleError sets the text and hides the buttons
				// bar, and retry is offered after it.
				getFragment().getPageHost().setBusy(false);
				handleError((ActivationResult) message.getData());

				setButtons(retryButton, null);
				break;
			case ACTIVATION_FINISHED:
				// In the flow builder's wiring, finishing a progress step leads to the finished
				// page or emits FINISH, depending on the mode.
				presenter.handleCommand(PageCommand.FINISH);
				break;
			default:
				break;
		}

	}

	private void handleError(ActivationResult resultCode) {
		// Codes 1, 181 and 182 share the generic communication error, and 4 has its own text. 183
		// looks up the text for the detailed error code. Any other code leaves the previous text
		// in place.
		switch (resultCode.getCode()) {
			case 1:
			case 181:
			case 182:
				onPageStateChanged(R.string.activation_communication_error,
						R.string.activation_communication_error_detail);
				break;
			case 4:
				onPageStateChanged(R.string.activation_imsi_not_allowed,
						R.string.activation_imsi_not_allowed_detail);
				break;
			case 183:
				int errorId = ActivationErrorMapper.getErrorMessageId(resultCode.getErrorCode());
				onPageStateChanged(R.string.activation_communication_error, errorId);
				break;
		}
	}
}
