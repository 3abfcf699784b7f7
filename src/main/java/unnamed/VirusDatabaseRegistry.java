package unnamed;

import com.quanorix.ems2.nativeapi.common.NativeInit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Brings up the scan engine: loads and initialises the engine library on the private files folder,
 * then runs the start-up steps added to it (crash reporting, the engine modules, the utility
 * library, the scanner), also those added later, one after another, in the order they were added,
 * off the main thread. Once a step fails, the steps after it are skipped.
 */
@LogLevel(level = 64)
public class VirusDatabaseRegistry {
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private volatile boolean failed;
	private volatile int pending;

	public VirusDatabaseRegistry() {
		add(new StartupStep() {
			@Override
			public boolean init() {
				return NativeInit.initialize(PathHelper.getRootPath());
			}
		});
	}

	/**
	 * Queues the step.
	 *
	 * @return this registry, for the next step
	 */
	public VirusDatabaseRegistry add(final StartupStep step) {
		synchronized (this) {
			pending++;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (!failed && !step.init()) {
						failed = true;
						Logger.log(16, VirusDatabaseRegistry.class, step.getClass().getName());
					}
				} catch (RuntimeException e) {
					failed = true;
					Logger.log(16, VirusDatabaseRegistry.class, step.getClass().getName(), e);
				} catch (UnsatisfiedLinkError e) {
					failed = true;
					Logger.log(16, VirusDatabaseRegistry.class, step.getClass().getName(), e);
				} finally {
					synchronized (VirusDatabaseRegistry.this) {
						pending--;
						VirusDatabaseRegistry.this.notifyAll();
					}
				}
			}
		});
		return this;
	}

	/**
	 * @return true when every step added so far has run
	 */
	public synchronized boolean isDone() {
		return pending == 0;
	}

	/**
	 * @return true if a step failed
	 */
	public boolean isFailed() {
		return failed;
	}

	/**
	 * Waits until every step added so far has run, or the time is up.
	 *
	 * @return true if all the steps ran and none failed
	 */
	public synchronized boolean await(long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (pending > 0) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				break;
			}
			wait(left);
		}
		return pending == 0 && !failed;
	}
}
