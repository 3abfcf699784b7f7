/*
 * Turns scanner, virus database, license and premium commands into prioritised warning entries.
 * The top entry, or MAXIMUM_PROTECTION when there is none, becomes the global status. Each change
 * goes through notifyListeners, which sends a changed status to connected UI channels and shows or
 * cancels the maximum protection notice. Async init also schedules a daily refresh timer.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.LinkedList;
import java.util.PriorityQueue;

/**
 * Global status module listens for warning
 * messages and stores all warnings in priority queue
 * This module always returns most important warning
 * status.
 */
public class GlobalStatusModule extends BaseModule implements SettingChangeListener
{
    /**
     * compareTo returns -1 for the higher priority, so the PriorityQueue head has the largest
     * value. Example: entries with priorities 5 and 2 put the priority 5 entry first. Equal
     * priorities compare as 0.
     */
    class PendingStatus implements Comparable
    {
        private int priority;
        private GlobalStatus status;

        public PendingStatus(int priority, GlobalStatus status)
        {
            this.priority = priority;
            this.status = status;
        }

        // higher priority values come first
        public int comparePriority(PendingStatus pendingStatus)
        {
            int result = (priority > pendingStatus.priority ? -1 : 0);
            result = (priority < pendingStatus.priority ? 1 : result);
            return result;
        }

        @Override
        public int compareTo(Object status)
        {
            return comparePriority((PendingStatus)status);
        }
    }

    private DailyTimer dailyTimer;
    /**
     * Starts as LICENSE_EXPIRED, so an empty queue at the first notifyListeners counts as a change
     * and shows the maximum protection notice.
     */
    private GlobalStatus status = GlobalStatus.LICENSE_EXPIRED;
    /**
     * Channels are added on UI_CHANNEL_INIT; disconnected ones stay in the list but are skipped.
     */
    private LinkedList<ModuleChannel> clients = new LinkedList<ModuleChannel>();
    private PriorityQueue<PendingStatus> pendingStatuses = new PriorityQueue<PendingStatus>();
    private LicenseExpiryNotification licenseNotification = new LicenseExpiryNotification();
    private ScanNotification scanNotification = new ScanNotification();

    @Override
    protected void onInit()
    {
        // register listener for realtime scanner shutdown notification
        SettingsAccessor.registerListener(SettingKey.ON_ACCESS_SCAN_ENABLED, this);
        if (!(SettingsAccessor.getSetting(SettingKey.ON_ACCESS_SCAN_ENABLED)))
        {
            // Priority 0 is the lowest value pushed in this module.
            pushStatus(GlobalStatus.REALTIME_SCANNER_OFF, 0);
        }
        notifyListeners();
        super.onInit();
    }

    @Override
    protected void onAsyncInit()
    {
        scheduleDailyTimer();
        super.onAsyncInit();
    }

    @Override
    public ModuleAddress getAddress()
    {
        return ModuleAddress.GLOBAL_STATUS;
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage command)
    {
        switch (command.getCode())
        {
            case GET_GLOBAL_STATUS_MODULE:
                // Returns the cached status without recomputing it.
                command.setResult(status);
                break;
            case UI_CHANNEL_INIT:
                clients.add(channel);
                // A new client gets the current status as its result and receives later changes as
                // replies.
                command.setResult(status);
                break;
            case UI_CHANNEL_CLOSE:
                clients.remove(channel);
                break;
            case ANTIVIRUS_ANY_UNRESOLVED_THREADS:
                pushStatus(GlobalStatus.THREATS_FOUND, 4);
                notifyListeners();
                break;
            case ANTIVIRUS_ALL_THREATS_RESOLVED:
                removeStatus(GlobalStatus.THREATS_FOUND);
                notifyListeners();
                break;
            case ANTIVIRUS_ODSCAN_STARTED:
                pushStatus(GlobalStatus.SCAN_IN_PROGRESS, 3);
                scanNotification.start();
                ForegroundNotifier.getInstance().show(scanNotification, 6);
                notifyListeners();
                break;
            case ANTIVIRUS_ODSCAN_FINISHED:
                removeStatus(GlobalStatus.SCAN_IN_PROGRESS);
                ForegroundNotifier.getInstance().cancel(6);
                notifyListeners();
                break;
            case VIRUS_DATABASE_OUT_OF_DATE:
                pushStatus(GlobalStatus.VIRUS_DB_OLD, 1);
                notifyListeners();
                break;
            case VIRUS_DATABASE_UP_TO_DATE:
            case VIRUS_DATABASE_UPDATED:
                removeStatus(GlobalStatus.VIRUS_DB_OLD);
                notifyListeners();
                break;
            case LICENSE_STATE_CHANGED:
                switch ((ValidityState)command.getData())
                {
                    case VALID:
                        removeStatus(GlobalStatus.LICENSE_EXPIRED);
                        removeStatus(GlobalStatus.LICENSE_WILL_EXPIRE_SOON);
                        ForegroundNotifier.getInstance().cancel(1);
                        break;
                    case EXPIRED:
                    // MISSING is shown the same way as EXPIRED, with the license-expired entry at
                    // priority 5.
                    case MISSING:
                        removeStatus(GlobalStatus.LICENSE_WILL_EXPIRE_SOON);
                        pushStatus(GlobalStatus.LICENSE_EXPIRED, 5);
                        licenseNotification.onLicenseStatusChanged(ValidityState.EXPIRED);
                        ForegroundNotifier.getInstance().show(licenseNotification, 1);
                        break;
                    case EXPIRE_SOON:
                        removeStatus(GlobalStatus.LICENSE_EXPIRED);
                        pushStatus(GlobalStatus.LICENSE_WILL_EXPIRE_SOON, 2);
                        licenseNotification.onLicenseStatusChanged(ValidityState.EXPIRE_SOON);
                        ForegroundNotifier.getInstance().show(licenseNotification, 1);
                        break;
                }
                notifyListeners();
                break;
            case PREMIUM_LICENSE_EXPIRED_SHOW:
                pushStatus(GlobalStatus.PREMIUM_LICENSE_EXPIRED, 6);
                // Notification ids used here are 1 for license, 2 for premium, 3 for maximum
                // protection and 6 for scan.
                ForegroundNotifier.getInstance().show(new PremiumExpiredNotification(), 2);
                notifyListeners();
                break;
            case PREMIUM_LICENSE_EXPIRED_HIDE:
                removeStatus(GlobalStatus.PREMIUM_LICENSE_EXPIRED);
                ForegroundNotifier.getInstance().cancel(2);
                notifyListeners();
                break;
        }
        super.handleCommand(channel, command);
    }

