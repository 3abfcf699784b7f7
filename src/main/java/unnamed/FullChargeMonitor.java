package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * While monitoring runs, sends its check command to its module every few minutes, until the
 * monitoring time is over or it is stopped.
 */
public class FullChargeMonitor {

    private final ModuleAddress address;
    private final CmdCode checkCode;
    private final int intervalMinutes;
    private long monitoringEnd;

    public FullChargeMonitor(ModuleAddress address, CmdCode checkCode, int intervalMinutes) {
        this.address = address;
        this.checkCode = checkCode;
        this.intervalMinutes = intervalMinutes;
    }

    /**
     * @param duration how long to monitor, in milliseconds
     */
    public void start(long duration) {
        monitoringEnd = AndroidVersion.now() + duration;
        cancel();
        scheduleCheck();
    }

    public void stop() {
        monitoringEnd = 0;
        cancel();
    }

    public void cancel() {
        ServiceLocator2.get(SchedulerService.class).cancel(checkCode);
    }

    /**
     * Schedules the next check while the monitoring time lasts.
     */
    public void scheduleCheck() {
        if (isMonitoring()) {
            ServiceLocator2.get(SchedulerService.class).schedule(new CommandMessage(address, checkCode),
                    intervalMinutes, 0);
        }
    }

    public boolean isMonitoring() {
        return AndroidVersion.now() < monitoringEnd;
    }
}
