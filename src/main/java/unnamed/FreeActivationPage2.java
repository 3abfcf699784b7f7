/*
 * Free-license activation page with one email field; each edit runs FreeEmailTextWatcher, which
 * calls updateButtonState to report whether the text is a valid email, and the email is kept
 * across state save and restore.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.quanorix.ems2.R;

/**
 * Page for activation with free license
 */
public class FreeActivationPage2 extends ActivationPage2 {
    public FreeActivationPage2() {
        setLayoutId(R.layout.activation_page_free);
    }

    private EditText emailField;

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);

        emailField = (EditText) view.findViewById(R.id.activation_email);
        emailField.addTextChangedListener(new FreeEmailTextWatcher(this));
    }

    public void setEmail(final String email) {
        emailField.setText(email);
        // A non-empty preset email locks the field, an empty one leaves it editable; restored
        // state also goes through here, so a saved email is locked again.
        emailField.setEnabled(TextUtils2.isEmpty(email));
    }

    public String getEmail() {
        return emailField.getText().toString();
    }

    /**
     * @return true when the field holds text; false also before the view is made
     */
    public boolean hasEmail() {
        return emailField != null && !TextUtils2.isEmpty(getEmail());
    }

    /**
     * checks input validity and notifies parent
     */
    final void updateButtonState() {
        // Not called in onContentViewCreated, so the listener first hears validity on a text
        // change, including the one setEmail causes.
        final boolean inputValid = TextUtils2.isEmail(getEmail());
        notifyValidity(inputValid);
    }

    @Override
    public void onSaveState(SettingsWriter<FragmentState> writer) {
        writer.putString(FragmentState.ACTIVATION_EMAIL, getEmail());
        super.onSaveState(writer);
    }

    @Override

    public void onRestoreState(SettingsReader<FragmentState> reader) {
        setEmail(reader.getString(FragmentState.ACTIVATION_EMAIL));
        super.onRestoreState(reader);
    }
}
