package unnamed;

import java.util.HashMap;
import java.util.Map;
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
	private final Map<String, Integer> counts = new HashMap<String, Integer>();

	public void broadcast(BillingCallbacks task) {
		broadcast(task, null);
	}

	public void broadcast(final BillingCallbacks task, Object data) {
		synchronized (counts) {
			Integer count = counts.get(task.getTaskName());
			counts.put(task.getTaskName(), count == null ? 1 : count + 1);
		}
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

	/**
	 * @return how many messages each worker was sent
	 */
	public String getStatistic() {
		StringBuilder text = new StringBuilder();
		synchronized (counts) {
			for (Map.Entry<String, Integer> entry : counts.entrySet()) {
				text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
			}
		}
		return text.toString();
	}
}
