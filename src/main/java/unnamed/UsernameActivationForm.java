package unnamed;

import android.view.View;
import android.widget.EditText;

import com.quanorix.ems2.R;

/**
 * Form of the username and password activation.
 */
public class UsernameActivationForm extends BasePage3 {
    private EditText usernameField;
    private EditText passwordField;

    public UsernameActivationForm() {
        setLayoutId(R.layout.activation_page_username);
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);

        usernameField = (EditText) view.findViewById(R.id.activation_username);
        passwordField = (EditText) view.findViewById(R.id.activation_password);
        // The keyboard's action on the password field activates, as the activate button does.
        bindEditorAction(passwordField, R.id.activate_button);
    }

    /**
     * Clears the password, so one entered earlier is not shown again; the username stays.
     */
    public void refresh() {
        if (passwordField != null) {
            passwordField.setText("");
        }
    }

    public String getUsername() {
        return usernameField == null ? "" : usernameField.getText().toString().trim();
    }

    public String getPassword() {
        return passwordField == null ? "" : passwordField.getText().toString();
    }
}
