package unnamed;

import android.content.Intent;

import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Handles the system broadcasts the core receiver gets; each handler picks the actions it knows.
 */
public interface BroadcastHandler {
	/**
	 * @param context the receiver, for the result of an ordered broadcast
	 */
	void onBroadcast(CoreReceiver context, Intent intent, String action);
}
