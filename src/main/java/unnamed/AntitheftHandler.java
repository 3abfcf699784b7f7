/*
 * Drives the device through the seat states stored in the SEAT_STATE setting, reacting to
 * commands, remote requests, events and setting changes. Entering STOLEN or MISSING turns on
 * regular monitoring, locks the device and starts tracking, and STOLEN also requests a wipe.
 * SUSPICIOUS locks for the reason held in SEAT_STATE_REASON, while NORMAL turns monitoring and
 * tracking off and lifts the lock. Failed screen-lock codes are counted, and from the second one a
 * timer is scheduled whose callback may mark the device suspicious. At most one snapshot request
 * waits in pendingRequest until it is answered through the RdmDispatcher.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.rdm.RdmCmdCode;
import com.quanorix.ems2.core.rdm.RdmDomain;
import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftSeatState;
import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftStateReason;

import java.util.List;

/**
 * Handles commands, requests and events for the device seat states.
 */
public class AntitheftHandler extends AntitheftBaseHandler {

    /**
     * Snapshot request waiting for its result.
     */
    private RdmCommand pendingRequest;

    /** Number of incorrect screen lock codes in sequence. */
    private int incorrectCodeCount = 0;

    /** Time when further attempts were locked out; 0 when not locked out. */
    private long lockoutUntil = 0L;

    private final AlarmTracker alarmTracker = new AlarmTracker();

    /** Runs periodic snapshots when active. */
    private final SnapshotScheduler snapshotScheduler = new SnapshotScheduler(
            new CommandMessage(controller.getAddress(), CmdCode.ANTITHEFT_GET_PERIODIC_SNAPSHOT),
            16);


    /**
     * Creates new handler.
     */
    public AntitheftHandler(DeviceStateModule controller) {
        // super(controller) runs before this class's field initializers, so controller is already
        // set when snapshotScheduler builds its message from controller.getAddress().
        super(controller);
    }


    @Override
    public void init() {
        // Tells ECP and the antitheft UI at start that audit data changed, just as after provider,
        // password or mobile data changes.
        notifyAuditChanged();
    }


    @Override
    public void onSettingChanged(SettingKey<?> key, SettingsCommand<?> cmd) {
        // Only the monitoring flag and the interval matter here. Both lead to the same refresh,
        // and every other key is ignored.
        if (key == SettingKey.REGULAR_MONITORING_ENABLED) {
            refreshSnapshotSchedule();

        } else if (key == SettingKey.SNAPSHOT_INTERVAL) {
            refreshSnapshotSchedule();

        }
    }


    /**
     * Applies modified snapshot settings.
     */
    private void refreshSnapshotSchedule() {
        // The interval is applied before start so that a scheduler started here uses the new
        // value.
        applySnapshotInterval();
        startOrStopSnapshots();
    }


    /**
     * Applies the configured snapshot interval when monitoring is enabled.
     */
    private void applySnapshotInterval() {
        // While monitoring is off the interval is not copied; the scheduler keeps its last one and
        // is then stopped by startOrStopSnapshots.
        if (SettingsAccessor.getSetting(SettingKey.REGULAR_MONITORING_ENABLED)) {
            snapshotScheduler.setInterval(SettingsAccessor.getSetting(SettingKey.SNAPSHOT_INTERVAL));
        }
    }


    /**
     * Starts or stops snapshot alarms based on settings.
     */
    private void startOrStopSnapshots() {
        if (SettingsAccessor.getSetting(SettingKey.REGULAR_MONITORING_ENABLED)) {
            snapshotScheduler.start();

        } else {
            snapshotScheduler.stop();
        }
    }


    private void disableMonitoring() {
        // Order matters: unlockDevice reads SEAT_STATE_REASON to pick the lock code to cancel and
        // only afterwards resets it to NONE.
        SettingsAccessor.setSetting(SettingKey.REGULAR_MONITORING_ENABLED, false);
        stopTracking();
        unlockDevice();
    }


