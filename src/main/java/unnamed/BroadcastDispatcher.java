package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.quanorix.ems2.core.CoreService;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the broadcasts the core receiver gets to the registered handlers, in the order they were
 * registered. Once a handler aborts an ordered broadcast, only the bypass handlers still get it.
 * While the core service runs, it also receives the broadcasts that the system delivers only to
 * receivers registered at run time.
 */
@LogLevel(level = 64)
public class BroadcastDispatcher {
	private final List<BroadcastHandler> handlers = new CopyOnWriteArrayList<BroadcastHandler>();

	public BroadcastDispatcher() {
		Context context = ServiceLocator2.getContext(CoreService.class);
		if (context != null) {
			CoreReceiver receiver = new CoreReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(Intent.ACTION_POWER_CONNECTED);
			filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			register(context, receiver, filter);

			IntentFilter packages = new IntentFilter();
			packages.addAction(Intent.ACTION_PACKAGE_ADDED);
			packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
			packages.addDataScheme("package");
			register(context, receiver, packages);

			IntentFilter media = new IntentFilter();
			media.addAction(Intent.ACTION_MEDIA_MOUNTED);
			media.addAction(Intent.ACTION_MEDIA_EJECT);
			media.addDataScheme("file");
			register(context, receiver, media);
		}
	}

	private static void register(Context context, CoreReceiver receiver, IntentFilter filter) {
		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.TIRAMISU)) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public void registerReceiver(BroadcastHandler handler) {
		handlers.add(handler);
	}

	public void unregisterReceiver(BroadcastHandler handler) {
		handlers.remove(handler);
	}

	public void dispatch(CoreReceiver receiver, Intent intent) {
		String action = intent.getAction();
		for (BroadcastHandler handler : handlers) {
			if (receiver.isOrderedBroadcast() && receiver.getAbortBroadcast() && !(handler instanceof BypassBroadcastHandler)) {
				continue;
			}
			try {
				handler.onBroadcast(receiver, intent, action);
			} catch (RuntimeException e) {
				Logger.log(16, BroadcastDispatcher.class, handler.getClass().getName(), e);
			}
		}
	}
}