    private void pushStatus(GlobalStatus alertMessage, int alertPriority)
    {
        // Any older entry for the same status is dropped first, so each status appears once and
        // takes the new priority.
        removeStatus(alertMessage);
        this.pendingStatuses.add(new PendingStatus(alertPriority, alertMessage));
    }

    private void removeStatus(GlobalStatus alertMessage)
    {
        for (PendingStatus status : this.pendingStatuses)
        {
            if (status.status == alertMessage)
            {
                // Stopping right after the removal keeps the loop from advancing an iterator over
                // a queue it just changed.
                this.pendingStatuses.remove(status);
                break;
            }
        }
    }

    private void notifyListeners()
    {
        PendingStatus alert = pendingStatuses.peek();
        GlobalStatus newStatus = GlobalStatus.MAXIMUM_PROTECTION;
        if (alert != null)
        {
            newStatus = alert.status;
        }
        // Nothing is sent when the top status is unchanged.
        if (newStatus != status)
        {
            status = newStatus;
            if (status == GlobalStatus.MAXIMUM_PROTECTION)
            {
                ForegroundNotifier.getInstance().show(new MaximumProtectionNotice(), 3);
            }
            else
            {
                ForegroundNotifier.getInstance().cancel(3);
            }
            for (ModuleChannel channel : clients)
            {
                if (channel.isConnected())
                {
                    channel.onReply(new ReplyMessage(ReplyCmdCode.GLOBAL_STATUS_MODULE_CHANGED, status));
                }
            }
        }
    }

    private void scheduleDailyTimer()
    {
        if (dailyTimer == null)
        {
            int delay = 0;
            if (SettingsAccessor.isSettingSet(SettingKey.LAST_PERIODIC_REFRESH))
            {
                final long lastTimeMs = SettingsAccessor.getSetting(SettingKey.LAST_PERIODIC_REFRESH);
                final long timeNowMs = AndroidVersion.now();
                // Example: the last refresh was 20 hours ago, so the delay is 14400000 ms. If the
                // last refresh was never recorded or is at least 24 hours old, the delay stays 0.
                if (lastTimeMs + 86400000L > timeNowMs)
                {
                    delay = (int)(86400000L - (timeNowMs - lastTimeMs));
                }
            }
            dailyTimer = new DailyTimer(delay, 86400000);
            dailyTimer.setListener(new RefreshBroadcastListener(this));
        }
        // The timer is built once, but the message is sent on every call.
        MessageSender.sendMessageWithInt(dailyTimer, 86400000);
    }

    @Override
    public void onSettingChanged(SettingKey<?> key, SettingsCommand<?> value)
    {
        // Any registered setting change re-reads ON_ACCESS_SCAN_ENABLED and pushes or removes the
        // scanner-off entry.
        if (!(SettingsAccessor.getSetting(SettingKey.ON_ACCESS_SCAN_ENABLED)))
        {
            pushStatus(GlobalStatus.REALTIME_SCANNER_OFF, 0);
        }
        else
        {
            removeStatus(GlobalStatus.REALTIME_SCANNER_OFF);
        }
        notifyListeners();
    }
}
