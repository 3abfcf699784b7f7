/*
 * Controls a background file-sending queue and feeds report files into it. Activate and deactivate
 * requests that arrive before async init finishes are remembered in lastEnabled and replayed once.
 * Activation posts LOAD_MODULE to the queue; when the queue reports back through
 * CharonQueueListener to onMessage, the enabled setting is stored and a send is scheduled.
 * Deactivation stores false, schedules a send with flags 0 and posts UNLOAD_MODULE. Sends are
 * gated by CharonModule.isEnabled() unless flag 2 is set, and flag 1 suppresses the toast.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.CharonModule;

import java.util.List;

public class CharonSenderModule extends BaseModule implements ModuleMessage.ModuleListener {

    /**
     * Setting written by storeEnabledSetting: true after the queue confirms LOAD_MODULE, false on
     * deactivation.
     */
    static SettingKey<Boolean> sendEnabledSetting = SettingKey.LIVE_GRID_ENABLED;

    /**
     * Work posted to this queue reports back through CharonQueueListener to onMessage.
     */
    private final CharonTaskHandler sendQueue;
    /**
     * Stays false until onAsyncInitFinished; while false, activate and deactivate only record
     * their request.
     */
    private boolean started;
    /**
     * Null means no request has arrived yet, so init replays nothing; otherwise it holds the most
     * recent request only.
     */
    private Boolean lastEnabled;

    /**
     * Builds a new queue whose callbacks go through CharonQueueListener; the constructor calls it
     * once, so sendQueue is the only queue.
     */
    private CharonTaskHandler notifyListeners() {
        CharonTaskHandler charonTaskHandler = new CharonTaskHandler();
        charonTaskHandler.setListener(new CharonQueueListener(this));
        return charonTaskHandler;
    }

    public CharonSenderModule() {
        sendQueue = notifyListeners();
        started = false;
        lastEnabled = null;
    }

    @Override
    protected void onAsyncInitFinished() {
        super.onAsyncInitFinished();
        started = true;
        // Earlier requests were overwritten, so only the last one before start-up is replayed.
        if (lastEnabled != null) {
            if (lastEnabled.booleanValue()) {
                activateCharon();
            } else {
                deactivateCharon();
            }
        }
    }

    private void activateCharon() {
        // Recorded before the started check, so an activation received during init is not lost.
        lastEnabled = true;
        if (started) {
            MessageSender.sendMessageWithData(sendQueue, new ModuleMessage(ModuleMessage.ModuleCommand.LOAD_MODULE, this));
        }
    }

    private void deactivateCharon() {
        lastEnabled = false;
        if (started) {
            storeEnabledSetting(false);

            // The scheduled send carries flags 0, so when it runs it sends only if CharonModule
            // still reports enabled.
            ServiceLocator2.get(SchedulerService.class).scheduleAt(new CommandMessage(
                    getAddress(), CmdCode.CHARON_SEND_TO_SERVER, 0), 0, 4);
            MessageSender.sendMessageWithData(sendQueue, new ModuleMessage(ModuleMessage.ModuleCommand.UNLOAD_MODULE, this));
        }
    }

    private void storeEnabledSetting(boolean enabled) {
        SettingsAccessor.setSetting(sendEnabledSetting, enabled);
    }

    private void sendFilesIfAllowed(int sendFlags) {
        // Flag 2 forces a send while disabled. For example, flags with both 2 and 1 set send
        // without a toast, while flags with only 2 set send and show the toast.
        if (isCharonEnabled() || FlagUtils.hasFlag(sendFlags, 2)) {
            if (!FlagUtils.hasFlag(sendFlags, 1)) {
                IntentLauncher.showToast(R.string.antivirus_sending_malware_files);
            }
            MessageSender.sendMessageWithData(sendQueue, new ModuleMessage(ModuleMessage.ModuleCommand.SEND_FILES, this));
        }
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.CHARON;
    }

    /*
    * Handle events coming back from the send queue
    */
    @Override
    public void onMessage(ModuleMessage message) {
        // Only LOAD_MODULE is acted on; results for the other queue commands pass through without
        // effect.
        switch (message.getCommand()) {
            case LOAD_MODULE:
                storeEnabledSetting(true);
                scheduleSend(0);
                break;
        }
    }

    @Override
    public void handleCommand(ModuleChannel fromChannel, CommandMessage command) {
        switch (command.getCode()) {
            case CHARON_SEND_TO_SERVER:
                // The data must be an Integer; the cast fails for any other type.
                sendFilesIfAllowed((Integer) command.getData());
                break;
            case CHARON_SCHEDULE_SEND_NOW:
                scheduleSend((Integer) command.getData());
                break;
            case CHARON_ADD_FILE:
                addFile((ReportFile) command.getData());
                break;
            case CHARON_ADD_AND_DELETE_FILES:
                // Without a break, handing over files also activates sending; the single-file case
                // does not.
                addAndDeleteFiles((List<ReportFile>) command.getData());
                //fall through
            case CHARON_ACTIVATE:
                activateCharon();
                break;
            case CHARON_DEACTIVATE:
                deactivateCharon();
                break;
            case CHARON_IS_ACTIVE:
                boolean enabled = isCharonEnabled();
                command.setResult(enabled);
                break;

            case ANTIVIRUS_ODSCAN_FINISHED:
                // Falls through to default, so the base handler also sees the scan-finished
                // command; the other cases never reach it.
                sendAfterScan();
                //fall through
            default:
                super.handleCommand(fromChannel, command);
        }
    }

    private void sendAfterScan() {
        scheduleSend(0);
    }

    /**
     * Schedule Charon check
     *
     * @param sendFlags send flags
     */
    private void scheduleSend(int sendFlags) {
        // The same gate is checked again in sendFilesIfAllowed when the scheduled command runs, so
        // the state can change in between.
        if (!isCharonEnabled() && !FlagUtils.hasFlag(sendFlags, 2)) {
            return;
        }
        ServiceLocator2.get(SchedulerService.class).scheduleAt(new CommandMessage(
                getAddress(), CmdCode.CHARON_SEND_TO_SERVER, sendFlags),
                0, 4);
    }

    private boolean isCharonEnabled() {
        return CharonModule.isEnabled();
    }

    private void addFile(ReportFile params) {
        ModuleMessage message = new ModuleMessage(ModuleMessage.ModuleCommand.ADD_FILE, this, params);
        MessageSender.sendMessageWithData(sendQueue, message);
    }

    private void addAndDeleteFiles(List<ReportFile> params) {
        ModuleMessage message = new ModuleMessage(
                ModuleMessage.ModuleCommand.ADD_AND_DELETE_ORIGINAL_FILES, this, params);
        MessageSender.sendMessageWithData(sendQueue, message);
    }
}
