/*
 * Renewal page with a single key field; every edit triggers updateButtonState through
 * KeyRenewTextWatcher, and the key is kept across state save and restore.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.quanorix.ems2.R;

public class KeyRenewPage extends ActivationPage2 {
    private EditText keyRenewField;

    public KeyRenewPage() {
        setLayoutId(R.layout.activation_page_key_renew);
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);

        final KeyRenewTextWatcher keyRenewWatcher = new KeyRenewTextWatcher(this);

        keyRenewField = (EditText) view.findViewById(R.id.activation_renew_key);
        keyRenewField.addTextChangedListener(keyRenewWatcher);

        // Sends the starting validity once the field and watcher are in place.
        updateButtonState();
    }

    public void setKey(String key) {
        keyRenewField.setText(key);
    }

    public String getKey() {
        return keyRenewField.getText().toString();
    }

    public void updateButtonState() {
        // Any non-empty text counts as valid; no format is checked, so a single space is accepted.
        final boolean inputValid = (keyRenewField.getText().length() > 0);
        notifyValidity(inputValid);
    }

    @Override
    public void onSaveState(SettingsWriter<FragmentState> settingsWriter) {
        settingsWriter.putString(FragmentState.ACTIVATION_KEY, getKey());
        super.onSaveState(settingsWriter);
    }

    @Override
    public void onRestoreState(SettingsReader<FragmentState> settingsReader) {
        // setText fires the watcher, so the restored key's validity is reported too.
        setKey(settingsReader.getString(FragmentState.ACTIVATION_KEY));
        super.onRestoreState(settingsReader);
    }
}
