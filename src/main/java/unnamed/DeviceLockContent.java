package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 * View side of DeviceLockedPage: password entry, attempt count, wait time, user and status
 * messages, reminder phrase and the buttons that lead out of the lock. Values set before the view
 * exists are shown once it is created.
 */
public class DeviceLockContent extends BasePage3 {
    private static final int[] BUTTONS = { R.id.unlock_button, R.id.owner_button, R.id.forgot_password_button,
            R.id.reminder_phrase_button, R.id.password_reset_button, R.id.password_reset_call_button,
            R.id.emergency_button };

    private View root;
    private EditText passwordField;

    private String userMessage;
    private String statusMessage;
    private String message;
    private int attempts;
    private int waitSeconds;
    private boolean reminderShown;
    private boolean callButtonsHidden;
    private boolean ownerButtonHidden;

    public DeviceLockContent() {
        setLayoutId(R.layout.antitheft_device_locked);
    }

    @Override
    public void onContentViewCreated(View v) {
        root = v;
        passwordField = (EditText) v.findViewById(R.id.page_locked_password);
        for (int id : BUTTONS) {
            v.findViewById(id).setOnClickListener(this);
        }
        // Done on the keyboard acts as a click on the unlock button.
        bindEditorAction(passwordField, R.id.unlock_button);
        update();
    }

    public String getEnteredPassword() {
        return passwordField != null ? passwordField.getText().toString() : "";
    }

    public void setAttemptCount(int count) {
        attempts = count;
        update();
    }

    /**
     * While the wait is above zero the unlock button is disabled.
     */
    public void setWaitTime(int seconds) {
        waitSeconds = seconds;
        update();
    }

    public void setUserMessage(String msg) {
        userMessage = msg;
        update();
    }

    public void showDefaultMessage(int seconds) {
        String msg = AppResources.getString2(R.string.antitheft_page_lock_info);
        if (seconds > 0) {
            msg += "\n" + String.format(AppResources.getString2(R.string.antitheft_device_locked_wait), seconds);
        }
        setUserMessage(msg);
    }

    public void setStatusMessage(String msg) {
        statusMessage = msg;
        update();
    }

    public void showMessage(String msg) {
        message = msg;
        update();
    }

    public void showReminderPhrase() {
        reminderShown = true;
        update();
    }

    public void hideCallButtons() {
        callButtonsHidden = true;
        update();
    }

    public void hideOwnerButton() {
        ownerButtonHidden = true;
        update();
    }

    private void update() {
        if (root == null) {
            return;
        }
        setText(R.id.device_lock_user_message, userMessage);
        setText(R.id.device_lock_status_message, statusMessage);
        setText(R.id.password_reset_result, message);
        setText(R.id.device_lock_attempts, attempts > 0
                ? String.format(AppResources.getString2(R.string.antitheft_device_locked_attempts), attempts) : null);
        setText(R.id.device_lock_wait, waitSeconds > 0
                ? String.format(AppResources.getString2(R.string.antitheft_device_locked_wait), waitSeconds) : null);
        root.findViewById(R.id.unlock_button).setEnabled(waitSeconds <= 0);

        String phrase = SettingsAccessor.getSetting(SettingKey.PASSWORD_HINT);
        setText(R.id.page_locked_reminder_phrase, reminderShown ? phrase : null);
        root.findViewById(R.id.reminder_phrase_button).setVisibility(
                reminderShown || TextUtils2.isEmpty(phrase) ? View.GONE : View.VISIBLE);

        int callVisibility = callButtonsHidden ? View.GONE : View.VISIBLE;
        root.findViewById(R.id.password_reset_call_button).setVisibility(callVisibility);
        root.findViewById(R.id.emergency_button).setVisibility(callVisibility);
        root.findViewById(R.id.owner_button).setVisibility(ownerButtonHidden ? View.GONE : View.VISIBLE);
    }

    /**
     * An empty text hides the view.
     */
    private void setText(int id, String text) {
        TextView view = (TextView) root.findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils2.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
