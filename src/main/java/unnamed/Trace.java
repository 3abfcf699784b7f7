package unnamed;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures how long tagged sections run and counts them, for the debug statistics.
 */
public class Trace {

	public enum TraceTag {
		CORE,
		COMMAND,
		MODULE_ASYNC_INIT,
		REFRESH_MODULE_STATUS,
		RDM_COMMAND,
		RDM_EVENT,
		RDM_RESPONSE,
		GUI_LOGIC,
		GUI_RENDERING
	}

	public enum Category {
		REPLY
	}

	private static final long startTime = SystemClock.elapsedRealtime();
	private static final ThreadLocal<HashMap<String, Long>> started = new ThreadLocal<HashMap<String, Long>>() {
		@Override
		protected HashMap<String, Long> initialValue() {
			return new HashMap<String, Long>();
		}
	};
	private static final HashMap<Object, long[]> totals = new HashMap<Object, long[]>();

	public static void begin(TraceTag tag, Object subject) {
		started.get().put(tag + "/" + subject, SystemClock.elapsedRealtime());
	}

	public static void end(TraceTag tag, Object subject) {
		Long begin = started.get().remove(tag + "/" + subject);
		if (begin != null) {
			add(tag, SystemClock.elapsedRealtime() - begin);
		}
	}

	public static void enter(Category category, Object subject) {
		started.get().put(category + "/" + subject, SystemClock.elapsedRealtime());
	}

	public static void exit(Category category, Object subject) {
		Long begin = started.get().remove(category + "/" + subject);
		if (begin != null) {
			add(category, SystemClock.elapsedRealtime() - begin);
		}
	}

	private static synchronized void add(Object key, long duration) {
		long[] total = totals.get(key);
		if (total == null) {
			total = new long[2];
			totals.put(key, total);
		}
		total[0]++;
		total[1] += duration;
	}

	/**
	 * @return milliseconds since the process started
	 */
	public static long getUptime() {
		return SystemClock.elapsedRealtime() - startTime;
	}

	public static long getRunTime() {
		return getUptime();
	}

	/**
	 * @return one line per tag with its count and total time
	 */
	public static synchronized String getStatistic() {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<Object, long[]> entry : totals.entrySet()) {
			text.append(entry.getKey()).append(": ").append(entry.getValue()[0]).append(" x, ")
				.append(entry.getValue()[1]).append(" ms\n");
		}
		return text.toString();
	}
}
