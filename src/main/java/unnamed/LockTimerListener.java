/*
 * Passes the lock timer's events on to the lock screen. While a timer and channel exist, event
 * type 1 is sent as a temporary-unlock reply carrying the event parameter.
 */
package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

class LockTimerListener implements BillingCallbacks.BillingListener
{
    final DeviceLockModule owner;

    LockTimerListener(DeviceLockModule deviceLockModule)
    {
        owner = deviceLockModule;
    }

    @Override
    public void onEvent(int eventType, Object param)
    {
        if ((owner.lockTimer != null) && (eventType == 1) && (owner.channel != null))
        {
            owner.channel.onReply(new ReplyMessage(ReplyCmdCode.DEVICE_LOCK_TEMPORARY_UNLOCK, param));
        }
    }
}
