/*
 * On-access scanner tied to the ON_ACCESS_SCAN_ENABLED setting: it queues downloaded files, newly
 * installed apps and pre-install checks onto one lazily started ScanTask, and restarts the
 * download monitor on activation, deactivation and media mount or eject. Scan events return
 * through onEvent, where threats go to the ANTIVIRUS module, results are queued as ScanLogEvent
 * requests and progress is shown through ProtectionStatusModule. pendingCount pairs each accepted
 * request with a finish event so the progress status is removed once all queued scans end.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class OnAccessAntivirusModule extends SettingModule implements SettingChangeListener,
        BillingCallbacks.BillingListener {
    private ScanTask scanTask;
    /**
     * Number of accepted scan requests not yet finished; raised in requestScan, lowered on finish
     * events.
     */
    private int pendingCount = 0;

    public OnAccessAntivirusModule() {
        setEnabledSetting(SettingKey.ON_ACCESS_SCAN_ENABLED);
    }

    @Override
    public void onEvent(int eventCode, Object data) {
        switch (eventCode) {
            case ScanTask.EVENT_THREAT_FOUND: // threat found
                Threat threat = (Threat) data;
                List<Threat> threats = new LinkedList<Threat>();
                threats.add(threat);
                // The threat is sent as a one-element list; only when the ANTIVIRUS reply is true
                // is the alert shown and the threat logged.
                Boolean showAlertMessage = (Boolean) CommandDispatcher.sendCommandWithData(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_NEW_THREATS_FOUND, threats).getResult();
                if (showAlertMessage) {
                    IntentLauncher.showThreatDetails(threat);
                    ModuleRequests.sendQueuedRequest(new ScanLogEvent(new Date(), new ThreatInfo(threat)));
                }
                break;
            case BillingCallbacks.EVENT_FINISHED: // task finished
            // Code -2 is handled exactly like EVENT_FINISHED. Status 2, added on progress events,
            // is removed only when the last pending request ends, e.g. three requests finish in
            // turn and only the third brings the count to 0.
            case -2:
                pendingCount--;
                if (pendingCount == 0) {
                    ServiceLocator2.get(ProtectionStatusModule.class).removeStatus(2);
                }
                break;
            case ScanTask.EVENT_TARGET_CLEAN: // target scanned
                EncodableValue task = (EncodableValue) data;
                ThreatInfo info;
                if (task.getValue() instanceof InstalledApp) {
                    InstalledApp installedApp = (InstalledApp) task.getValue();
                    info = new ThreatInfo(installedApp, null);
                } else {
                    String filePath = (String) task.getValue();
                    info = new ThreatInfo(filePath, null, null, null);
                    // Only escaped path tasks show the no-threats toast and log the file;
                    // installed apps never do.
                    if (task.isEscaped()) {
                        IntentLauncher.showToast(R.string.antivirus_no_threats_found);
                        DeviceInfo.logFile(task.getString());
                    }
                }
                ModuleRequests.sendQueuedRequest(new ScanLogEvent(new Date(), info));
                break;
            case ScanTask.EVENT_STATUS_PROGRESS: // scan progress
                ServiceLocator2.get(ProtectionStatusModule.class).addStatus(2, data);
                break;
        }
    }

    private ScanTask getScanTask() {
        // Created and started with this module as listener on first use; this module never clears
        // it, so all later requests go to the same task.
        if (scanTask == null) {
            scanTask = new ScanTask(1);
            scanTask.runScan(this);
        }

        return scanTask;
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage msg) {
        switch (msg.getCode()) {
            case BROADCAST_ALL_PIPELINE_MODULES_INIT:
                refreshProtection();
                break;
            case SYSTEM_BROADCAST_MEDIA_EJECT:
                onMediaChanged();
                break;
            case SYSTEM_BROADCAST_MEDIA_MOUNT:
                onMediaChanged();
                break;
            case ANTIVIRUS_FILE_DOWNLOADED:
                if (msg.getData() instanceof String && AndroidVersion.isValidPath((String)msg.getData())) {
                    requestScan(new EncodableValue(msg.getData()));
                }
                break;
            case SYSTEM_BROADCAST_APPLICATION_INSTALLED:
                requestScan(new EncodableValue(msg.getData()));
                break;
            case ANTIVIRUS_SCAN_BEFORE_INSTALL:
                requestScan(new EncodableValue((String) msg.getData(), true));
                break;
        }
        super.handleCommand(channel, msg);
    }

    private void requestScan(EncodableValue task) {
        // An inactive module still scans tasks marked escaped; pendingCount rises only for
        // requests that are actually sent.
        if (isActive() || task.isEscaped()) {
            pendingCount++;
            MessageSender.sendMessageWithData(getScanTask(), ScanProfiles.onAccessScanTasks(task));
        }
    }

    @Override
    public void onActivate() {
        refreshProtection();
    }

    @Override
    public void onDeactivate() {
        refreshProtection();
    }

    private void refreshProtection() {
        // Stopping first means the monitor always starts afresh while the module is active.
        if (isActive()) {
            DownloadMonitor.stop();
            DownloadMonitor.start();
        } else {
            DownloadMonitor.stop();
        }
    }

    private void onMediaChanged() {
        // Downloads are rescanned while the monitor is stopped, then monitoring resumes; nothing
        // happens while inactive.
        if (isActive()) {
            DownloadMonitor.stop();
            DownloadMonitor.scanDownloads();
            DownloadMonitor.start();
        }
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.ON_ACCESS_ANTIVIRUS;
    }
}
