/*
 * Locks the device behind the app password and unlocks it again. The lock reason is kept in the
 * LOCK_REASON setting, where 0 means unlocked, so a lock survives restarts. notifyListeners
 * re-applies a stored lock unless the SIM is locked. The lock screen connects through LOCK_INIT,
 * and a lock counts as ready only when that channel is connected and a CountdownTimer exists.
 * Password, remote and cancel unlocks all end in unlockDevice, which releases the channels and
 * timer and resets the setting. Failed password attempts are counted, and the fifth makes the UI
 * wait 30000 ms.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.LockSupportActivity;
import com.quanorix.ems2.nativeapi.common.SecurityModule;

import unnamed.SimInfo.SimState;

public class DeviceLockModule extends BaseModule implements SettingChangeListener, RdmCommandListener
{
    /**
     * Package-visible because LockTimerListener replies through it.
     */
    ModuleChannel channel;
    private ModuleChannel supportChannel;
    /**
     * Non-null while a lock is active; clearChannels cancels it and sets it back to null.
     */
    CountdownTimer lockTimer;
    private int failedAttempts = 0;
    /**
     * Holds the time of the last failed attempt, or 0 when none is pending.
     */
    private long unlockTime;

    @Override
    public ModuleAddress getAddress()
    {
        return ModuleAddress.DEVICE_LOCK;
    }

    @Override
    protected void onInit()
    {
        // registering setting listener
        SettingsAccessor.registerListener(SettingKey.LOCK_USER_MESSAGE, this);
    }

    @Override
    protected void onAsyncInitFinished()
    {
        // restore the stored lock unless the SIM state is locked
        if (SimInfo.getSimState() != SimState.LOCKED)
        {
            notifyListeners();
        }
    }

    @Override
    public void handleCommand(final ModuleChannel channel, final CommandMessage command)
    {
        switch (command.getCode())
        {
            case DEVICE_LOCK_LOCK_INIT:
                this.channel = channel;
                clearLockIfNoReason();
                final int remainingWaitMs = getRemainingWaitMs();
                // The channel is checked again because clearLockIfNoReason may have just nulled
                // it. Example: the fifth failure came 12000 ms ago, so the UI is told to wait
                // 18000 ms.
                if (remainingWaitMs > 0 && this.channel != null)
                {
                    this.channel.replyWithData(ReplyCmdCode.PASSWORD_WAIT_BEFORE_AUTHORIZE, remainingWaitMs);
                }
                break;
            case DEVICE_LOCK_SUPPORT_LOCK_INIT:
                supportChannel = channel;
                clearLockIfNoReason();
                break;
            case DEVICE_LOCK_LOCK:
                handleLockRequest(command);
                break;
            case DEVICE_LOCK_CANCEL_LOCK:
                handleCancelRequest(command);
                break;
            case DEVICE_LOCK_TRY_UNLOCK:
                unlockWithPassword(command);
                break;
            case DEVICE_LOCK_SIM_STATE_CHANGED:
                if (SimInfo.getSimState() == SimState.LOCKED)
                {
                    Logger.log(4, DeviceLockModule.class, new Object[]{"Temporary unlocking device reason: " + SettingsAccessor.getSetting(SettingKey.LOCK_REASON)});
                    // The channels and timer are released but LOCK_REASON is kept, so a later SIM
                    // change re-applies the lock through notifyListeners.
                    clearChannels();
                }
                else
                {
                    notifyListeners();
                }
                break;
        }
        super.handleCommand(channel, command);
    }

    @Override
    public RdmResponse handleRequest(final RdmCommand request)
    {
        RdmResponse result = null;
        switch (request.getCode())
        {
            case DEVICE_LOCK_UNLOCK:
                // A remote unlock acts only when the lock is ready, but a response is returned
                // either way.
                if (isLockReady())
                {
                    unlockDevice();
                }
                result = new RdmResponse(request, null);
                break;
            case DEVICE_LOCK_LOCK:
                // A remote lock uses reason 4 and broadcasts it.
                lockDevice(4, true);
                result = new RdmResponse(request, null);
                break;
        }
        return result;
    }

    private void unlockWithPassword(final CommandMessage cmd)
    {
        if (isLockReady())
        {
            // The reason is read before unlockDevice resets it to 0, so the unlock broadcast still
            // carries it.
            final int reason = SettingsAccessor.getSetting(SettingKey.LOCK_REASON);
            final String password = (String)cmd.getData();
            boolean result = false;
            if (PasswordSettings.matchesPassword(password))
            {
                // unlocking based on app password
                result = true;
                unlockDevice();
                CommandDispatcher.dispatchEvent(RdmEventType.CORRECT_SECURITY_PASSWORD);
            }
            else if ((!DevicePolicy.isRestricted() && SecurityModule.verify(DeviceIds.getDeviceId(), password)))
            {
                // unlocking based on a password verified by the security module
                result = true;
                PasswordSettings.clearPassword();
                unlockDevice();
            }
            // Attempts are recorded only while the lock is ready.
            recordAttempt(result);
            if (result)
            {
                CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.BROADCAST_DEVICE_UNLOCKED, reason);
            }
            else
            {
                CommandDispatcher.dispatchEvent(RdmEventType.INCORRECT_SECURITY_PASSWORD);
            }
        }
    }

    private void handleLockRequest(final CommandMessage cmd)
    {
        final int reason = (Integer)cmd.getData();
        cmd.setResult(lockDevice(reason, true));
    }

    private void handleCancelRequest(final CommandMessage cmd)
    {
        final int reason = (Integer)cmd.getData();
        // Cancels only a lock with the same reason. Example: stored reason 3 and cancel reason 4
        // leave the lock and report false.
        if (SettingsAccessor.getSetting(SettingKey.LOCK_REASON) == reason)
        {
            unlockDevice();
            cmd.setResult(true);
        }
        else
        {
            cmd.setResult(false);
        }
    }

    private void notifyListeners()
    {
        final int reason = SettingsAccessor.getSetting(SettingKey.LOCK_REASON);
        if (reason != 0)
        {
            // The stored lock is re-applied without broadcasting it again.
            lockDevice(reason, false);
        }
    }

    private boolean isLockReady()
    {
        return (channel != null && channel.isConnected() && (lockTimer != null));
    }

    private boolean lockDevice(final int reason, boolean broadcast)
    {
        // Returns true when a lock was already ready and is kept, or when a new timer is started.
        // With no app password, no reason is stored and no lock screen is shown.
        boolean locked = isLockReady();
        Logger.log(4, DeviceLockModule.class, new Object[]{"lockDevice() Locking device reason: " + reason});
        if (locked && shouldReplaceLock(SettingsAccessor.getSetting(SettingKey.LOCK_REASON), reason))
        {
            unlockDevice();
            locked = false;
        }
        if (!locked && PasswordSettings.hasPassword())
        {
            SettingsAccessor.setSetting(SettingKey.LOCK_REASON, reason);
            IntentLauncher.showLockScreen();
            if (broadcast)
            {
                CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.BROADCAST_DEVICE_LOCKED, reason);
            }
            if (lockTimer == null)
            {
                // The new timer makes this call report a lock. If a timer already exists without a
                // ready channel, the reason is still stored but false is returned.
                locked = true;
                lockTimer = new CountdownTimer();
                lockTimer.setListener(new LockTimerListener(this));
                MessageSender.sendMessage(lockTimer);
            }
        }
        return locked;
    }

    private boolean shouldReplaceLock(final int oldReason, final int newReason)
    {
        // we now lock with reason A
        // and new request wants to lock with reason B
        boolean result = (oldReason != newReason);
        // Example: old 1 and new 3 replace the lock. Old 5 and new 4 do not, and an equal reason
        // never does.
        result = result && (
            (oldReason == 1) ||
            (newReason == 5) ||
            ((newReason == 4) && (oldReason != 5))
        );
        return result;
    }

    private void unlockDevice()
    {
        final Class classScope = DeviceLockModule.class;
        final Integer reason = SettingsAccessor.getSetting(SettingKey.LOCK_REASON);
        Logger.log(4, classScope, new Object[]{"unlock() unlocking device reason: " + reason});
        // Channels and timer are released before the reason-specific steps and before the setting
        // is reset to 0.
        clearChannels();
        if (reason.equals(4))
        {
            DeviceController.dismiss(LockSupportActivity.class);
        }
        else if (reason.equals(3))
        {
            CommandDispatcher.sendCommand(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_REMOVE_REQUEST_INTERNAL);
            DeviceController.onAdminRemoved();
        }
        SettingsAccessor.setSetting(SettingKey.LOCK_REASON, 0);
        SettingsAccessor.setSetting(SettingKey.LOCK_USER_MESSAGE, "");
    }

    private void clearChannels()
    {
        if (lockTimer != null)
        {
            lockTimer.cancel();
        }
        if (channel != null)
        {
            channel.onReply(new ReplyMessage(ReplyCmdCode.DEVICE_LOCK_UNLOCK));
        }
        if (supportChannel != null)
        {
            supportChannel.onReply(new ReplyMessage(ReplyCmdCode.DEVICE_LOCK_UNLOCK));
        }
        // The fields are nulled only after the timer is cancelled and both channels are told about
        // the unlock.
        lockTimer = null;
        channel = null;
        supportChannel = null;
    }

    private void clearLockIfNoReason()
    {
        // no lock reason stored: release the channels and send the unlock notification
        if (SettingsAccessor.getSetting(SettingKey.LOCK_REASON) == 0)
        {
            clearChannels();
        }
    }

    @Override
    public void onSettingChanged(SettingKey<?> key, SettingsCommand<?> value)
    {
        if (SettingKey.LOCK_USER_MESSAGE.equals(key))
        {
            notifyUserMessageChanged();
        }
    }

    private void notifyUserMessageChanged()
    {
        if (channel != null)
        {
            channel.onReply(new ReplyMessage(ReplyCmdCode.DEVICE_LOCK_UPDATE_USER_MESSAGE));
        }
    }

    /**
     * A success, or more than 30000 ms since the last failure, resets the counter. Example: the
     * fifth failure within that window sends a 30000 ms wait to the UI.
     */
    private void recordAttempt(final boolean result)
    {
        if (result || (getElapsedSinceFailure() > 30000))
        {
            unlockTime = 0;
            failedAttempts = 0; 
        }
        if (!result)
        {
            failedAttempts++;
            unlockTime = AndroidVersion.now();
            if ((failedAttempts == 5) && channel != null)
            {
                channel.replyWithData(ReplyCmdCode.PASSWORD_WAIT_BEFORE_AUTHORIZE, 30000);
            }
        }
    }

    private int getElapsedSinceFailure()
    {
        int elapsed = 0;
        if (unlockTime != 0)
        {
            // The elapsed milliseconds are narrowed to int.
            elapsed = (int)(AndroidVersion.now() - unlockTime);
        }
        return elapsed;
    }

    private int getRemainingWaitMs()
    {
        int result = 0;
        // A wait applies only while exactly five failures are counted.
        if (failedAttempts == 5)
        {
            final int elapsed = getElapsedSinceFailure();
            if (elapsed < 30000)
            {
                result = 30000 - elapsed;
            }
        }
        return result;
    }
}
