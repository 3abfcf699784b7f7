/*
 * Checks a new password and its confirmation as they are typed, and shows a policy or strength
 * hint and a match hint beside them. bindViews must run before the methods that touch views; with
 * textWatcher true, each keystroke in either field refreshes the hints through onTextChanged. When
 * an existing password is marked as set, both fields show placeholder text, the hints are hidden
 * and validity comes from setValidOverride. Focusing either field then clears that state so that a
 * new password can be typed.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class PasswordFieldWatcher implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Used until setPolicy replaces it; setting null switches to a plain non-empty check and to
     * hints based only on length.
     */
    private static final PasswordPolicy DEFAULT_POLICY = new PasswordPolicy(4, 0, 0);

    private EditText password;
    private EditText confirm;
    private TextView hintView;
    private TextView confirmHintView;

    /**
     * Validity reported while a stored password is shown, since the placeholder text in the fields
     * is not the real password.
     */
    private boolean validOverride;
    private boolean passwordSet;
    private EditText reminderPhrase;
    private boolean hintsVisible = true;
    private PasswordPolicy policy = DEFAULT_POLICY;

    public void bindViews(View v, boolean textWatcher) {
        password = (EditText) v.findViewById(R.id.password);
        password.setOnFocusChangeListener(this);

        confirm = (EditText) v.findViewById(R.id.password_confirm);
        confirm.setOnFocusChangeListener(this);

        hintView = (TextView) v.findViewById(R.id.password_hint);
        confirmHintView = (TextView) v.findViewById(R.id.password_confirm_hint);

        reminderPhrase = (EditText) v.findViewById(R.id.reminder_phrase);

        if (textWatcher) {
            password.addTextChangedListener(this);
            confirm.addTextChangedListener(this);
        }
    }

    private void setHintsVisible(boolean visible) {
        this.hintsVisible = visible;

        updateConfirmHint();
    }

    public void setValidOverride(boolean valid) {
        this.validOverride = valid;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    private String getPasswordText() {
        // The password is trimmed but the confirmation is not. For example, "abcd " in both fields
        // compares "abcd" with "abcd " and they do not match.
        return password.getText().toString().trim();
    }

    public void setPolicy(PasswordPolicy policy) {
        this.policy = policy;
    }

    public boolean isValid() {
        // While a stored password is shown, the fields are not read at all and the override
        // decides.
        if (isPasswordSet()) {
            return validOverride;
        }

        String value = getPasswordText();

        boolean valid = true;

        if (policy != null) {
            valid = PasswordPolicy.Result.PASSWORD_OK == policy.validate(value);
        }
        else {
            valid = value.length() > 0;
        }

        // Matching is checked only after the policy or non-empty check passes.
        if (valid) {
            valid = value.equals(confirm.getText().toString());
        }

        return valid;
    }

    private boolean passwordsMatch() {
        return getPasswordText().equals(confirm.getText().toString());
    }

    private void updateConfirmHint() {
        // With hints hidden, both labels are blanked and no color is set.
        if (!hintsVisible) {
            hintView.setText("");
            confirmHintView.setText("");
            return;
        }
        updateHints();

        // The match text appears once either field has content and is cleared when both are empty.
        // Its color follows full validity, so matching passwords that break the policy still get
        // the error color.
        if (confirm.length() > 0 || password.length() > 0) {
            confirmHintView.setText(passwordsMatch() ? R.string.validation_match : R.string.validation_no_match);
        }
        else {
            confirmHintView.setText("");
        }

        // color hint
        confirmHintView.setTextColor(isValid() ?
                AppResources.getColor2(R.color.text_hint_ok) :
                AppResources.getColor2(R.color.text_hint_error));
    }

    /**
     * Length bands: 8 or more is strong, 6 to 7 medium, 1 to 5 weak, and 0 leaves the hint blank.
     * For length 6, 6 > 7 fails but 6 > 5 passes, so the hint says medium.
     */
    private void updateStrengthHint(int length) {
        if (length > 7) {
            hintView.setText(R.string.validation_strong);
            hintView.setTextColor(AppResources.getColor2(R.color.text_hint_ok));
        }
        else if (length > 5) {
            hintView.setText(R.string.validation_medium);
            hintView.setTextColor(AppResources.getColor2(R.color.text_hint_warning));
        }
        else if (length > 0) {
            hintView.setText(R.string.validation_weak);
            hintView.setTextColor(AppResources.getColor2(R.color.text_hint_error));
        }
        else {
            hintView.setText("");
        }
    }

    private void updateHints() {
        String passwordText = getPasswordText();

        if (policy == null) {
            updateStrengthHint(passwordText.length());
            return;
        }
        // Only a password that passes the policy gets a strength hint. Each failure names the
        // policy minimum that was missed, an empty password clears the text, and any other result
        // leaves the hint unchanged.
        PasswordPolicy.Result result = policy.validate(passwordText);
        switch (result) {
            case PASSWORD_OK:
                // show strength
                updateStrengthHint(passwordText.length());
                break;
            case PASSWORD_EMPTY:
                hintView.setText("");
                break;
            case PASSWORD_ERROR_MIN_LENGTH: {
                hintView.setText(TextUtils2.format(AppResources.getString2(R.string.validation_min_password_length), new Object[]{Integer.valueOf(policy.getMinLength())}));
                hintView.setTextColor(AppResources.getColor2(R.color.text_hint_error));
                break;
            }
            case PASSWORD_ERROR_MIN_NUMBERS: {
                hintView.setText(TextUtils2.format(AppResources.getString2(R.string.validation_min_numbers), new Object[]{Integer.valueOf(policy.getMinNumbers())}));
                hintView.setTextColor(AppResources.getColor2(R.color.text_hint_error));
                break;
            }
            case PASSWORD_ERROR_MIN_SPECIAL_CHARACTERS: {
                hintView.setText(TextUtils2.format(AppResources.getString2(R.string.validation_min_special_characters), new Object[]{Integer.valueOf(policy.getMinSpecialCharacters())}));
                hintView.setTextColor(AppResources.getColor2(R.color.text_hint_error));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateConfirmHint();
    }

    public void setPasswordSet(boolean passwordSet) {
        // Hints are switched before the field is updated. When passwordSet is true, the
        // placeholder text set below fires onTextChanged while hints are already hidden, so the
        // labels stay blank.
        setHintsVisible(!passwordSet);
        this.passwordSet = passwordSet;

        if (passwordSet) {
            password.setText(AppResources.getString2(R.string.common_password_set));
            confirm.setText(AppResources.getString2(R.string.common_password_set));
        }

        // The reminder phrase field is disabled while a stored password is shown.
        if (reminderPhrase != null) {
            reminderPhrase.setEnabled(!passwordSet);
        }
    }

    public boolean isPasswordSet() {
        return passwordSet;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both gaining and losing focus trigger this, but only while a stored password is shown.
        // After that, passwordSet is false, so later focus changes do nothing.
        if (passwordSet && (v.getId() == R.id.password || v.getId() == R.id.password_confirm)) {
            setHintsVisible(true);
            setPasswordSet(false);

            // Clearing the placeholders lets the user type a new password and confirmation.
            password.setText("");
            confirm.setText("");
        }
    }
}
