/*
 * Validates the page's email field on each text change, pushes validity to the page listener and
 * shows an invalid-email hint.
 */
package unnamed;

import com.quanorix.ems2.R;

/**
 * used to validate email field and notify listener
 */
class EmailTextWatcher extends TextChangeWatcher {
    final EmailActivationPage page;

    EmailTextWatcher(EmailActivationPage activationPage) {
        this.page = activationPage;
    }

    @Override
    public void onTextChanged() {
        final String email = page.emailField.getText().toString();

        final boolean emailValid = TextUtils2.isEmail(email);
        final boolean emailEmpty = TextUtils2.isEmpty(email);

        page.notifyValidity(emailValid);

        // The hint is blank when the text is valid or empty, so an empty field is reported invalid
        // yet shows no warning.
        final String hint = emailValid || emailEmpty ?
                "" : AppResources.getString2(R.string.activation_invalid_email);
        page.emailHint.setText(hint);
    }
}
