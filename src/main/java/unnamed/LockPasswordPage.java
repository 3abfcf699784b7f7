/*
 * Lock page where the user types a password, with recovery aids shown step by step after failed
 * attempts. The constructor sets the locked layout for BasePage3. onContentViewCreated looks up
 * the views, reports through PasswordChangeAdapter on each edit whether the field is empty, and
 * maps the keyboard's Done action to the unlock button id. setReminderPhrase, setAccessMode and
 * the show methods change views, so they need the content view to exist first; the other setters
 * only store fields.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class LockPasswordPage extends BasePage3 {
    private TextView lockTypeView;
    private TextView lockDetailsView;
    private View resetButton;
    private View reminderButton;
    private View incorrectPasswordView;
    private TextView reminderPhraseView;
    private EditText passwordField;
    private View resetResultLayout;
    private TextView resetResultView;
    private View trustedFriendInfo;
    private TitleTarget resetCallItem;
    private String reminderNumber;
    private boolean trustedFriendEnabled;
    private EnabledStateListener listener;

    public LockPasswordPage() {
        setLayoutId(R.layout.page_locked);
    }

    public String getPassword() {
        return passwordField.getText().toString();
    }

    @Override
    public void onContentViewCreated(View v) {
        resetButton = v.findViewById(R.id.password_reset_button);
        // setOnClickListener(this) compiles only because the page's class hierarchy implements
        // View.OnClickListener; taps on the reset and reminder buttons go there.
        resetButton.setOnClickListener(this);

        reminderButton = v.findViewById(R.id.reminder_phrase_button);
        reminderButton.setOnClickListener(this);

        passwordField = (EditText)v.findViewById(R.id.page_locked_password);
        reminderPhraseView = (TextView)v.findViewById(R.id.page_locked_reminder_phrase);
        lockTypeView = (TextView)v.findViewById(R.id.lock_password_type);
        lockDetailsView = (TextView)v.findViewById(R.id.lock_details);

        resetResultLayout = v.findViewById(R.id.password_reset_result_layout);
        resetResultView = (TextView)v.findViewById(R.id.password_reset_result);
        trustedFriendInfo = v.findViewById(R.id.trusted_friend_info);
        incorrectPasswordView = v.findViewById(R.id.incorrect_password);

        passwordField.addTextChangedListener(new PasswordChangeAdapter(this));
        // Pressing Done reports a click with the unlock button's id, as if that button had been
        // tapped.
        bindEditorAction(passwordField, R.id.unlock_button);
        passwordField.requestFocus();

        resetCallItem = new TitleTarget();
        resetCallItem.bindView(v.findViewById(R.id.password_reset_call_button));
        resetCallItem.setTitleRes(R.string.manual_password_reset_button_header);

        RtlUtils.applyLayoutDirection(v.findViewById(R.id.page_locked_password_layout));
        RtlUtils.applyLayoutDirection(v.findViewById(R.id.incorrect_password));
        RtlUtils.applyLayoutDirection(v.findViewById(R.id.password_reset_result_layout));

        passwordField.setHint(R.string.common_password);
    }

    /**
     * The listener gets true when the field holds any text and false when it is empty; with no
     * listener set, the edit is ignored.
     */
    protected void onPasswordChanged() {
        if (listener != null) {
            String password = getPassword();
            listener.onChanged(!TextUtils2.isEmpty(password));
        }
    }

    /**
     * Runs after a failed attempt: it hides the keyboard, clears the field and shows the
     * incorrect-password message, then reveals an aid chosen by availableStepsCount. For example,
     * a count of 2 with the trusted-friend option off and deviceLocked true shows only the error
     * message, and a count outside 1 to 3 also shows nothing more.
     */
    public void onRecoveryStep(int availableStepsCount, boolean deviceLocked) {
        TileUtils.hideKeyboard(passwordField);
        passwordField.getText().clear();

        incorrectPasswordView.setVisibility(View.VISIBLE);
        switch (availableStepsCount) {
            case 1:
                showReminderPhrase();
                break;
            case 2:
                if (trustedFriendEnabled) {
                    showTrustedFriendInfo();
                } else if (!deviceLocked) {
                    showResetButton();
                }
                break;
            case 3:
                if (!deviceLocked) {
                    showResetButton();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Revealing trusted-friend info or the reset button hides the reminder phrase, so the new aid
     * takes its place.
     */
    private void showTrustedFriendInfo() {
        trustedFriendInfo.setVisibility(View.VISIBLE);
        reminderPhraseView.setVisibility(View.GONE);
    }

    private void showResetButton() {
        resetButton.setVisibility(View.VISIBLE);
        reminderPhraseView.setVisibility(View.GONE);
    }

    /**
     * Shows the reset outcome and hides the reminder phrase, the trusted-friend info and the reset
     * button.
     */
    public void showResetResult(String result) {
        resetResultLayout.setVisibility(View.VISIBLE);
        resetResultView.setText(result);
        reminderPhraseView.setVisibility(View.GONE);
        trustedFriendInfo.setVisibility(View.GONE);
        resetButton.setVisibility(View.GONE);

        // The call item gets a detail line only when a reminder number was set; the number is
        // formatted into the call-number string.
        if (!TextUtils2.isEmpty(reminderNumber)) {
            resetCallItem.setStatus(0);
            resetCallItem.setDetailText(String.format(AppResources.getString2(R.string.manual_password_reset_call_number), reminderNumber));
        }
    }

    public void setReminderPhrase(String reminderPhrase) {
        reminderPhraseView.setText(reminderPhrase);
        // The reminder button is shown only when there is a phrase to reveal; an empty phrase
        // hides it.
        reminderButton.setVisibility(TextUtils2.isEmpty(reminderPhrase) ? View.GONE : View.VISIBLE);
    }

    public void showReminderPhrase() {
        reminderPhraseView.setVisibility(View.VISIBLE);
    }

    public TitleTarget getResetCallItem() {
        return resetCallItem;
    }

    public void setReminderNumber(String reminderNumber) {
        this.reminderNumber = reminderNumber;
    }

    public void setListener(EnabledStateListener listener) {
        this.listener = listener;
    }

    public void setTrustedFriendEnabled(boolean trustedFriendEnabled) {
        this.trustedFriendEnabled = trustedFriendEnabled;
    }

    public void setAccessMode(AccessLevel accessRight) {
        // Only the ADMIN level selects the admin texts. Any other level, null included, shows the
        // security-password texts, because ADMIN.equals(null) is false.
        boolean admin = AccessLevel.ADMIN.equals(accessRight);
        lockTypeView.setText(admin ? R.string.menu_admin_password : R.string.menu_security_password);
        lockDetailsView.setText(admin ? R.string.page_admin_lock_info : R.string.antitheft_page_lock_info);
    }
}
