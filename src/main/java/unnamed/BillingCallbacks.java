package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

/**
 * A worker that runs off the main thread. Each message sent to it through MessageSender is handled
 * in turn, and its listener hears of it on the main thread as (event, data):
 * <ul>
 * <li>0: a message was handled (data: the message, or what complete was given),</li>
 * <li>other positive events: the worker's own progress reports,</li>
 * <li>-3: the run finished (data: its result), -4: the run failed (data: its result).</li>
 * </ul>
 * A run that fails is repeated, after a pause, as often as the retry count allows.
 */
@LogLevel(level = 512)
public abstract class BillingCallbacks {
	public static final int EVENT_HANDLED = 0;
	public static final int EVENT_FINISHED = -3;
	public static final int EVENT_FAILED = -4;

	private static final long RETRY_DELAY = 60000L;
	private static final Object NO_DATA = new Object();

	public interface BillingListener {
		void onEvent(int event, Object data);
	}

	private final LinkedList<Object> queue = new LinkedList<Object>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private BillingListener listener;
	private boolean running;
	private volatile boolean stopped;
	private volatile Thread thread;
	private boolean failed;
	private Object result;
	private int retryCount;

	public void setListener(BillingListener listener) {
		this.listener = listener;
	}

	public BillingListener getListener() {
		return listener;
	}

	/**
	 * @return the name the worker is counted under in the statistics
	 */
	public String getTaskName() {
		String name = getClass().getSimpleName();
		return name.length() > 0 ? name : getClass().getName();
	}

	/**
	 * Queues a message; data may be null. Called by the task scheduler.
	 *
	 * @return true if the worker was idle, so the caller must start {@link #drain()} on a thread
	 */
	synchronized boolean enqueue(Object data) {
		queue.add(data == null ? NO_DATA : data);
		if (running) {
			return false;
		}
		running = true;
		stopped = false;
		return true;
	}

	/**
	 * Handles the queued messages one after another until none is left.
	 */
	void drain() {
		thread = Thread.currentThread();
		try {
			while (true) {
				Object data;
				synchronized (this) {
					if (queue.isEmpty()) {
						running = false;
						return;
					}
					data = queue.removeFirst();
				}
				run(data == NO_DATA ? null : data);
			}
		} finally {
			thread = null;
		}
	}

	private void run(Object data) {
		long start = AndroidVersion.now();
		int retries = retryCount;
		while (true) {
			failed = false;
			result = null;
			try {
				doWork(data);
			} catch (RuntimeException e) {
				Logger.log(16, BillingCallbacks.class, getTaskName(), e);
				failed = true;
			}
			if (!failed || retryCount <= 0 || retries-- <= 0 || stopped) {
				break;
			}
			sleep(RETRY_DELAY);
		}
		notifyState(failed ? EVENT_FAILED : EVENT_FINISHED, result);
		TaskScheduler scheduler = ServiceLocator2.get(TaskScheduler.class);
		if (scheduler != null) {
			scheduler.record(this, new TaskResult(failed ? TaskStatus.FINISHED_WITH_ERROR : TaskStatus.FINISHED, AndroidVersion.now() - start));
		}
	}

	/**
	 * The work of one message: {@link #execute()} when the message has no data, else
	 * {@link #onMessage(Object)}.
	 */
	public void doWork(Object data) {
		if (data == null) {
			execute();
		} else {
			onMessage(data);
		}
	}

	/**
	 * The work of a worker that is started without data.
	 */
	public void execute() {
	}

	/**
	 * Handles a message through {@link #process(Object)}: a handled message is reported with event 0
	 * (the result stays what process set),
	 * one that could not be handled fails the run.
	 */
	public void onMessage(Object message) {
		if (process(message)) {
			notifyState(EVENT_HANDLED, message);
		} else {
			fail();
		}
	}

	/**
	 * @return false if the message could not be handled; by default it becomes the result
	 */
	protected boolean process(Object message) {
		setResult(message);
		return true;
	}

	/**
	 * Reports the data as handled (event 0) and keeps it as the result of the run.
	 */
	protected void complete(Object data) {
		result = data;
		notifyState(EVENT_HANDLED, data);
	}

	/**
	 * Marks the run as failed; it is repeated while retries are left.
	 */
	protected void fail() {
		failed = true;
	}

	protected void setResult(Object result) {
		this.result = result;
	}

	protected Object getResult() {
		return result;
	}

	/**
	 * @param retryCount how often a failed run is repeated
	 */
	protected void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * Tells the listener of the event on the main thread.
	 */
	protected void notifyState(final int event, final Object data) {
		final BillingListener target = listener;
		if (target != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					target.onEvent(event, data);
				}
			});
		}
	}

	/**
	 * Asks the running work to end; long-running work checks {@link #isStopped()}.
	 */
	public void stop() {
		stopped = true;
		Thread current = thread;
		if (current != null) {
			current.interrupt();
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	/**
	 * Waits, returning early when the worker is stopped.
	 */
	protected void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			stopped = true;
		}
	}
}