    private void markSuspicious(AntitheftStateReason reason) {
        // Only a device in NORMAL with a real reason is marked. A device that is already
        // suspicious, missing or stolen keeps its state and its original reason.
        if (SettingsAccessor.getSetting(SettingKey.SEAT_STATE) == AntitheftSeatState.NORMAL) {
            if (reason != AntitheftStateReason.NONE) {
                // The reason is stored first because setSeatState(SUSPICIOUS) leads to
                // reevaluateSeatState, which reads it back.
                SettingsAccessor.setSetting(SettingKey.SEAT_STATE_REASON, reason);
                setSeatState(AntitheftSeatState.SUSPICIOUS);
            }
        }
    }


    private void reevaluateSeatState() {
        AntitheftStateReason reason = SettingsAccessor.getSetting(SettingKey.SEAT_STATE_REASON);
        // With a recorded reason, the device is locked for it, the alarm tracker is armed and
        // SUSPICIOUS is sent to ECP with that reason. With NONE there is nothing to act on, so the
        // state falls back to NORMAL.
        if (reason != AntitheftStateReason.NONE) {
            lockDevice(reason);
            alarmTracker.arm();
            sendSeatState(AntitheftSeatState.SUSPICIOUS, reason);

        } else {
            setSeatState(AntitheftSeatState.NORMAL);
        }
    }


    private void enterMissingMode() {
        SettingsAccessor.setSetting(SettingKey.REGULAR_MONITORING_ENABLED, true);
        lockDevice(AntitheftStateReason.PORTAL_REQUEST);
        startTracking();
    }


    private void wipeDevice() {
        // Takes the same entry steps as MISSING, then sends the DEVICE_WIPE request.
        SettingsAccessor.setSetting(SettingKey.REGULAR_MONITORING_ENABLED, true);
        lockDevice(AntitheftStateReason.PORTAL_REQUEST);
        startTracking();

        CommandDispatcher.sendCommand(controller, RdmDomain.ANTITHEFT, RdmCmdCode.DEVICE_WIPE);
    }


    /**
     * Modifies behavior according to the state.
     */
    @Override
    public void setSeatState(AntitheftSeatState state) {

        // State-entry actions run only on a real change. The new state is stored before them so
        // nested calls, such as SUSPICIOUS falling back to NORMAL, see it. The controller is told
        // on every call, including repeats.
        if (SettingsAccessor.getSetting(SettingKey.SEAT_STATE) != state) {
            SettingsAccessor.setSetting(SettingKey.SEAT_STATE, state);

            switch (state) {
                case STOLEN:
                    wipeDevice();
                    break;

                case MISSING:
                    enterMissingMode();
                    break;

                case SUSPICIOUS:
                    reevaluateSeatState();
                    break;

                case NORMAL:
                    disableMonitoring();
                    break;

                default:
                    break;

            }

        }

        controller.setSeatState(state);
    }


    private void resetToNormal() {
        // Does nothing when the device is already NORMAL, so repeated unlock broadcasts or
        // password successes reset the tracker and report NORMAL only once until the state changes
        // again.
        if (SettingsAccessor.getSetting(SettingKey.SEAT_STATE) != AntitheftSeatState.NORMAL) {
            alarmTracker.reset();
            setSeatState(AntitheftSeatState.NORMAL);
            reportSeatState(AntitheftSeatState.NORMAL);
        }
    }


