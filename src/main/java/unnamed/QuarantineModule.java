/*
 * Turns quarantine commands into coded tasks for a QuarantineWorker, which is created on first
 * use, and turns the worker's answers back into replies and problem reports. Finished tasks return
 * through QuarantineWorkerListener to dispatchWorkerResult, and failed ones to
 * handleWorkerRequest. The busy flag is set when a package insert, list insert or restore is
 * posted, and cleared when such a task ends; while it is set, list inserts and restores are not
 * posted. After a busy task finishes, or a restore fails, a timer repeats until busy is clear and
 * then posts the code 10 task that also runs at startup.
 */
package unnamed;

import android.os.Build;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Module responsible for quarantine operations.
 */
public class QuarantineModule extends BaseModule implements Timer.TimeoutListener {

    /**
     * Delay passed to Timer.schedule between checks of the busy flag.
     */
    private static final int NOTIFICATION_DELAY = 180000;

    /**
     * Package threats queued for insertion. An entry leaves only when its package is uninstalled,
     * which turns it into a code 7 task.
     */
    private List<Threat> pendingThreats;
    private QuarantineWorker worker;

    private boolean busy;

    /**
     * The channel that last asked for the items or their count; reply sends to it.
     */
    ModuleChannel replyChannel;


    public QuarantineModule() {
        busy = false;
        pendingThreats = new LinkedList<Threat>();
    }

    @Override
    protected void onAsyncInit() {
        super.onAsyncInit();
        // Startup posts the same code 10 task that onTimeout posts once the module is idle.
        postTask(new CodedMessage(10, null));
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.QUARANTINE;
    }

    @Override
    public void handleCommand(ModuleChannel channel, final CommandMessage request) {
        switch (request.getCode()) {
            case ANTIVIRUS_QUARANTINE_INSERT:
                Threat threat = (Threat) request.getData();
                // Package threats are recorded in pendingThreats and mark the module busy. File
                // threats are posted as code 1 without touching busy.
                if (threat.hasPackageName()) {
                    pendingThreats.add(threat);
                    busy = true;
                    postTask(new CodedMessage(6, threat));
                } else {
                    postTask(new CodedMessage(1, threat));
                }
                break;
            case ANTIVIRUS_QUARANTINE_INSERT_LIST:
                // While busy, the list is neither queued nor answered.
                if(!busy) {
                    List<Threat> list = (List<Threat>) request.getData();
                    // Only the list's package threats go into pendingThreats.
                    addPendingThreats(list);
                    postTask(new CodedMessage(9, list));
                    busy = true;
                }
                break;
            case ANTIVIRUS_QUARANTINE_REMOVE:
                // Removal is posted without a busy check.
                postTask(new CodedMessage(3, request.getData()));
                break;
            case ANTIVIRUS_QUARANTINE_RESTORE:
                if(!busy) {
                    busy = true;
                    postTask(new CodedMessage(2, request.getData()));
                }
                break;
            case ANTIVIRUS_GET_QUARANTINE_ITEMS_COUNT:
                replyChannel = channel;
                postTask(new CodedMessage(5, null));
                break;
            case ANTIVIRUS_GET_QUARANTINE_ITEMS:
                replyChannel = channel;
                postTask(new CodedMessage(4, null));
                break;
            case SYSTEM_BROADCAST_APPLICATION_UNINSTALLED:
                String packageName = (String) request.getData();
                // The loop stops right after the removal, so the iterator is never advanced over
                // the changed list.
                for (Threat tempThreat : pendingThreats) {
                    String threatPackageName = tempThreat.getPackageName();
                    if(!TextUtils2.isEmpty(threatPackageName) && threatPackageName.equals(packageName)) {
                        postTask(new CodedMessage(7, new Threat(tempThreat)));
                        pendingThreats.remove(tempThreat);
                        break;
                    }
                }
                break;
            case SYSTEM_BROADCAST_APPLICATION_INSTALLED:
                InstalledApp app = (InstalledApp) request.getData();
                if(app != null) {
                    // An install event is forwarded as code 8 only when the app object is present.
                    postTask(new CodedMessage(8, app));
                }
                break;
        }
        super.handleCommand(channel, request);
    }

    private void addPendingThreats(List<Threat> threats) {
        for (Threat tempThreat : threats) {
            if(tempThreat.hasPackageName()) {
                pendingThreats.add(tempThreat);
            }
        }
    }

    public void postTask(CodedMessage task) {
        // The worker and its listener are created once, so every task's result comes back to this
        // module.
        if (worker == null) {
            worker = new QuarantineWorker();
            worker.setListener(new QuarantineWorkerListener(this));
        }
        MessageSender.sendMessageWithData(worker, task);
    }

    /**
     * Replies go to the channel that last asked for the list or the count; until one has asked,
     * there is nobody to tell.
     */
    private void reply(ReplyMessage message) {
        if (replyChannel != null) {
            replyChannel.onReply(message);
        }
    }

    void dispatchWorkerResult(CodedMessage codedMessage) {
        // Codes 1, 7 and 8 announce a change, while codes 4 and 5 send the worker's result as the
        // reply payload.
        switch(codedMessage.getCode()){
            case 1:
            case 7:
            case 8:
                reply(new ReplyMessage(ReplyCmdCode.ANTIVIRUS_QUARANTINE_ITEMS_CHANGED, null));
                break;
            case 2:
                // A restore took items out of the quarantine; it then ends like the inserts.
                reply(new ReplyMessage(ReplyCmdCode.ANTIVIRUS_QUARANTINE_ITEMS_CHANGED, null));
            case 6:
            case 9:
                // Package inserts, list inserts and restores (through the fall-through) clear busy
                // and start the timer.
                busy = false;
                notifyListeners();
                break;
            case 4:
                reply(new ReplyMessage(ReplyCmdCode.ANTIVIRUS_QUARANTINE_ITEMS, codedMessage.getResult()));
                break;
            case 5:
                reply(new ReplyMessage(ReplyCmdCode.ANTIVIRUS_QUARANTINE_ITEMS_COUNT, codedMessage.getResult()));
                break;
        }
    }

