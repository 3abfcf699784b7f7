package com.quanorix.ems2.core.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanorix.ems2.core.CoreService;

import unnamed.BroadcastDispatcher;
import unnamed.ServiceLocator2;

/**
 * Receives the broadcasts of the system and of the scheduler and hands them to the broadcast
 * dispatcher of the core service. When the service is not running yet, the broadcast goes with its
 * start and the service hands it on once its modules run.
 */
public class CoreReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BroadcastDispatcher dispatcher = ServiceLocator2.get(BroadcastDispatcher.class);
		if (dispatcher != null) {
			dispatcher.dispatch(this, intent);
		} else {
			context.startService(new Intent(context, CoreService.class).putExtra(Intent.EXTRA_INTENT, intent));
		}
	}
}
