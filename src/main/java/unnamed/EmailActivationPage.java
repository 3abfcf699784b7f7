/*
 * Email page whose EmailTextWatcher validates each edit, reports validity through notifyValidity
 * and updates the hint; the typed address is kept across state save and restore under
 * ACTIVATION_EMAIL.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 * Email input page
 */
public class EmailActivationPage extends ActivationPage2 {
    /**
     * Package-private so EmailTextWatcher can read the text and set the hint.
     */
    EditText emailField;
    TextView emailHint;

    public EmailActivationPage() {
        setLayoutId(R.layout.contact_email_page);
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);

        emailHint = (TextView) view.findViewById(R.id.email_hint);
        emailField = (EditText) view.findViewById(R.id.activation_email);
        // Added after emailHint is assigned, since the watcher writes to it on every change.
        emailField.addTextChangedListener(new EmailTextWatcher(this));

        RtlUtils.applyLayoutDirection(view.findViewById(R.id.warning_layout));
    }

    /**
     * Sets the email string in input field
     */
    public void setEmail(final String text) {
        emailField.setText(text);
    }

    /**
     * @return Returns input string
     */
    public String getEmail() {
        return emailField.getText().toString();
    }

    /**
     * @return true when the field holds text; false also before the view is made
     */
    public boolean hasEmail() {
        return emailField != null && !TextUtils2.isEmpty(getEmail());
    }

    @Override
    public void onSaveState(SettingsWriter<FragmentState> settingsWriter) {
        // The email is written under ACTIVATION_EMAIL and read back in onRestoreState; both touch
        // emailField, so they need the view to be created.
        settingsWriter.putString(FragmentState.ACTIVATION_EMAIL, getEmail());
        super.onSaveState(settingsWriter);
    }

    @Override
    public void onRestoreState(SettingsReader<FragmentState> settingsReader) {
        setEmail(settingsReader.getString(FragmentState.ACTIVATION_EMAIL));
        super.onRestoreState(settingsReader);
    }
}
