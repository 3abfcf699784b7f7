package unnamed;

/**
 * Runs a moment after a blocked call was ended: removes the call from the system call log and
 * puts the ringer mode back as it was when the call came.
 */
public class TimedCheckTask extends BillingCallbacks {

    private final String number;
    private final long time;
    private final PhoneState phoneState;

    public TimedCheckTask(String number, long time, PhoneState phoneState) {
        this.number = number;
        this.time = time;
        this.phoneState = phoneState;
    }

    /**
     * @param delay milliseconds to wait first, when the task is sent with a number
     */
    @Override
    public void onMessage(Object delay) {
        if (delay instanceof Integer) {
            sleep(((Integer) delay).longValue());
        }
        execute();
    }

    @Override
    public void execute() {
        CallUtils.deleteCallLog(number, time);
        phoneState.restore();
    }
}
