/*
 * Receives events from the on-demand ScanTask and updates OnDemandScanModule's package fields:
 * progress is recorded in the current session and sent to the channels, and a finish closes the
 * session.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

class OnDemandScanTaskListener implements BillingCallbacks.BillingListener {

    final OnDemandScanModule module;

    /* package */ OnDemandScanTaskListener(OnDemandScanModule module) {
        this.module = module;
    }

    @Override
    public void onEvent(int eventCode, Object data) {
        switch (eventCode) {
            case ScanTask.EVENT_PROGRESS: // scan progress
                if (module.currentScan != null) {
                    onScanProgress((ScanProgress) data);
                }
                break;
            case BillingCallbacks.EVENT_FINISHED: // task finished
            // -2 is handled like EVENT_FINISHED. The log is created before currentScan is cleared
            // because it reads the session; the report is kept for manual scans or when the UI
            // channel took the last update.
            case -2:
                module.resumeQueuedScan();
                ServiceLocator2.get(ProtectionStatusModule.class).removeStatus(1);

                ScanLog scanLog = module.createScanRecord(module.currentScan);
                if (scanLog != null) {
                    CommandDispatcher.dispatchEvent(RdmEventType.ANTIVIRUS_ON_DEMAND_SCAN_LOG_CREATED, scanLog);
                }

                if ((module.currentScan.getType() == ScanSession.ScanType.ON_DEMAND
                        || module.threatsHandled)) {
                    module.scanReport = module.currentScan;
                }

                if (module.currentScan.getType() == ScanSession.ScanType.SCAN_WHILE_CHARGING
                        && !module.currentScan.isSilent()) {
                    module.chargingScanDone = true;
                }

                // Clearing both lets isScanRunning report false and makes the next start build a
                // new task; the final notification passes null progress.
                module.scanTask = null;
                module.currentScan = null;

                CommandDispatcher.sendCommand(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_FINISHED);
                module.notifyScanChannels(ReplyCmdCode.ANTIVIRUS_SCAN_FINISHED, null);
                break;
        }
    }

    private void onScanProgress(ScanProgress data) {
        if (data.getThreats() != null) {
            CommandDispatcher.sendCommandWithData(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_NEW_THREATS_FOUND, data.getThreats());
        }

        // The same progress is added to the session and to the task, and any threats are also sent
        // to the ANTIVIRUS module.
        module.currentScan.addResult(data);
        module.notifyScanChannels(ReplyCmdCode.ANTIVIRUS_ODSCAN_SCANN_PROGRESS_CHANGED, data);
        module.scanTask.addResult(data);
    }
}