    /**
     * Activates screen lock for the given reason.
     *
     * @param reason Reason for activating lock.
     */
    private void lockDevice(AntitheftStateReason reason) {
        // The reason is recorded even when it maps to no lock code, as NONE does, so unlockDevice
        // later finds whatever was last stored.
        SettingsAccessor.setSetting(SettingKey.SEAT_STATE_REASON, reason);
        int lockCode = lockCodeFor(reason);
        if (lockCode != -1) {
            CommandDispatcher.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_LOCK, lockCode);
        }
    }


    private void unlockDevice() {
        AntitheftStateReason lockReason = SettingsAccessor.getSetting(SettingKey.SEAT_STATE_REASON);
        int lockCode = lockCodeFor(lockReason);
        if (lockCode != -1) {
            CommandDispatcher.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_CANCEL_LOCK, lockCode);
        }

        // The reason is cleared only after the cancel, because lockCodeFor needed it to pick the
        // code.
        SettingsAccessor.setSetting(SettingKey.SEAT_STATE_REASON, AntitheftStateReason.NONE);
    }


    /**
     * Activates tracking subsystems.
     */
    private void startTracking() {
        CommandDispatcher.sendCommand(this, RdmDomain.ANTITHEFT, RdmCmdCode.AT_START_TRACKING);
        CommandDispatcher.sendCommand(this, RdmDomain.ANTITHEFT, RdmCmdCode.ACTIVITY_RECOGNITION_START);
    }


    private void stopTracking() {
        CommandDispatcher.sendCommand(this, RdmDomain.ANTITHEFT, RdmCmdCode.AT_STOP_TRACKING);
        CommandDispatcher.sendCommand(this, RdmDomain.ANTITHEFT, RdmCmdCode.ACTIVITY_RECOGNITION_STOP);
    }


    private int lockCodeFor(AntitheftStateReason reason) {
        // -1 marks reasons without a lock, and both lockDevice and unlockDevice send nothing for
        // it. Admin removal maps to 3, the same value AntitheftCoreModule sends for that
        // broadcast.
        int lockCode = -1;
        switch (reason) {
            case UNKNOWN_SIM:
                lockCode = 2;
                break;

            case PASSWORD_FAILED:
                lockCode = 6;
                break;

            case DEVICE_ADMIN_EXTERNAL_ATTEMPT_TO_REMOVE:
                lockCode = 3;
                break;

            case PORTAL_REQUEST:
                lockCode = 5;
                break;

            default:
                break;
        }

        return lockCode;
    }


    /**
     * Handles device-specific commands and module internals. Other messages are forwarded to base
     * handler.
     */
    @Override
    public void handleCommand(ModuleChannel source, CommandMessage message) {

        // Codes without a case here go to the base handler, which answers audit-data requests. The
        // admin-removal broadcast is handled here and not forwarded.
        switch (message.getCode()) {
            case ANTITHEFT_TEST_CONFIRMED:
                onTestConfirmed(message);
                break;

            case BROADCAST_DEVICE_ADMIN_EXTERNAL_ATTEMPT_TO_REMOVE:
                RdmEventReporter.report(EventReportType.DEVICE_ADMIN_REMOVAL_ATTEMPT);
                markSuspicious(AntitheftStateReason.DEVICE_ADMIN_EXTERNAL_ATTEMPT_TO_REMOVE);
                break;

            case BROADCAST_DEVICE_LOCKED:
                RdmEventReporter.report(EventReportType.LOCK);
                break;

            case BROADCAST_DEVICE_UNLOCKED:
                resetToNormal();
                break;

            case SYSTEM_BROADCAST_SCREEN_ON:
                // Wake-ups matter only outside NORMAL, and snapshot scheduling is re-evaluated
                // only when the alarm tracker is armed.
                if (SettingsAccessor.getSetting(SettingKey.SEAT_STATE) != AntitheftSeatState.NORMAL) {
                    RdmEventReporter.report(EventReportType.DEVICE_WOKEN_UP);

                    if (alarmTracker.isArmed()) {
                        startOrStopSnapshots();
                    }
                }
                break;

            case ANTITHEFT_GET_PERIODIC_SNAPSHOT:
                alarmTracker.isArmed();
                // This is the command snapshotScheduler was built with, so each firing triggers
                // the scheduler and then decides from the monitoring setting whether scheduling
                // continues.
                snapshotScheduler.trigger();
                startOrStopSnapshots();
                break;

            case ANTITHEFT_ON_PROVIDERS_CHANGED:
                // Fall-through.
            case ANTITHEFT_ON_PASSWORD_CHANGED:
                // Fall-through.
            case SETTINGS_MOBILE_DATA_SETTING_CHANGED:
                // Each of these three may change feature states, so both audit recipients are
                // notified.
                notifyAuditChanged();
                break;

            default:
                super.handleCommand(source, message);
                break;
        }

    }


    /**
     * Invoked when screen lock timeout expires. Resets flood protection counter.
     */
    final void onPasswordLockExpired() {
        // Acts only while a lockout is recorded. onUnlockSuccess zeroes lockoutUntil, so a timer
        // that fires after a successful unlock does nothing.
        if (lockoutUntil != 0L) {
            lockoutUntil = 0L;
            incorrectCodeCount = 0;

            // markSuspicious changes state only from NORMAL, in which case reevaluateSeatState
            // locks with the PASSWORD_FAILED code 6.
            markSuspicious(AntitheftStateReason.PASSWORD_FAILED);
        }
    }


    /**
     * Handles result of manually initiated device test.
     */
    private void onTestConfirmed(CommandMessage message) {
        // Without a pending request the confirmation is dropped. Data 0 confirms the test on the
        // alarm tracker and keeps the request pending; any other value becomes the response status
        // and frees the slot.
        if (pendingRequest != null) {
            if ((Integer) message.getData() == 0) {
                alarmTracker.confirmTest();

            } else {
                int status = (Integer) message.getData();
                RdmResponse result = new RdmResponse(pendingRequest, status);

                ServiceLocator2.get(RdmDispatcher.class).handleResponse(result, true);
                pendingRequest = null;
            }
        }
    }


    private void onSnapshotComplete(RdmEvent event) {
        // The payload becomes the status only when it is an Integer; otherwise the response goes
        // out without one. In both cases the slot is freed for the next request.
        if (pendingRequest != null) {
            RdmResponse result = new RdmResponse(pendingRequest, null);

            if (event.getPayload() instanceof Integer) {
                result.setStatus((Integer) event.getPayload());
            }

            ServiceLocator2.get(RdmDispatcher.class).handleResponse(result, true);
            pendingRequest = null;
        }
    }


    /**
     * Overriden to initiate pending tasks.
     *
     * @return Result of the request or {@code null} if processed asynchronously.
     */
    @Override
    public RdmResponse handleRequest(RdmCommand request) {
        RdmResponse result = null;

        RdmCmdCode code = request.getCode();

        // Both snapshot requests leave result null and are answered later from onTestConfirmed or
        // onSnapshotComplete, while AT_SET_NOTICE is answered at once.
        switch (code) {
            case AT_SNAPSHOT:
                onSnapshotRequest(request);
                break;

            case AT_ON_DEMAND_SNAPSHOT:
                onOnDemandSnapshot(request);
                break;

            case AT_SET_NOTICE:
                CommandPayloads.Payload payload = (CommandPayloads.Payload) request.getPayload();
                String notice = payload.getSecond();

                // The notice is saved whatever the payload number is.
                SettingsAccessor.setSetting(SettingKey.LOCK_USER_MESSAGE, notice);
                if (payload.getNumber(1L) == 0) {
                    // Request to display as well.
                    CommandDispatcher.dispatchEvent(RdmEventType.MESSAGE_DISPLAYED, notice);
                }

                result = new RdmResponse(request, null);
                break;

            default:
                result = super.handleRequest(request);
                break;

        }

        return result;
    }


    @Override
    public void onResponse(RdmResponse result) {

        // Only the last-motion reply requested by onOnDemandSnapshot is handled here.
        switch (result.getCommand().getCode()) {
            case ACTIVITY_RECOGNITION_GET_LAST:
                reportActivity((MotionType) result.getData());
                break;

            default:
                break;
        }

    }



    @Override
    public void onEvent(RdmEvent event) {
        switch (event.getType()) {
            case TRUSTED_FRIEND_CALLED:
                Object phoneNumber = event.getPayload();
                String msg = TextUtils2.format(false, AppResources.getString2(R.string.web_portal_event_call_successfull),
                        new Object[]{phoneNumber});

                RdmEventReporter.reportWithPayload(EventReportType.TRUSTED_FRIEND_CALLED, msg);
                break;
            case UNKNOWN_SIM_IN_USE:
                msg = TextUtils2.format(false, AppResources.getString2(R.string.web_portal_event_sim_changed),
                        new Object[]{event.getPayload(), DeviceInfo.getNetworkOperatorName()});

                RdmEventReporter.reportWithPayload(EventReportType.SIM_CARD_CHANGED, msg);
                // The report is sent first; markSuspicious then changes state only if the device
                // is in NORMAL.
                markSuspicious(AntitheftStateReason.UNKNOWN_SIM);
                break;

            case MESSAGE_DISPLAYED:
                RdmEventReporter.reportWithPayload(EventReportType.MESSAGE_DISPLAYED, (String) event.getPayload());
                break;

            case LOCATION_FOUND:
                LocationFix location = (LocationFix) event.getPayload();
                // Location fixes, pictures, network snapshots and last-signal locations are each
                // wrapped in their own payload and sent to ECP as a request.
                LocationPayload payload = new LocationPayload(null, location);
                CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_SEND_REQUEST, payload);
                break;

            case PICTURES_CREATED:
                sendPictures((List<PictureData>) event.getPayload());
                break;

            case NETWORK_SNAPSHOT_CREATED:
                NetworkSnapshotPayload netPayload =
                        new NetworkSnapshotPayload(null, (NetworkSnapshot) event.getPayload());

                CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_SEND_REQUEST, netPayload);
                break;

            case AT_SNAPSHOT_COMPLETE:
                onSnapshotComplete(event);
                break;

            case DISPLAY_PASSWORD_FAILED:
                onIncorrectScreenLockCode();
                break;

            case DISPLAY_PASSWORD_SUCCEEDED:
                resetToNormal();
                onUnlockSuccess();
                break;

            // Events reported to web portal.

            case INCORRECT_SECURITY_PASSWORD:
                RdmEventReporter.report(EventReportType.INCORRECT_SECURITY_PASSWORD);
                break;

            case CORRECT_SECURITY_PASSWORD:
                RdmEventReporter.report(EventReportType.CORRECT_SECURITY_PASSWORD);
                break;

            case WIPE_RECEIVED:
                RdmEventReporter.report(EventReportType.WIPE_RECEIVED);
                break;

            case WIPE_EXECUTED:
                RdmEventReporter.report(EventReportType.WIPE_EXECUTED);
                break;

            case SIREN_STARTED:
                RdmEventReporter.report(EventReportType.SIREN_STARTED);
                break;

            case SIREN_STOPPED:
                RdmEventReporter.report(EventReportType.SIREN_STOPPED);
                break;

            case BATTERY_LOW:
                RdmEventReporter.report(EventReportType.BATTERY_LOW);
                // The alarm tracker hears of low battery only when LAST_SIGNAL_FLAIR_ENABLED is
                // set; the report goes out either way.
                if (SettingsAccessor.getSetting(SettingKey.LAST_SIGNAL_FLAIR_ENABLED)) {
                    alarmTracker.onLowBattery();
                }
                break;

            case BATTERY_OK:
                RdmEventReporter.report(EventReportType.BATTERY_OK);
                break;

            case LSF_LOCATION_FOUND:
                LsfLocationPayload lsfPayload = new LsfLocationPayload(null, (LocationFix) event.getPayload());
                CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_SEND_REQUEST, lsfPayload);
                break;

            case ACTIVITY_CHANGED:
                // Activity changes are reported only while regular monitoring is on, whereas the
                // on-demand path reports through onResponse regardless.
                if (SettingsAccessor.getSetting(SettingKey.REGULAR_MONITORING_ENABLED)) {
                    reportActivity((MotionType) event.getPayload());
                }
                break;

            default:
                // Configuration and seat-state events are handled by the base class.
                super.onEvent(event);
                break;
        }
    }


    @Override
    protected void applyConfiguration(PropertySet set) {
        // This flag is written before super runs. If super's DEVICE_STATE handling then moves the
        // device to NORMAL, disableMonitoring turns monitoring off again and that value remains.
        if (set.hasProperty("CONFIGURATION_REGULAR_MONITOR")) {
            long val = set.getPropertyValueLong2("CONFIGURATION_REGULAR_MONITOR", 1);
            SettingsAccessor.setSetting(SettingKey.REGULAR_MONITORING_ENABLED, val == 0);
        }

        super.applyConfiguration(set);
    }


    private void onSnapshotRequest(RdmCommand request) {
        // Only one request is held. A second one arriving while one is pending is ignored, and
        // since handleRequest returns null it gets no reply from here.
        if (pendingRequest == null) {
            DeviceController.launch(PasswordActivity.class);

            pendingRequest = request;
        }
    }


    private void onOnDemandSnapshot(RdmCommand request) {
        // The request is also ignored unless the alarm tracker is ready. The last motion type is
        // requested so that onResponse can report it.
        if (pendingRequest == null && alarmTracker.isReady()) {
            CommandDispatcher.sendCommand(this, RdmDomain.ANTITHEFT, RdmCmdCode.ACTIVITY_RECOGNITION_GET_LAST);

            pendingRequest = request;
            // Snapshot scheduling is re-evaluated from the monitoring setting once the request is
            // stored.
            startOrStopSnapshots();
        }
    }


    /**
     * Invoked when user enters incorrect code into current screen lock.
     */
    private void onIncorrectScreenLockCode() {
        RdmEventReporter.report(EventReportType.INCORRECT_SCREEN_LOCK_CODE);

        // Example: the first failure only raises the count to 1. The second locks out the tracker,
        // records lockoutUntil and schedules the callback. A third during the lockout locks out
        // again but schedules no second timer.
        incorrectCodeCount++;
        if (incorrectCodeCount >= 2) {
            alarmTracker.lockOut();
            if (lockoutUntil == 0L) {
                // A non-zero lockoutUntil also shows that a timer is pending, which is what
                // prevents duplicate callbacks.
                lockoutUntil = AndroidVersion.now();
                Timer.schedule(new PasswordLockCallback(this),
                        15000);
            }
        }
    }


    /**
     * Invoked after successful unlock of screen lock.
     */
    private void onUnlockSuccess() {
        // Zeroing lockoutUntil makes any PasswordLockCallback still scheduled do nothing when it
        // fires.
        lockoutUntil = 0L;
        incorrectCodeCount = 0;

        alarmTracker.reset();
    }


    private void sendPictures(List<PictureData> pics) {
        // An empty list sends nothing.
        if (!pics.isEmpty()) {
            PicturesPayload payload = new PicturesPayload(null, pics);
            CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_SEND_REQUEST, payload);
        }
    }


    private void reportSeatState(AntitheftSeatState state) {
        sendSeatState(state, AntitheftStateReason.NONE);
    }


    private void sendSeatState(AntitheftSeatState state, AntitheftStateReason reason) {
        // Every seat-state report carries the stored SEAT_STATE_ID along with the state and
        // reason.
        SeatStatePayload payload = new SeatStatePayload(
                null, state, reason, SettingsAccessor.getSetting(SettingKey.SEAT_STATE_ID));

        CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_SEND_REQUEST, payload);
    }


    /**
     * Notifies recipients that configuration data were changed.
     */
    private void notifyAuditChanged() {
        // ANTITHEFT_CONFIGURATION_AUDIT_CHANGED is the code that AntitheftAuditHandler turns into
        // onConfigurationChanged.
        CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_CONFIGURATION_AUDIT_DATA_CHANGED);
        CommandDispatcher.sendCommand(ModuleAddress.ANTITHEFT_UI, CmdCode.ANTITHEFT_CONFIGURATION_AUDIT_CHANGED);
    }


    private void reportActivity(MotionType lastActivity) {
        // UNKNOWN is never reported, so only recognized motion types are sent, by their label.
        if (lastActivity != MotionType.UNKNOWN) {
            RdmEventReporter.reportWithPayload(EventReportType.MOTION_TYPE_CHANGED,
                    lastActivity.getLabel());
        }
    }
    
}
