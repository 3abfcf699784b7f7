/*
 * Screens incoming and outgoing calls, SMS and MMS against antispam rules kept in settings, blocks
 * matches and logs them. handleCommand picks the work by command code, and each check method goes
 * through evaluate. evaluate loads the user and admin rule lists, asks RuleMatcher for a match,
 * and records a log entry when one is found. Two background tasks are fetched lazily from
 * ServiceLocator2, given listeners that point back at this module, and sent through MessageSender
 * only when they are not already running. Every command, handled here or not, also goes on to the
 * superclass.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

import java.util.Date;
import java.util.List;

public class AntiSpamModule extends SettingModule {

    /**
     * Stays null until getCallMonitor first runs, which happens only for an MMS broadcast while
     * AndroidVersion.isReady() is true.
     */
    FileFilterTask callMonitor;
    ContactSyncTask smsMonitor;
    /**
     * Time of the last PHONE_STATE_CALL_ENDED. The database-change case compares against it and
     * starts at 0.
     */
    private long lastCallEnded;
    Settings2 ruleEvaluator = new Settings2();
    /**
     * Set when a database change arrives while the SMS monitor task is already running, in place
     * of sending the task again.
     */
    long lastSmsCheck;

    /**
     * Static entry point that lets other classes run the private MMS check against a given module
     * instance.
     */
    static boolean checkIncomingMms(AntiSpamModule module, ModuleEvent.ModuleEventData data) {
        return module.checkMms(data);
    }

    { // ctor
        // The instance initializer runs before any constructor body, so enablement is tied to
        // ANTISPAM_ENABLED from construction on.
        setEnabledSetting(SettingKey.ANTISPAM_ENABLED);
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.ANTISPAM_CORE;
    }

    /**
     * The listener is attached only when the task is first fetched, so later calls return the same
     * configured instance without adding listeners.
     */
    private FileFilterTask getCallMonitor() {
        if (callMonitor == null) {
            callMonitor = ServiceLocator2.get(FileFilterTask.class);
            callMonitor.setListener(new PermissionCheckListener(this));
        }
        return callMonitor;
    }

    private ContactSyncTask getSmsMonitor() {
        if (smsMonitor == null) {
            smsMonitor = ServiceLocator2.get(ContactSyncTask.class);
            smsMonitor.setListener(new StateChangeListener(this));
        }

        return smsMonitor;
    }

    @Override
    public void handleCommand(ModuleChannel session, CommandMessage command) {

        switch (command.getCode()) {
            case SYSTEM_BROADCAST_MMS_RECIEVED:
                if (AndroidVersion.isReady()) {
                    final FileFilterTask callMonitor = getCallMonitor();
                    // Sending only when the task is not RUNNING keeps the same task from being
                    // queued twice.
                    if (callMonitor.getState() != TaskState.RUNNING) {
                        MessageSender.sendMessage(callMonitor);
                    }
                }
                break;
            case SYSTEM_BROADCAST_OUTGOING_CALL:
                // The command data must be a String, or the cast throws.
                String number = (String) command.getData();
                boolean checkFlag = checkOutgoingCall(number);
                if (checkFlag) {
                    IntentLauncher.showAntispamToast(number);
                }
                // The Boolean result tells the sender whether the outgoing call matched a rule.
                // The toast is shown only when it did.
                command.setResult(Boolean.valueOf(checkFlag));
                break;
            case PHONE_STATE_CALL_ENDED:
                lastCallEnded = AndroidVersion.now();
                break;
            case ANTISPAM_PHONE_NUMBER_DATABASE_CHANGEED:
                // ignore database changes within 10 seconds after a call ended
                if (AndroidVersion.now() - lastCallEnded > 10000L) {
                    // getSmsMonitor returns the same cached task both times, so calling it twice
                    // is harmless.
                    if (getSmsMonitor().getState() != TaskState.RUNNING) {
                        MessageSender.sendMessage(getSmsMonitor());
                    } else {
                        lastSmsCheck = AndroidVersion.now();
                    }
                }
                break;
            case SYSTEM_BROADCAST_INCOMMING_CALL:
                String caller = (String) command.getData();
                if (checkIncomingCall(caller)) {
                    // The caller, time and phone state are captured before CallUtils.endCall2
                    // runs, so the task sees them as they were before the call was ended.
                    TimedCheckTask ct = new TimedCheckTask(caller, AndroidVersion.now(), PhoneState.current());
                    CallUtils.endCall2();
                    MessageSender.sendMessageWithInt(ct, 1000);
                }
                break;
            case ANTISPAM_SMS_RECIEVED:
                // When AndroidVersion.isReady() is false, the result is false with no rule
                // evaluation and no log entry.
                command.setResult(Boolean.valueOf(AndroidVersion.isReady() ? checkSms((SmsMessage) command.getData()) : false));
                break;
            case ANTISPAM_GET_CONTACT_GROUPS:
                command.setResult(ruleEvaluator.getContactGroups());
                break;
            case ANTISPAM_GET_RULES:
                handleGetRules(command);
                break;
        }
        super.handleCommand(session, command);
    }

    /**
     * The command data must be a RuleType. The returned list is the same list whose rules
     * applyRuleActions changed in place.
     */
    private void handleGetRules(CommandMessage command) {
        AntispamRule.RuleType ruleType = (AntispamRule.RuleType) command.getData();
        List<AntispamRule> rules = getRules(ruleType);
        applyRuleActions(rules, ruleType);
        command.setResult(rules);
    }

    private void applyRuleActions(List<AntispamRule> rules, AntispamRule.RuleType ruleType) {
        for (AntispamRule rule : rules) {
            // Rules with location type LOCATION_CONTACT_GROUP get their contact group resolved from the group key.
            // Every returned rule is tagged with the requested type.
            if (rule.getLocationType() == AntispamRule.LOCATION_CONTACT_GROUP) {
                rule.setContactGroup(ruleEvaluator.getContactGroup(rule.getGroupKey()));
            }
            rule.setRuleType(ruleType);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        ContactsHelper.registerContactObserver();
        ModuleEvent.register();
    }

    @Override
    protected void onAsyncInit() {
        super.onAsyncInit();
        PhoneStateMonitor.startPhoneStateListener();
        MessageSender.sendMessage(getSmsMonitor());
    }

    /**
     * USER reads ANTISPAM_RULES. Every other type, ADMIN included, reads ANTISPAM_ADMIN_RULES.
     */
    private List<AntispamRule> getRules(AntispamRule.RuleType ruleType) {
        return SettingsAccessor.getSettingList(ruleType == AntispamRule.RuleType.USER ? SettingKey.ANTISPAM_RULES
                : SettingKey.ANTISPAM_ADMIN_RULES);
    }

    /**
     * Returns false without reading any rules while the module is inactive. Otherwise both rule
     * lists are reloaded from settings on every call and passed with the current time. For
     * example, a number that matches an admin rule returns true and leaves one BLOCKED log entry.
     */
    private boolean evaluate(AntispamLogEntry.Type type, AntispamLogEntry.Direction direction,
                             RuleMatcher.MessageKind cursorType, String number, String text) {
        boolean blockEvent = false;
        if (isActive()) {
            List<AntispamRule> userRules = getRules(AntispamRule.RuleType.USER);
            List<AntispamRule> adminRules = getRules(AntispamRule.RuleType.ADMIN);
            AntispamRule rule = RuleMatcher.findMatchingRule(number, cursorType, ruleEvaluator,
                    adminRules, userRules, new Date());
            // logBlockedEvent does nothing for a null rule, so only matched events are logged.
            logBlockedEvent(rule, type, direction, text, number);
            blockEvent = rule != null;
        }
        return blockEvent;
    }

    private boolean checkMms(ModuleEvent.ModuleEventData data) {
        // MMS and call checks pass null text, so their log entries carry no text.
        return evaluate(AntispamLogEntry.Type.MMS, AntispamLogEntry.Direction.IN, RuleMatcher.MessageKind.MMS, data.getNumber(), null);
    }

    private boolean checkSms(SmsMessage message) {
        return evaluate(AntispamLogEntry.Type.SMS, AntispamLogEntry.Direction.IN, RuleMatcher.MessageKind.SMS,
                message.getSender(), message.getBody());
    }

    private boolean checkOutgoingCall(String number) {
        return evaluate(AntispamLogEntry.Type.CALL, AntispamLogEntry.Direction.OUT, RuleMatcher.MessageKind.OUT_CALL, number, null);
    }

    private boolean checkIncomingCall(String number) {
        return evaluate(AntispamLogEntry.Type.CALL, AntispamLogEntry.Direction.IN, RuleMatcher.MessageKind.IN_CALL, number, null);
    }

    /**
     * The order here is text before number, the reverse of evaluate's, so callers must keep the
     * order straight.
     */
    private void logBlockedEvent(AntispamRule rule, AntispamLogEntry.Type event,
                                 AntispamLogEntry.Direction direction, String text, String number) {
        if (rule != null) {
            AntispamLogEntry log = new AntispamLogEntry();
            log.setTime(AndroidVersion.now());
            log.setType(event);
            log.setDirection(direction);
            log.setState(AntispamLogEntry.LogEntryState.BLOCKED);
            log.setText(text);
            log.setRuleName(rule.getName());
            log.setNumber(number);
            ModuleRequests.sendQueuedCommand(log);
            EventBus.send(StatisticsEvent.EVENT_BLOCK_ANTISPAM);
            // Read-modify-write of the new-blocked counter, for example 3 becomes 4 for each
            // blocked event.
            SettingsAccessor.setSetting(SettingKey.ANTISPAM_NEW_BLOCKED_COUNT,
                    Integer.valueOf(SettingsAccessor.getSetting(SettingKey.ANTISPAM_NEW_BLOCKED_COUNT).intValue() + 1));
        }
    }
}
