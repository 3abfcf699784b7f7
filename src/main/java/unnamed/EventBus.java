package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.EmsApplication;

/**
 * Hands page visits and user events to the analytics module.
 */
public class EventBus {

	private static final String DONT_TRACK = "DONT_TRACK";
	private static final String SENT_ONCE = "statistics_sent_once";

	private EventBus() {
	}

	/**
	 * Tracks a visit of the page, under the name its TrackedPage annotation gives or else its
	 * class name.
	 */
	public static void post(Class<?> page) {
		String name = page.getSimpleName();
		TrackedPage tracked = page.getAnnotation(TrackedPage.class);
		if (tracked != null) {
			name = tracked.name();
		}
		if (!DONT_TRACK.equals(name)) {
			CommandDispatcher.sendCommand(ModuleAddress.ANALYTICS, CmdCode.ANALYTICS_TRACK_PAGE, name);
		}
	}

	public static void send(StatisticsEvent event, String label) {
		send(new PurchaseEvent(event, label));
	}

	public static void send(StatisticsEvent event) {
		send(new PurchaseEvent(event));
	}

	/**
	 * Sends the event only the first time it happens on this installation.
	 */
	public static void sendOnce(PurchaseEvent event) {
		SharedPreferences sent = ServiceLocator2.getContext(EmsApplication.class).getSharedPreferences(SENT_ONCE, Context.MODE_PRIVATE);
		String key = event.getCategory() + "/" + event.getAction();
		if (!sent.getBoolean(key, false)) {
			sent.edit().putBoolean(key, true).apply();
			send(event);
		}
	}

	public static void send(PurchaseEvent event) {
		CommandDispatcher.sendCommand(ModuleAddress.ANALYTICS, CmdCode.ANALYTICS_TRACK_EVENT, event);
	}
}
