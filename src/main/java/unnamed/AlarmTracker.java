package unnamed;

/**
 * Tracks the suspicious signs that make the device take snapshots: an armed suspicious state,
 * repeated wrong screen lock codes, a confirmed device test and a low battery.
 */
public class AlarmTracker {

	private boolean armed;
	private boolean testConfirmed;
	private int lockOuts;
	private boolean lowBattery;

	public void arm() {
		armed = true;
	}

	public void reset() {
		armed = false;
		testConfirmed = false;
		lockOuts = 0;
		lowBattery = false;
	}

	/**
	 * @return whether snapshots are due
	 */
	public boolean isArmed() {
		return armed;
	}

	/**
	 * @return whether an on-demand snapshot can be taken; a low battery is kept for the last
	 *         signal
	 */
	public boolean isReady() {
		return !lowBattery;
	}

	public void confirmTest() {
		testConfirmed = true;
		armed = true;
	}

	public boolean isTestConfirmed() {
		return testConfirmed;
	}

	public void lockOut() {
		lockOuts++;
		armed = true;
	}

	public int getLockOuts() {
		return lockOuts;
	}

	/**
	 * The battery is about to run out: snapshots are due once more.
	 */
	public void onLowBattery() {
		lowBattery = true;
		armed = true;
	}
}
