/*
 * Forwards start/stop requests to a FullChargeMonitor and runs its periodic check. Each check
 * re-arms the next check, then sends BATTERY_MONITORING_FULLY_CHARGED to the on-demand antivirus
 * module whenever the battery reports full. It also answers charging-state queries. Every command
 * then reaches the base handler.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class BatteryMonitoringModule extends BaseModule {

    private FullChargeMonitor fullChargeMonitor;

    public BatteryMonitoringModule() {
        super();
        // The monitor posts BATTERY_MONITORING_FULLY_CHARGED_REGULAR_CHECK back to this module;
        // the last argument evaluates to 16.
        fullChargeMonitor = new FullChargeMonitor(
                ModuleAddress.BATTERY_MONITORING, CmdCode.BATTERY_MONITORING_FULLY_CHARGED_REGULAR_CHECK, 4 * 4
        );
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.BATTERY_MONITORING;
    }

    @Override
    public void handleCommand(ModuleChannel fromChannel, CommandMessage command) {
        switch (command.getCode()) {
            case BATTERY_MONITORING_START_FULL_MONITORING:
                // The data must be a Long; a null or any other type fails on the cast or unboxing
                // before the monitor is touched.
                long duration = (Long) command.getData();
                fullChargeMonitor.start(duration);
                break;
            case BATTERY_MONITORING_STOP_FULL_MONITORING:
                fullChargeMonitor.stop();
                break;
            case BATTERY_MONITORING_FULLY_CHARGED_REGULAR_CHECK:
                // Cancelling before rescheduling keeps a single pending check, even if this
                // command arrived outside the monitor's own schedule.
                fullChargeMonitor.cancel();
                fullChargeMonitor.scheduleCheck();
                if (BatteryState.isFullyCharged()) {
                    CommandDispatcher.sendCommand(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.BATTERY_MONITORING_FULLY_CHARGED);
                }
                break;
            case BATTERY_MONITORING_IS_BATTERY_CHARGING:
                boolean charging = BatteryState.isCharging();
                command.setResult(charging);
        }
        super.handleCommand(fromChannel, command);
    }

}
