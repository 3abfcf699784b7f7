/*
 * Turns a sent-SMS result broadcast into a SendResult and delivers it to the module and command
 * code named in the intent extras.
 */
package unnamed;

import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

@LogLevel(level = 64)
public class SmsSentResultReceiver implements BroadcastHandler {

	@Override
	public void onBroadcast(final CoreReceiver context, Intent intent, String action) {
		// Matches on intent.getAction(), not on the action parameter.
		if ("com.quanorix.ems2.action.SMS_SENT_RESULT".equals(intent.getAction())) {
			final int resultCode = context.getResultCode();
			int status = 8;
			int errorCode = 0;
			// Enum.valueOf throws if the extra is missing or names no constant.
			final ModuleAddress targetModule = ModuleAddress.valueOf(intent.getStringExtra("EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY"));
			final CmdCode commandCode = CmdCode.valueOf(intent.getStringExtra("EXTERNAL_INTENT_RESULT_COMMAND_CODE"));

			// Status starts at 8 and stays there for the first four codes and for unknown ones,
			// which are logged. Codes 1 and 3 give 9, and codes 2 and 4 give 10. For example,
			// resultCode 3 with an errorCode extra of 5 yields SendResult(9, 5).
			switch (resultCode) {

				case -1:
				case 0:
				case 133179:
				case 133404:
					break;

				case 1:
				case 3:
					status = 9;
					if (intent.hasExtra("errorCode")) {
						errorCode = intent.getIntExtra("errorCode", 0);
					}
					break;

				case 2:
				case 4:
					status = 10;
					break;

				default:
					Logger.log(16, SmsSentResultReceiver.class, new Object[]{"DO_NOT_PRINT_STACK_TRACE", "${134}", resultCode});
					break;
			}

			CommandDispatcher.sendCommand(targetModule, commandCode, new SmsSentResultReceiver.SendResult(status, errorCode));
		}
	}

	public static class SendResult {

		final int status, errorCode;

		private SendResult(int status, int errorCode) {
			this.status = status;
			this.errorCode = errorCode;
		}

		public int getStatus() {
			return status;
		}
	}
}
