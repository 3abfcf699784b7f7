/*
 * Key activation page with email and key fields sharing one KeyTextWatcher; each edit re-checks
 * that the email is valid and the key non-empty and reports the result through notifyValidity.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.quanorix.ems2.R;

public class KeyActivationPage2 extends ActivationPage2 {
    public KeyActivationPage2() {
        setLayoutId(R.layout.activation_page_key);
    }

    private EditText emailField;
    private EditText keyField;

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);

        final KeyTextWatcher keyWatcher = new KeyTextWatcher(this);
        emailField = (EditText) view.findViewById(R.id.activation_email);
        emailField.addTextChangedListener(keyWatcher);
        keyField = (EditText) view.findViewById(R.id.activation_key);
        keyField.addTextChangedListener(keyWatcher);

        // Reports the initial validity right after setup, so the listener starts with the correct
        // state before any typing; it reaches a listener only if setListener ran earlier.
        updateButtonState();
    }

    public String getEmail() {
        return emailField.getText().toString();
    }

    public void setEmail(final String email) {
        emailField.setText(email);
    }

    public String getKey() {
        return keyField.getText().toString();
    }

    public void setKey(String key) {
        keyField.setText(key);
    }

    final void updateButtonState() {
        final boolean inputValid = TextUtils2.isEmail(getEmail()) && !TextUtils2.isEmpty(getKey());
        notifyValidity(inputValid);
    }

    @Override
    public void onSaveState(SettingsWriter<FragmentState> settingsWriter) {
        // Only the key is saved and restored; the email is not part of this page's state.
        settingsWriter.putString(FragmentState.ACTIVATION_KEY, getKey());
        super.onSaveState(settingsWriter);
    }

    @Override
    public void onRestoreState(SettingsReader<FragmentState> settingsReader) {
        setKey(settingsReader.getString(FragmentState.ACTIVATION_KEY));
        super.onRestoreState(settingsReader);
    }
}
