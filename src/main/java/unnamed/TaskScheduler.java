package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the workers off the main thread: the messages of one worker in turn, different workers side
 * by side.
 */
@LogLevel(level = 512)
public class TaskScheduler {
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final AtomicInteger running = new AtomicInteger();
	private final StatsCollector stats = new StatsCollector();

	public void broadcast(BillingCallbacks task) {
		broadcast(task, null);
	}

	public void broadcast(final BillingCallbacks task, Object data) {
		if (task.enqueue(data)) {
			running.incrementAndGet();
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						task.drain();
					} finally {
						running.decrementAndGet();
					}
				}
			});
		}
	}

	/**
	 * @return the number of workers busy now
	 */
	public int getTaskCount() {
		return running.get();
	}

	void record(BillingCallbacks task, TaskResult result) {
		stats.record(task, result);
	}

	/**
	 * @return the runs, failures and run times of each worker
	 */
	public String getStatistic() {
		return stats.getReport();
	}
}
