package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls a listener on the main thread once a delay has passed.
 */
public class Timer {

	public interface TimeoutListener {
		void onTimeout();
	}

	private static final Handler handler = new Handler(Looper.getMainLooper());

	private Timer() {
	}

	public static void schedule(final TimeoutListener listener, long delayMillis) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onTimeout();
			}
		}, delayMillis);
	}
}
