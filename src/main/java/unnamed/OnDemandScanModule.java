/*
 * Runs device scans for manual, scheduled and while-charging triggers through one ScanTask driven
 * by OnDemandScanTaskListener, reporting progress to a UI channel and a notification channel. A
 * scan starts by creating currentScan and sending the level's profile to the task; the listener
 * feeds progress into currentScan and at finish writes a log, may keep the session as scanReport,
 * then clears scanTask and currentScan. Scheduled runs are booked with SchedulerService from the
 * schedule settings, and a charging scan is booked only once charging, full battery and screen-off
 * have been reported. Booking either kind requires a premium license.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OnDemandScanModule extends BaseModule implements SettingChangeListener {
    /**
     * Set by UI_CHANNEL_INIT and kept for later replies; its onReply result also feeds
     * threatsHandled.
     */
    private ModuleChannel uiChannel;
    private ModuleChannel notificationChannel;
    /* package */ ScanTask scanTask;
    /**
     * Last progress sent to the channels, replayed to a UI channel that registers mid-scan; the
     * finish notification sets it to null.
     */
    private ScanProgress lastProgress;
    /**
     * Holds the start command of a scheduled or charging scan. resumeQueuedScan hands it to
     * SchedulerService once and clears it.
     */
    private CommandMessage pendingMessage;
    /* package */ boolean threatsHandled;

    /**
     * Charging-scan inputs: screenOff follows screen broadcasts, chargingMonitoring is set once
     * battery full monitoring has been requested, and updateInProgress defers the first scan until
     * VIRUS_DATABASE_UPDATED.
     */
    private boolean screenOff;
    private boolean chargingMonitoring;
    private boolean updateInProgress;

    /* package */ ScanSession scanReport = null;
    /* package */ ScanSession currentScan = null;

    /**
     * fullyCharged and chargingScanDone are reset on charger disconnect, so at most one non-silent
     * charging scan completes per connection.
     */
    private boolean fullyCharged = false;
    /* package */ boolean chargingScanDone = false;

    /**
     * Creates the task on demand, turns on its report and starts it with taskListener exactly
     * once; because the listener nulls scanTask at finish, the next scan builds a new task.
     */
    private ScanTask getOnDemandTask() {
        if (scanTask == null) {
            scanTask = new ScanTask(0);
            scanTask.setReportEnabled(true);

            scanTask.runScan(taskListener);
        }

        return scanTask;
    }

    /**
     * Initialised at construction, before any method can call getOnDemandTask, although it is
     * declared below it.
     */
    private final BillingCallbacks.BillingListener taskListener = new OnDemandScanTaskListener(this);

    @Override
    protected void onInit() {
        // Changes to these four settings arrive in onSettingChanged; the schedule and charging
        // state are then computed once for the current values before the base init.
        SettingsAccessor.registerListener(SettingKey.SCHEDULED_SCAN_ENABLED, this);
        SettingsAccessor.registerListener(SettingKey.SCHEDULED_SCAN_TIME, this);
        SettingsAccessor.registerListener(SettingKey.SCHEDULED_SCAN_DAYS, this);
        SettingsAccessor.registerListener(SettingKey.SCAN_WHILE_CHARGING_ENABLED, this);
        rescheduleScan();
        checkChargingScan();
        super.onInit();
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage msg) {
        switch (msg.getCode()) {
            case UI_CHANNEL_INIT: {
                // 0 - no scan, 1 - running, 2 - paused, 3 - report available
                int state;
                if (isScanRunning()) {
                    state = scanTask.isPaused() ? 2 : 1;
                } else {
                    state = hasScanReport() ? 3 : 0;
                }
                msg.setResult(state);
                uiChannel = channel;
                // A UI channel that joins mid-scan gets a progress update rebuilt from
                // lastProgress right away instead of waiting for the next event.
                if (isScanRunning() && lastProgress != null) {
                    ScanProgress update = new ScanProgress();
                    update.update(lastProgress, lastProgress.getScannedCount(), currentScan.getScanMode(), lastProgress.getThreatCount());
                    notifyScanChannels(ReplyCmdCode.ANTIVIRUS_ODSCAN_SCANN_PROGRESS_CHANGED, update);
                }
                break;
            }
            case ANTIVIRUS_ODSCAN_NOTIFICATION_CHANNEL_INIT:
                notificationChannel = channel;
                break;
            case ANTIVIRUS_ODSCAN_START:
                if (!isScanRunning()) {
                    startScan(ScanSession.ScanType.ON_DEMAND);
                }
                break;
            case ANTIVIRUS_ODSCAN_CANCEL:
                // currentScan is cancelled before the task; with no session started the command
                // does nothing.
                if (currentScan != null) {
                    currentScan.cancel();
                    // A paused task is resumed before cancel(), the same order stopChargingScan
                    // uses.
                    if (scanTask.isPaused()) {
                        scanTask.resumeScan();
                    }
                    scanTask.cancel();
                }
                break;
            case ANTIVIRUS_OD_UPDATE_SCAN_REPORT:
                List<Threat> threats = (List<Threat>) msg.getData();
                if (threats != null) {
                    updateThreatResolutions(threats);
                }
                break;
            case ANTIVIRUS_ODSCAN_RESOLVE_THREATS:
                clearScanState();
                break;
            case ANTIVIRUS_GET_SCAN_REPORT:
                msg.setResult(scanReport);
                break;
            case ANTIVIRUS_ODSCAN_PAUSE:
                if (isScanRunning()) {
                    getOnDemandTask().pauseScan();
                }
                break;
            case ANTIVIRUS_ODSCAN_RESUME:
                if (isScanRunning()) {
                    getOnDemandTask().resumeScan();
                }
                break;
            case ANTIVIRUS_ODSCAN_START_SCHEDULED:
                // Recorded before branching, so a running scan hands it straight to
                // resumeQueuedScan; otherwise the listener does so when the new scan finishes.
                pendingMessage = msg;
                if (isScanRunning()) {
                    ModuleRequests.sendQueuedRequest(new ScanStatusLog(new Date(), ScanStatusLog.Status.SCAN_IN_PROGRESS));
                    resumeQueuedScan();
                } else {
                    startScan(ScanSession.ScanType.SCHEDULED);
                }
                break;
            case ANTIVIRUS_ODSCAN_START_FIRST:
                // Boolean.TRUE.equals treats a null reply as no update; while an update runs, the
                // start waits for VIRUS_DATABASE_UPDATED.
                if (Boolean.TRUE.equals(CommandDispatcher.sendCommand(
                        ModuleAddress.UPDATER, CmdCode.VIRUS_DATABASE_IS_UPDATE_IN_PROGRESS).getResult())) {
                    updateInProgress = true;
                } else if (!isScanRunning()) {
                    startScheduledScan();
                }
                break;
            case ANTIVIRUS_ODSCAN_START_ON_CHARGER_SCAN:
                // Kept even if a scan is already running; resumeQueuedScan passes it on when that
                // scan finishes.
                pendingMessage = msg;
                if (!isScanRunning()) {
                    startScan(ScanSession.ScanType.SCAN_WHILE_CHARGING);
                }
                break;
            case VIRUS_DATABASE_UPDATED:
                // Starts the deferred first scan once; the flag is cleared first so a later
                // database update does not start another.
                if (updateInProgress && !isScanRunning()) {
                    updateInProgress = false;
                    startScheduledScan();
                }
                break;
            case DEVICE_CHARGER_CONNECTED:
                if (isChargingAllowed()) {
                    startChargingMonitoring();
                }
                break;
            case DEVICE_CHARGER_DISCONNECTED:
                // Resetting all three flags lets the next connection run a fresh charging scan;
                // battery full monitoring stops and only a running charging scan is cancelled.
                chargingMonitoring = false;
                fullyCharged = false;
                chargingScanDone = false;
                CommandDispatcher.sendCommand(ModuleAddress.BATTERY_MONITORING, CmdCode.BATTERY_MONITORING_STOP_FULL_MONITORING);
                stopChargingScan();
                break;
            case SYSTEM_BROADCAST_SCREEN_ON:
                screenOff = false;
                break;
            case SYSTEM_BROADCAST_SCREEN_OFF:
                screenOff = true;
                maybeStartChargingScan();
                break;
            case BATTERY_MONITORING_FULLY_CHARGED:
                fullyCharged = true;
                // Full monitoring is stopped once it has reported, then the start conditions are
                // checked again, as SCREEN_OFF also does.
                CommandDispatcher.sendCommand(ModuleAddress.BATTERY_MONITORING, CmdCode.BATTERY_MONITORING_STOP_FULL_MONITORING);
                maybeStartChargingScan();
                break;
        }
        super.handleCommand(channel, msg);
    }

    private void startScheduledScan() {
        startScan(ScanSession.ScanType.SCHEDULED);
    }

    /**
     * Copies resolutions onto matching threats in the stored report; the first match in
     * updatedData wins and unmatched threats keep their resolution. With no report nothing
     * changes.
     */
    private void updateThreatResolutions(List<Threat> updatedData) {
        if (scanReport != null) {
            for (Threat threat : scanReport) {
                for (Threat updatedThreat : updatedData) {
                    if (threat.matches(updatedThreat)) {
                        threat.setResolution(updatedThreat.getResolution());
                        break;
                    }
                }
            }
        }
    }

    private boolean isChargingAllowed() {
        return LicenseStatus.isPremium()
                && SettingsAccessor.getSetting(SettingKey.SCAN_WHILE_CHARGING_ENABLED);
    }

    private void checkChargingScan() {
        if (isChargingAllowed() && isBatteryCharging()) {
            startChargingMonitoring();
        }
    }

    private boolean isBatteryCharging() {
        // The reply is unboxed directly, so BATTERY_MONITORING must answer with a Boolean.
        return (Boolean) CommandDispatcher.sendCommand(ModuleAddress.BATTERY_MONITORING, CmdCode.BATTERY_MONITORING_IS_BATTERY_CHARGING).getResult();
    }

    private void startChargingMonitoring() {
        chargingMonitoring = true;
        CommandDispatcher.sendCommandWithData(ModuleAddress.BATTERY_MONITORING, CmdCode.BATTERY_MONITORING_START_FULL_MONITORING, 600000L);
    }

    private void stopChargingScan() {
        // Only a running SCAN_WHILE_CHARGING scan is stopped; manual and scheduled scans continue
        // after the charger is unplugged.
        if (currentScan != null && isScanRunning()
                && ScanSession.ScanType.SCAN_WHILE_CHARGING.equals(currentScan.getType())) {
            currentScan.cancel();
            if (scanTask.isPaused()) {
                scanTask.resumeScan();
            }
            scanTask.cancel();
        }
    }

    private void maybeStartChargingScan() {
        // All six conditions must hold. The start goes through SchedulerService, so it arrives as
        // ANTIVIRUS_ODSCAN_START_ON_CHARGER_SCAN and is recorded in pendingMessage.
        if (isChargingAllowed() && screenOff && chargingMonitoring
                && fullyCharged && !chargingScanDone && !isScanRunning()) {
            ServiceLocator2.get(SchedulerService.class).scheduleAt(
                    new CommandMessage(ModuleAddress.ON_DEMAND_ANTIVIRUS,
                            CmdCode.ANTIVIRUS_ODSCAN_START_ON_CHARGER_SCAN),
                    0, 8);
        }
    }

    @Override
    protected void onLicenseChanged(LicenseManager.LicenseType licenseType) {
        // Both the schedule and the charging scan require premium, so each is re-evaluated when
        // the license changes.
        super.onLicenseChanged(licenseType);
        rescheduleScan();

        checkChargingScan();
    }

    private void clearScanState() {
        // A running scan keeps its session so the listener can still finish it; the stored report
        // is always dropped.
        if (!isScanRunning()) {
            currentScan = null;
        }
        scanReport = null;
    }

    /* package */ ScanLog createScanRecord(ScanSession currentScan) {
        // Silent scans skip the timing statistic; silent charging scans also get no log, so null
        // is returned and nothing is queued.
        if (!currentScan.isSilent()) {
            EventBus.send(StatisticsEvent.ANTIVIRUS_SCAN_TIME, LabelFormatter.describeElapsed(System.currentTimeMillis() - currentScan.getStartTime()));
        }

        ScanLog scanLog = null;

        if (currentScan.getType() == ScanSession.ScanType.ON_DEMAND) {
            scanLog = new ScanLog(currentScan);
        } else if (currentScan.getType() == ScanSession.ScanType.SCHEDULED) {
            scanLog = new ScheduledScanLog(currentScan);
        } else if (currentScan.getType() == ScanSession.ScanType.SCAN_WHILE_CHARGING
                && !currentScan.isSilent()) {
            scanLog = new ChargeScanLog(currentScan);
        }

        if (scanLog != null) {
            ModuleRequests.sendQueuedRequest(scanLog);
        }

        return scanLog;
    }

    private void startScan(ScanSession.ScanType type) {
        SettingKey<Integer> settingKey;
        // Only manual scans use ON_DEMAND_SCAN_LEVEL; scheduled and charging scans both use
        // SCHEDULED_SCAN_LEVEL and are counted as scheduled in statistics.
        if (type == ScanSession.ScanType.ON_DEMAND) {
            settingKey = SettingKey.ON_DEMAND_SCAN_LEVEL;
            EventBus.send(StatisticsEvent.ANTIVIRUS_START_SCAN, "Manual scan");
        } else {
            settingKey = SettingKey.SCHEDULED_SCAN_LEVEL;
            EventBus.send(StatisticsEvent.ANTIVIRUS_START_SCAN, "Scheduled scan");
        }

        // currentScan is set before the profile is sent, since progress events are ignored while
        // it is null.
        currentScan = new ScanSession(type);

        int scanLevel = SettingsAccessor.getSetting(settingKey);
        MessageSender.sendMessageWithData(getOnDemandTask(), ScanProfiles.forScanLevel(scanLevel));

        // Status 1 is removed by the listener when the task finishes.
        ServiceLocator2.get(ProtectionStatusModule.class).addStatus(1);
        CommandDispatcher.sendCommand(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_STARTED);
    }

    /* package */final void resumeQueuedScan() {
        // Hands the stored start command to SchedulerService once, then books the next scheduled
        // run so the schedule keeps advancing after each run.
        if (pendingMessage != null) {
            ServiceLocator2.get(SchedulerService.class)
                    .execute(pendingMessage);
            pendingMessage = null;
            rescheduleScan();
        }
    }

    private boolean hasScanReport() {
        return scanReport != null;
    }

    private boolean isScanRunning() {
        // True only while a task exists and reports RUNNING; before the first scan and after each
        // finish scanTask is null.
        return scanTask != null && scanTask.getStatus() == TaskStatus.RUNNING;
    }

    /* package */ void notifyScanChannels(ReplyCmdCode cmdCode, ScanProgress progress) {
        // threatsHandled is reset on each notification and becomes the UI channel's reply; the
        // notification channel's reply is ignored. Finish notifications pass null, which also
        // clears lastProgress.
        threatsHandled = false;
        lastProgress = progress;
        if (uiChannel != null) {
            threatsHandled = uiChannel.onReply(new ReplyMessage(cmdCode, progress));
        }
        if (notificationChannel != null) {
            notificationChannel.onReply(new ReplyMessage(cmdCode, progress));
        }
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.ON_DEMAND_ANTIVIRUS;
    }

    @Override
    public void onSettingChanged(SettingKey<?> key, SettingsCommand<?> command) {
        // Schedule settings rebook the scheduled run; the charging setting only re-checks whether
        // to start monitoring.
        if (SettingKey.SCHEDULED_SCAN_ENABLED.equals(key)
                || SettingKey.SCHEDULED_SCAN_TIME.equals(key)
                || SettingKey.SCHEDULED_SCAN_DAYS.equals(key)) {
            rescheduleScan();
        }

        if (SettingKey.SCAN_WHILE_CHARGING_ENABLED.equals(key)) {
            checkChargingScan();
        }
    }

    private void rescheduleScan() {
        if (isScheduledScanEnabled()) {
            int launchTime = SettingsAccessor.getSetting(SettingKey.SCHEDULED_SCAN_TIME);
            int scheduleType = SettingsAccessor.getSetting(SettingKey.SCHEDULED_SCAN_DAYS);
            long nextRunAt = computeNextRunTime(scheduleType, launchTime);

            // -1 means the day mask was empty, so any booked run is cancelled.
            if (nextRunAt > -1) {
                scheduleScanAt(nextRunAt);
            } else {
                cancelScheduledScan();
            }
        } else {
            cancelScheduledScan();
        }
    }

    private boolean isScheduledScanEnabled() {
        return LicenseStatus.isPremium() && SettingsAccessor.getSetting(
                SettingKey.SCHEDULED_SCAN_ENABLED);
    }

    private void scheduleScanAt(long runAt) {
        ServiceLocator2.get(SchedulerService.class)
                .scheduleAt(
                        new CommandMessage(ModuleAddress.ON_DEMAND_ANTIVIRUS,
                                CmdCode.ANTIVIRUS_ODSCAN_START_SCHEDULED), runAt,
                        8);
    }

    private void cancelScheduledScan() {
        ServiceLocator2.get(SchedulerService.class)
                .cancel(CmdCode.ANTIVIRUS_ODSCAN_START_SCHEDULED);
    }

    /**
     * scheduleType is a day mask with bit 0 for Sunday up to bit 6 for Saturday, matching
     * Calendar.DAY_OF_WEEK minus one, and launchTime is minutes after midnight; the result is
     * epoch milliseconds, or -1 for an empty mask.
     */
    private long computeNextRunTime(int scheduleType, int launchTime) {
        long nextExecuteTime = -1;
        if (scheduleType > 0) {
            long now = System.currentTimeMillis();

            // zero calendar to midnight
            Calendar setTimeCal = Calendar.getInstance();
            setTimeCal.setTimeInMillis(now);
            setTimeCal.set(Calendar.HOUR, 0);
            // Calendar resolves the hour from the later HOUR_OF_DAY setting, giving local
            // midnight.
            setTimeCal.set(Calendar.HOUR_OF_DAY, 0);
            setTimeCal.set(Calendar.MINUTE, 0);
            setTimeCal.set(Calendar.SECOND, 0);
            setTimeCal.set(Calendar.MILLISECOND, 0);

            long todayMidnight = setTimeCal.getTimeInMillis();
            // minutes today
            long minutesNow = (now - todayMidnight) / (60 * 1000);

            // day of week
            int currentDay = setTimeCal.get(Calendar.DAY_OF_WEEK);

            // if today is the day
            if (((1 << (currentDay - 1)) & scheduleType) != 0 && minutesNow < launchTime) {
                nextExecuteTime = todayMidnight + launchTime * 60 * 1000;
            } else {
                // find a day
                int daysForward = 1;
                // Searches the next seven days, wrapping by % 7: on a Friday (day 6) with only
                // Monday set (mask 2), offsets 1 and 2 hit bits 6 and 0 and offset 3 hits bit 1,
                // so the run is three days ahead; with only Friday set and 10:00 already past, the
                // search reaches offset 7 and picks next Friday.
                while (daysForward < 8
                        && ((1 << (currentDay - 1 + daysForward) % 7) & scheduleType) == 0) {
                    daysForward++;
                }

                nextExecuteTime = todayMidnight + daysForward * 24 * 60
                        * 60 * 1000 + launchTime * 60 * 1000;
            }
        } else {
            Logger.log(8, SchedulerService.class, "computeNextRunAtTime() - daysMask is empty");
        }
        return nextExecuteTime;
    }
}
