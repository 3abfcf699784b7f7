/*
 * Serves UI commands for the antispam feature. Call-log commands go to the log controller
 * asynchronously: the requesting channel is stored in pendingReplies under the command code, and
 * LogCommandListener later replies to it. Rules live in two setting lists, and keyFor picks
 * between them by rule type. History requests go to a HistoryMergeHandler, whose results come back
 * through HistoryTaskListener. Changes to the newly-blocked count are pushed to the registered UI
 * channel and can raise the module status to attention required.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AntispamUiModule extends SettingModule {
	/**
	 * Holds one channel per command code. A second request with the same code before its reply
	 * replaces the stored channel, so only the latest requester is answered. The field is
	 * package-private so LogCommandListener can read and clear it.
	 */
	HashMap<CmdCode, ModuleChannel> pendingReplies = new HashMap<>();
	private HistoryMergeHandler historyService;
	private ModuleChannel uiChannel;
	private LogController.Callback logListener = new LogCommandListener(this);

	public AntispamUiModule() {
		setEnabledSetting(SettingKey.ANTISPAM_ENABLED);
	}

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.ANTISPAM_UI;
	}

	@Override
	protected void onInit() {
		// Registering here makes onSettingChanged run when the blocked count changes. The
		// last-check time is reset to 0 on every init.
		SettingsAccessor.registerListener(SettingKey.ANTISPAM_NEW_BLOCKED_COUNT, this); // Tracking for blocked messages
		SettingsAccessor.setSetting(SettingKey.ANTISPAM_LAST_CHECK_TIME, Long.valueOf(0)); // Reset last check
		super.onInit();
	}

	@Override
	public void onSettingChanged(SettingKey<?> prefKey, SettingsCommand<?> settingsCommand) {
		if (prefKey.equals(SettingKey.ANTISPAM_NEW_BLOCKED_COUNT)) {
			refreshStatus();
			// The new count is pushed only if a channel was registered through UI_CHANNEL_INIT and
			// is still connected.
			if (uiChannel!=null && uiChannel.isConnected()) {
				uiChannel.onReply(new ReplyMessage(ReplyCmdCode.ANTISPAM_GET_NEW_BLOCKED_COUNT, getBlockedCount()));
			}
		}
		super.onSettingChanged(prefKey, settingsCommand);
	}

	@Override
	public void handleCommand(ModuleChannel channel, CommandMessage message) {
		Object data;
		// Rule-count and blocked-count commands answer synchronously through setResult. Log and
		// history commands are answered later by the listeners. Every command is also passed on to
		// super.
		switch (message.getCode()) {
			case LOG_GET_COUNT:
				pendingReplies.put(CmdCode.LOG_GET_COUNT, channel);
				ServiceLocator2.get(LogProvider.class).getCallLogController().getCount(logListener);
				break;
			case LOG_GET_ALL:
				pendingReplies.put(CmdCode.LOG_GET_ALL, channel);
				ServiceLocator2.get(LogProvider.class).getCallLogController().getAll(logListener);
				break;
			case LOG_DELETE_ALL:
				pendingReplies.put(CmdCode.LOG_DELETE_ALL, channel);
				ServiceLocator2.get(LogProvider.class).getCallLogController().deleteAll(logListener);
				break;
			case LOG_DELETE:
				pendingReplies.put(CmdCode.LOG_DELETE, channel);
				ServiceLocator2.get(LogProvider.class).getCallLogController().delete((LinkedList) message.getData(), logListener);
				break;
			case UI_CHANNEL_INIT:
				uiChannel = channel;
				break;
			case ANTISPAM_GET_RULES_COUNT:
				data = message.getData();
				// The message data is a RuleType, and the result is the size of the list that type
				// maps to.
				message.setResult(SettingsAccessor.getSettingList(keyFor((AntispamRule.RuleType) data)).size());
				break;
			case ANTISPAM_GET_NEW_BLOCKED_COUNT:
				message.setResult(getBlockedCount());
				break;
			case ANTISPAM_GET_LAST_COMUNICATION:
				// A limit of 1 asks for the last item only, and -1 asks for the complete history.
				// The reply code tells HistoryTaskListener which post-processing to apply.
				requestHistory(1, channel, ReplyCmdCode.ANTISPAM_GET_HISTORY_LAST);
				break;
			case ANTISPAM_GET_HISTORY_COMPLETE:
				requestHistory(-1, channel, ReplyCmdCode.ANTISPAM_GET_HISTORY_COMPLETE);
				break;
			case ANTISPAM_ADD_RULE:
				addRule(message);
				break;
			case ANTISPAM_UPDATE_RULE:
				updateRule(message);
				break;
			case ANTISPAM_DELETE_RULE:
				deleteRule(message);
				break;
		}

		super.handleCommand(channel, message);
	}

	private int getBlockedCount() {
		return SettingsAccessor.getSetting(SettingKey.ANTISPAM_NEW_BLOCKED_COUNT).intValue();
	}

	/**
	 * ADMIN rules go to the admin list; every other type goes to the regular list.
	 */
	private SettingKey<AntispamRule> keyFor(AntispamRule.RuleType ruleType) {
		return ruleType == AntispamRule.RuleType.ADMIN ? SettingKey.ANTISPAM_ADMIN_RULES : SettingKey.ANTISPAM_RULES;
	}

	private void addRule(CommandMessage message) {
		AntispamRule data = (AntispamRule) message.getData();
		message.setResult(SettingsAccessor.addSettingItem(keyFor(data.getRuleType()), data));
	}

	private void updateRule(CommandMessage message) {
		AntispamRule data = (AntispamRule) message.getData();
		SettingsAccessor.updateSettingItem(keyFor(data.getRuleType()), data);
	}

	private void deleteRule(CommandMessage message) {
		AntispamRule rule = (AntispamRule) message.getData();
		String id = rule.getName();
		SettingKey<AntispamRule> key = keyFor(rule.getRuleType());
		// Rules are matched by name, and only the first match in the list for that rule type is
		// removed.
		for (AntispamRule r: SettingsAccessor.getSettingList(key)) {
			if (r.getName().equals(id)) {
				SettingsAccessor.removeSettingItem(key, r);
				break;
			}
		}
	}

	/**
	 * Fills in missing rule ids in place; entries that already have an id are left alone. An exact
	 * name match is kept only if its status is 3, otherwise the entry's number is matched against
	 * all rules by RuleMatcher. For example, a name match with status 2 falls through to
	 * RuleMatcher, and the id stays empty if that finds nothing.
	 */
	void resolveRuleIds(List<AntispamLogEntry> entries) {
		AntispamRule rule;
		List<AntispamRule> rules = getAllRules();
		for (AntispamLogEntry logEntry : entries) {
			if (TextUtils2.isEmpty(logEntry.getRuleId())) {
				rule = null;
				if (!TextUtils2.isEmpty(logEntry.getRuleName())) {
					for (AntispamRule r: rules) {
						if (r.getName().equals(logEntry.getRuleName())) {
							rule = r;
							break;
						}
					}
				}
				if (rule==null || rule.getStatus() != 3) {
					rule = RuleMatcher.match(logEntry.getNumber(), rules);
				}
				if (rule != null) {
					logEntry.setRuleId(rule.getId());
				}
			}
		}
	}

	/**
	 * Builds a new list on each call: regular rules first, then admin rules.
	 */
	final List<AntispamRule> getAllRules() {
		List<AntispamRule> rules = new ArrayList<>();
		rules.addAll( SettingsAccessor.getSettingList(SettingKey.ANTISPAM_RULES));
		rules.addAll( SettingsAccessor.getSettingList(SettingKey.ANTISPAM_ADMIN_RULES));
		return rules;
	}

	private void requestHistory(int maxItems, ModuleChannel client, ReplyCmdCode replyCode) {
		// The handler is fetched, and its listener set, only on the first history request.
		if (historyService == null) {
			historyService = ServiceLocator2.get(HistoryMergeHandler.class);
			historyService.setListener(new HistoryTaskListener(this));
		}
		// The request carries the range setting, the item limit, the channel and the reply code,
		// so the listener can answer the right client.
		HistoryRequest2 request = new HistoryRequest2(SettingsAccessor.getSetting(SettingKey.ANTISPAM_HISTORY_RANGE).intValue(), maxItems, client, replyCode);
		MessageSender.sendMessageWithData(historyService, request);
	}

	@Override
	protected ModuleState getStatus() {
		ModuleState status = super.getStatus();
		// Maximum protection is reported as attention required while the newly-blocked count is
		// above 0. Other states pass through unchanged.
		return status == ModuleState.MAXIMUM_PROTECTION && getBlockedCount() > 0
				? ModuleState.ATTENTION_REQUIRED
				: status;
	}

	@Override
	protected LicenseManager.LicenseType getLicenseType() {
		return LicenseManager.LicenseType.PREMIUM;
	}
}
