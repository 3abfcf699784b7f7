package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.LinkedList;
import java.util.List;

class HistoryTaskListener implements TaskHandler.Listener {
	final AntispamUiModule owner;

	HistoryTaskListener(AntispamUiModule owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(int state, Object operation) {
		switch (state) {
		// State 0 carries the finished HistoryRequest. States -4 and 1 only log.
		case 0:
			if (operation == null) {
				throw new IllegalStateException("Operation cannot be null");
			}
			HistoryRequest history = (HistoryRequest) operation;
			if (history != null) {
				if (history.getReplyCode() == ReplyCmdCode.ANTISPAM_GET_HISTORY_COMPLETE) {
					// The counter is reset once if at least one entry is blocked. The break stops
					// at the first blocked entry.
					for (AntispamLogEntry item : history.getEntries()) {
						if (item.getState() == AntispamLogEntry.LogEntryState.BLOCKED) {
							Preferences.addSettingItem(PrefKey.ANTISPAM_LAST_CHECK_TIME, Long.valueOf(System.currentTimeMillis()));
							Preferences.addSettingItem(PrefKey.ANTISPAM_NEW_BLOCKED_COUNT, Integer.valueOf(0)); // Reset counter of newly blocked messages
							break;
						}
					}
					owner.resolveRuleIds(history.getEntries());
				}
				if (history.getReplyCode() == ReplyCmdCode.ANTISPAM_GET_HISTORY_LAST) {
					applyHistoryRules(history);
				}
				// The reply sends whatever entries remain, which may be null after
				// applyHistoryRules.
				history.getChannel().onReply(new ReplyMessage(history.getReplyCode(), history.getEntries()));
			}
			break;
		case -4:
		case 1:
			Log.log(8, AntispamUiModule.class, new Object[] { "History task failed!" });
			break;
		}
	}

	/**
	 * Looks only at the first entry that is not blocked. If an enabled rule matches its address,
	 * or, for an empty address, an enabled rule has status 2, the entries become null. Otherwise
	 * the list becomes that one entry. If every entry is blocked, the list is unchanged.
	 */
	private void applyHistoryRules(HistoryRequest history) {
		List<AntispamRule> rules = owner.getAllRules();
		for (AntispamLogEntry entry : history.getEntries()) {
			if (entry.getState() != AntispamLogEntry.LogEntryState.BLOCKED) {
				for (AntispamRule rule : rules) {
					if (!StringUtils.isEmpty(entry.getAddress())) {
						if (rule.isEnabled() && ContactsHelper.containsNumber(rule.getNumbers(), entry.getAddress())) {
							history.setEntries(null);
							break;
						}
					} else {
						if (rule.isEnabled() && rule.getStatus() == 2) {
							history.setEntries(null);
							break;
						}
					}
				}
				if (history.getEntries() != null) {
					List<AntispamLogEntry> entries = new LinkedList<AntispamLogEntry>();
					entries.add(entry);
					history.setEntries(entries);
				}
				return;
			}
		}
	}
}
