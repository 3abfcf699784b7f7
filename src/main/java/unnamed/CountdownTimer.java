package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts ticks of a fixed interval until stopped. Started with {@link #start()}, it calls its
 * countdown listener on the main thread with the number of ticks so far. Sent as a worker, it runs
 * until cancelled and reports each tick to its listener as event 1 with the tick count; with no
 * interval it only runs, reporting nothing until it ends.
 */
public class CountdownTimer extends BillingCallbacks {

	public interface CountdownListener {
		void onTick(long ticks);
	}

	/** Pause of a worker without an interval between checks for cancellation. */
	private static final long IDLE_STEP = 1000L;

	private final CountdownListener countdownListener;
	private final long interval;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long ticks;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			ticks++;
			handler.postDelayed(this, interval);
			countdownListener.onTick(ticks);
		}
	};

	public CountdownTimer() {
		this(null, 0L);
	}

	/**
	 * @param interval milliseconds between ticks
	 */
	public CountdownTimer(CountdownListener listener, long interval) {
		this.countdownListener = listener;
		this.interval = interval;
	}

	/**
	 * Starts counting from 0 on the main thread.
	 */
	public void start() {
		handler.removeCallbacks(tick);
		ticks = 0;
		if (countdownListener != null && interval > 0) {
			handler.postDelayed(tick, interval);
		}
	}

	@Override
	public void stop() {
		handler.removeCallbacks(tick);
		super.stop();
	}

	public void cancel() {
		stop();
	}

	@Override
	public void execute() {
		long count = 0;
		while (!isStopped()) {
			sleep(interval > 0 ? interval : IDLE_STEP);
			if (interval > 0 && !isStopped()) {
				count++;
				notifyState(1, Long.valueOf(count));
			}
		}
	}
}
