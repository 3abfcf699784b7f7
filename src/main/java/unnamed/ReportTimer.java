package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Sends a command to a module once the interval has passed after each start, through the
 * scheduler service.
 */
public class ReportTimer {
	private final ModuleAddress address;
	private final CmdCode code;
	private final int flags;
	private long interval;

	public ReportTimer(ModuleAddress address, CmdCode code, int flags) {
		this.address = address;
		this.code = code;
		this.flags = flags;
	}

	public void setInterval(long intervalMillis) {
		this.interval = intervalMillis;
	}

	/**
	 * Schedules the command for one interval from now, in place of a pending one.
	 */
	public void start() {
		ServiceLocator2.get(SchedulerService.class).scheduleAt(new CommandMessage(address, code), AndroidVersion.now() + interval, flags);
	}

	public void stop() {
		ServiceLocator2.get(SchedulerService.class).cancel(code);
	}
}
