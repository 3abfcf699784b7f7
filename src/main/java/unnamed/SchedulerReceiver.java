/*
 * Turns either scheduler action, wake-up or alarm, into the same SchedulerService.onWakeUp call,
 * looking the service up from ServiceLocator2 at delivery time. Every other action is ignored.
 */
package unnamed;

import android.content.Intent;

import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Broadcast receiver delegating wake up and alarm broadcasts to scheduler service.
 */
public class SchedulerReceiver implements BroadcastHandler, BypassBroadcastHandler {
	@Override
	public void onBroadcast(final CoreReceiver context, final Intent intent, final String action) {
		if ("com.quanorix.ems2.action.SCHEDULER_WAKE_UP".equals(action) || "com.quanorix.ems2.action.SCHEDULER_ALARM".equals(action)) {
			final SchedulerService schedulerService = ServiceLocator2.get(SchedulerService.class);
			schedulerService.onWakeUp();
		}
	}
}
