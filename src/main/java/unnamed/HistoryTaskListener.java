/*
 * Handles finished history tasks and replies on the channel stored in the request. For a
 * complete-history request, the first blocked entry stamps the last-check time and resets the
 * newly-blocked count, and then missing rule ids are resolved. For a last-item request,
 * applyHistoryRules narrows the payload before it is sent.
 */
package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.LinkedList;
import java.util.List;

class HistoryTaskListener implements BillingCallbacks.BillingListener {
	final AntispamUiModule owner;

	HistoryTaskListener(AntispamUiModule owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(int state, Object operation) {
		switch (state) {
		// State 0 carries the finished HistoryRequest2. States -4 and 1 only log.
		case BillingCallbacks.EVENT_HANDLED:
			if (operation == null) {
				throw new IllegalStateException("Operation cannot be null");
			}
			HistoryRequest2 history = (HistoryRequest2) operation;
			if (history != null) {
				if (history.getReplyCode() == ReplyCmdCode.ANTISPAM_GET_HISTORY_COMPLETE) {
					for (AntispamLogEntry item : ((List<AntispamLogEntry>) history.getPayload())) {
						if (item.getState() == AntispamLogEntry.LogEntryState.BLOCKED) {
							// The two settings are written at most once per result, because the
							// loop breaks after the first blocked entry.
							SettingsAccessor.setSetting(SettingKey.ANTISPAM_LAST_CHECK_TIME, Long.valueOf(System.currentTimeMillis()));
							SettingsAccessor.setSetting(SettingKey.ANTISPAM_NEW_BLOCKED_COUNT, Integer.valueOf(0)); // Reset counter of newly blocked messages
							break;
						}
					}
					owner.resolveRuleIds(((List<AntispamLogEntry>) history.getPayload()));
				}
				if (history.getReplyCode() == ReplyCmdCode.ANTISPAM_GET_HISTORY_LAST) {
					applyHistoryRules(history);
				}
				// The reply carries the payload as it stands after narrowing, which may be null.
				history.getChannel().onReply(new ReplyMessage(history.getReplyCode(), ((List<AntispamLogEntry>) history.getPayload())));
			}
			break;
		case BillingCallbacks.EVENT_FAILED:
		case 1:
			Logger.log(8, AntispamUiModule.class, new Object[] { "History task failed!" });
			break;
		}
	}

	/**
	 * Looks only at the first entry not in the blocked state; if every entry is blocked, the
	 * payload is unchanged. The payload becomes null if an enabled rule lists that entry's number,
	 * or, for an entry with no number, if an enabled rule has hidden status. Otherwise it is
	 * replaced by a one-element list holding that entry. For example, entries [blocked A,
	 * unblocked B] with B's number in an enabled rule give null.
	 */
	private void applyHistoryRules(HistoryRequest2 history) {
		List<AntispamRule> rules = owner.getAllRules();
		for (AntispamLogEntry entry : ((List<AntispamLogEntry>) history.getPayload())) {
			if (entry.getState() != AntispamLogEntry.LogEntryState.BLOCKED) {
				for (AntispamRule rule : rules) {
					if (!TextUtils2.isEmpty(entry.getNumber())) {
						if (rule.isEnabled() && ContactsHelper.containsNumber(rule.getNumbers(), entry.getNumber())) {
							history.setPayload(null);
							break;
						}
					} else {
						if (rule.isEnabled() && rule.getStatus() == AntispamRule.STATUS_HIDDEN) {
							history.setPayload(null);
							break;
						}
					}
				}
				if (((List<AntispamLogEntry>) history.getPayload()) != null) {
					List<AntispamLogEntry> entries = new LinkedList<AntispamLogEntry>();
					entries.add(entry);
					history.setPayload(entries);
				}
				return;
			}
		}
	}
}