    void handleWorkerRequest(CodedMessage codedMessage, Object data) {
        // Failures clear busy for codes 2, 6 and 9, but only a failed restore starts the timer.
        switch(codedMessage.getCode()) {
            case 2:
                busy = false;
                // Each failed restore item gets its own problem report, then a single
                // restore-failed reply follows.
                List<QuarantineItem> failedItems = (List<QuarantineItem>) codedMessage.getResult();
                if(failedItems != null) {
                    for (QuarantineItem item : failedItems) {
                        reportRestoreFailure(item);
                    }
                }
                reply(new ReplyMessage(ReplyCmdCode.ANTIVIRUS_QUARANTINE_RESTORE_FAILED, data));
                notifyListeners();
                break;
            case 6:
                busy = false;
                if (codedMessage.getResult() != null) {
                    reportBackupFailure((Threat) codedMessage.getResult());
                }
                break;
            case 1:
                if(codedMessage.getResult() != null) {
                    reportQuarantineFailure((Threat) codedMessage.getResult());
                }
                break;
            case 9:
                busy = false;
                List<Threat> failedPackages = (List<Threat>) codedMessage.getResult();
                if(failedPackages != null) {
                    for(Threat item : failedPackages) {
                        // Failed list entries are split: package threats get a backup-failure
                        // report, and file threats a quarantine-failure report.
                        if(item.hasPackageName()) {
                            reportBackupFailure(item);
                        } else {
                            reportQuarantineFailure(item);
                        }
                    }
                }
                break;
        }
    }

    private void reportRestoreFailure(QuarantineItem item) {
        // The reason checks run in order and the first match wins; if none match, the reason stays
        // unknown.
        FileProblemInfo message = new FileProblemInfo(FileManipulationProblem.RESTORATION_FAILED_UNKNOWN_REASON, item.getPath());
        // Applies when the original path lies inside the parent directory of the item's path.
        if(PathHelper.isInside(item.getOriginalPath(), new File(item.getPath()).getParent())) {
            message.setReason(FileManipulationProblem.RESTORATION_FAILED_NOT_ENOUGH_MEMORY);
        } else if(AndroidVersion.isFileExisting(item.getPath())) {
            message.setReason(FileManipulationProblem.RESTORATION_FAILED_FILE_WITH_SAME_NAME_ALREADY_EXISTS);
        } else if (AndroidVersion.isAtLeast(Build.VERSION_CODES.KITKAT) && AndroidVersion.isOnExternalStorage(item.getPath())) {
            message.setReason(FileManipulationProblem.RESTORATION_FAILED_FILE_ON_EXTERNAL_STORAGE_KIT_KAT);
        } else {
            File file = new File(item.getPath());
            File parent = file.getParentFile();
            if(parent != null && !parent.exists()) {
                message.setReason(FileManipulationProblem.RESTORATION_FAILED_EXTERNAL_MEMORY_NOT_MOUNTED);
            }
        }
        IntentLauncher.showFileProblem(message);
    }

    private void reportQuarantineFailure(Threat item) {
        FileProblemInfo message = new FileProblemInfo(FileManipulationProblem.QUARANTINE_FILE_FAILED_UNKNOWN_REASON, item.getName());
        // A path under the quarantine root gets the full-quarantine reason; otherwise KitKat or
        // later on external storage gets its own reason.
        if (isQuarantineFull(item.getPath())) {
            message.setReason(FileManipulationProblem.QUARANTINE_BACKUP_APPLICATION_FAILED_FULL_QUARANTINE);
        } else if(AndroidVersion.isAtLeast(Build.VERSION_CODES.KITKAT) && AndroidVersion.isOnExternalStorage(item.getPath())) {
            message.setReason(FileManipulationProblem.QUARANTINE_FILE_FAILED_FILE_ON_EXTERNAL_STORAGE_KIT_KAT);
        }
        IntentLauncher.showFileProblem(message);
    }

    private void reportBackupFailure(Threat item) {
        FileProblemInfo message = new FileProblemInfo(FileManipulationProblem.QUARANTINE_BACKUP_APPLICATION_FAILED_UNKNOWN_REASON, item.getName());
        // The check uses the installed app's APK path rather than the threat's path.
        String path = DeviceInfo.getInstalledApp(item.getPackageName()).getApkPath();
        if(isQuarantineFull(path)) {
            message.setReason(FileManipulationProblem.QUARANTINE_BACKUP_APPLICATION_FAILED_FULL_QUARANTINE);
        }
        IntentLauncher.showFileProblem(message);
    }

    private boolean isQuarantineFull(String path) {
        return PathHelper.isInside(path, QuarantinePaths.getQuarantineRoot());
    }

    private void notifyListeners() {
        // Only schedules the timer; onTimeout does the work.
        Timer.schedule(this, NOTIFICATION_DELAY);
    }

    @Override
    public void onTimeout() {
        // While busy, the check is rescheduled; once idle, code 10 is posted a single time.
        if(busy) {
            notifyListeners();
        } else {
            postTask(new CodedMessage(10, null));
        }
    }
}
