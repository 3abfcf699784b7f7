package unnamed;

/**
 * A worker that reports event -3 to its listener once the first delay has passed and then once
 * each period, until it is stopped. The period it is sent, if any, replaces the one it was made
 * with. A stopped timer ends its run as failed.
 */
public class DailyTimer extends BillingCallbacks {
	private final long delay;
	private long period;

	public DailyTimer(int delayMillis, int periodMillis) {
		this.delay = delayMillis;
		this.period = periodMillis;
	}

	@Override
	public void doWork(Object data) {
		if (data instanceof Integer) {
			period = (Integer) data;
		}
		long wait = delay;
		while (!isStopped()) {
			sleep(wait);
			if (isStopped()) {
				break;
			}
			notifyState(EVENT_FINISHED, null);
			wait = period;
		}
		fail();
	}
}
