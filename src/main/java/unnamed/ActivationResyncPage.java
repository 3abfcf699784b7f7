/*
 * Progress page that asks the activation module to resync. It sends ACTIVATION_RESYNC before the
 * base attach, unless consumePasswordRestore returns true. Retry sends the resync again and shows
 * the communicating text, and the skip button emits SKIP. After the base reply handling, error
 * code 183 makes the page emit FINISH.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "DONT_TRACK")
public class ActivationResyncPage extends ActivationProgressPage {

	/**
	 * Left empty, so results passed back to this page are ignored.
	 */
	@Override
	public void onResultReceived(SettingsReader<SettingKey2> result) {
	}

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
					dispatchCommand(PageCommand.FINISH);
				break;
		}
	}
}
