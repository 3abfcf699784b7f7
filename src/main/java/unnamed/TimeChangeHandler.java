package unnamed;

import android.content.Intent;

import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Broadcast handler that lets the scheduler send the commands a change of the clock or time zone
 * made due, and set its alarm anew.
 */
public class TimeChangeHandler implements BroadcastHandler, BypassBroadcastHandler {
	@Override
	public void onBroadcast(CoreReceiver context, Intent intent, String action) {
		if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
			ServiceLocator2.get(SchedulerService.class).onWakeUp();
		}
	}
}
