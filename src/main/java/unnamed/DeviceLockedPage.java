/*
 * Shows the lock screen while the device is locked and handles unlock, owner info, password reset
 * and emergency calls. attachFragment sends the lock init command, disables navigation and the
 * default buttons, and fills the user and status messages from settings. Replies from the lock
 * module start a wait countdown, refresh the user message, or, on unlock, let the lock fragment
 * start its modules. The countdown shares remainingSeconds and countdownTimer with
 * DeviceLockCountdownListener, which shows the remaining time on each tick and drops the timer at
 * zero.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;
import com.quanorix.ems2.nativeapi.common.SecurityModule;

/**
 * Modul Antitheft: základná stránka zariadenia pri uzamknutí zariadenia.
 *
 */
@TrackedPage(name = "DeviceLocked")
public class DeviceLockedPage extends BasePage implements ChannelRegistry.ReplyListener {
    final DeviceLockContent content = new DeviceLockContent();
    private int unlockAttempts = 0;
    private int waitSeconds = 0;
    /**
     * Package-visible so DeviceLockCountdownListener can read it and clear the timer.
     */
    int remainingSeconds;
    CountdownTimer countdownTimer;

    @Override
    public void attachFragment (PageFragment fragment) {
        super.attachFragment (fragment);
        channel.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_LOCK_INIT);
        content.setOnFragmentClickLissener (this);

        fragment.setTitle (R.string.full_product_name);
        fragment.getPageHost ().setPage ((ViewStyles.ActionListener) null);
        fragment.getPageHost ().setDefaultButtons (false);
        fragment.getPageHost ().setNavigationEnabled (false);

        // Kept for refreshUserMessage, which passes it to the default message when no user message
        // is set.
        waitSeconds = SettingsAccessor.getSetting (SettingKey.LOCK_WAIT_SECONDS);
        refreshUserMessage ();

        if (!FeatureChecks.hasTelephony ())
            content.hideCallButtons ();

        if (!DeviceAdminHelper2.hasOwnerInfo ())
            content.hideOwnerButton ();

        updateStatusMessage ();
    }

    @Override
    public BasePage3 getController () {
        return content;
    }

    @Override
    public void onItemClicked (int itemId) {
        super.onItemClicked (itemId);
        switch (itemId) {
        case R.id.unlock_button:
            // The password goes to the lock module, which answers through replies; the attempt
            // counter rises on each press, whatever the result.
            CommandDispatcher.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_TRY_UNLOCK, content.getEnteredPassword ());
            content.setAttemptCount (++unlockAttempts);
            break;
        case R.id.owner_button:
            content.showMessage (DeviceAdminHelper2.getOwnerInfo ());
            break;
        case R.id.forgot_password_button:
            openPage (DeviceLockedPasswordResetPage.class);
            break;
        case R.id.reminder_phrase_button:
            content.showReminderPhrase ();
            break;
        case R.id.password_reset_button:
            // Without password reset enabled, a failure message with the hashed device ID is shown
            // instead of sending a request.
            if (ProductInfoProvider.getProductInfo().passwordResetEnabled) {
                content.showMessage (AppResources.getString2 (R.string.activation_please_wait));
                channel.dispatch(new CommandMessage (ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_PASSWORD_RESET_REQUEST));
            }
            else
                showResetFailure ();
            break;
        case R.id.password_reset_call_button:
            CallUtils.dialNumber (ProductInfoProvider.getProductInfo().passwordResetPhoneNumber);
            break;
        case R.id.emergency_button:
            ActivityLauncher.startActivityWithUri ("com.android.phone.EmergencyDialer.DIAL", null);
            break;
        }
    }

    @Override
    public void onReplyReceived (ReplyMessage reply) {
        // The PASSWORD_WAIT_BEFORE_AUTHORIZE reply carries the wait in milliseconds as an Integer.
        switch (reply.getCode ()) {
        case PASSWORD_WAIT_BEFORE_AUTHORIZE:
                startCountdown (((Integer)reply.getData ()).intValue () / 1000);
            break;
        case DEVICE_LOCK_UPDATE_USER_MESSAGE:
            refreshUserMessage ();
            break;
        case DEVICE_LOCK_UNLOCK:
            ((LockPageFragment) getFragment ()).initModules ();
            break;
        }
        super.onReplyReceived (reply);
    }

    private void startCountdown (int seconds) {
        // A wait that arrives while a timer runs replaces remainingSeconds and keeps the running
        // timer rather than starting another.
        content.setWaitTime (seconds);
        remainingSeconds = seconds;
        if (countdownTimer == null) {
            countdownTimer = new CountdownTimer (new DeviceLockCountdownListener (this), 1000);
            countdownTimer.start ();
        }
    }

    private void refreshUserMessage () {
        String msg = SettingsAccessor.getSetting (SettingKey.LOCK_USER_MESSAGE);
        if (!TextUtils2.isEmpty (msg))
            content.setUserMessage (msg);
        else
            content.showDefaultMessage (waitSeconds);
    }

    private void showResetFailure () {
        // The device ID is hashed before display, the same way the reset page hashes its code.
        String deviceId = SecurityModule.hash (DeviceIds.getDeviceId ());
        content.showMessage (String.format (AppResources.getString2 (R.string.antitheft_reset_request_failed), deviceId));
    }

    private void updateStatusMessage () {
        String msg = SettingsAccessor.getSetting (SettingKey.DEVICE_LOCK_STATUS_MESSAGE);
        content.setStatusMessage (msg);
    }
}
