/*
 * Completes asynchronous call-log commands. It looks up the channel that AntispamUiModule stored
 * under the command code, sends the matching reply, and then removes that entry. Codes with no
 * pending entry are ignored.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.List;

class LogCommandListener implements LogController.Callback {
	final AntispamUiModule owner;

	LogCommandListener(AntispamUiModule owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(CmdCode code, Object data) {
		if (owner.pendingReplies.containsKey(code)) {
			ModuleChannel client = owner.pendingReplies.get(code);
			if (client != null) {
				switch (code) {
				case LOG_GET_COUNT:
					client.onReply(new ReplyMessage(ReplyCmdCode.LOG_GET_COUNT, data));
					break;
				case LOG_GET_ALL: // Rule id can be empty, try to resolve it
					// Stamps the last-check time, then fills missing rule ids in the returned list
					// in place before replying.
					SettingsAccessor.setSetting(SettingKey.ANTISPAM_LAST_CHECK_TIME, Long.valueOf(System.currentTimeMillis()));
					List<AntispamLogEntry> logEntries = (List<AntispamLogEntry>) data;
					owner.resolveRuleIds(logEntries);
					client.onReply(new ReplyMessage(ReplyCmdCode.LOG_GET_ALL, data));
					break;
				case LOG_DELETE_ALL:
				// Both delete commands record the delete time and answer with the LOG_DELETE reply
				// code.
				case LOG_DELETE:
					SettingsAccessor.setSetting(SettingKey.ANTISPAM_LOG_DELETE_TIME, System.currentTimeMillis());
					client.onReply(new ReplyMessage(ReplyCmdCode.LOG_DELETE));
					break;
				default:
					break;
				}
				owner.pendingReplies.remove(code);
			}
		}
	}
}
