package unnamed;

/**
 * The pause of the SMS sender before it tries a message again: it waits the milliseconds it is
 * sent, then reports event 1 to its listener. A stopped pause reports nothing.
 */
public class SmsTask extends BillingCallbacks {

	@Override
	public void doWork(Object data) {
		long delay = data instanceof Integer ? ((Integer) data).longValue() : 0L;
		sleep(delay);
		if (!isStopped()) {
			notifyState(1, null);
		}
	}
}
