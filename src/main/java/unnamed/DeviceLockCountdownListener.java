/*
 * Updates the lock page's wait display from timer ticks and stops the page's timer once the wait
 * is over.
 */
package unnamed;

class DeviceLockCountdownListener implements CountdownTimer.CountdownListener {
    final DeviceLockedPage owner;

    DeviceLockCountdownListener (DeviceLockedPage owner) {
        this.owner = owner;
    }

    @Override
    public void onTick (long ticks) {
        int remaining = 0;
        // For example, with 30 remaining seconds, tick 5 shows 25; from tick 30 on it shows 0 and
        // stops the timer.
        if (owner.remainingSeconds > ticks) {
            remaining = (int)(owner.remainingSeconds - ticks);
        }
        else if (owner.countdownTimer != null) {   // stop timer
            owner.countdownTimer.stop ();
            owner.countdownTimer = null;
        }
        owner.content.setWaitTime (remaining);
    }
}
