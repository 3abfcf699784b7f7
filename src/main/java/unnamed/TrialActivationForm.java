package unnamed;

import android.view.View;
import android.widget.EditText;

import com.quanorix.ems2.R;

/**
 * The form of a trial activation: the customer's email and, when the product's trial settings
 * ask for it, name.
 */
public class TrialActivationForm extends ActivationPage2 {
    /** Bit of the trial settings that asks for the customer's name. */
    private static final int ASK_FOR_NAME = 1;

    private EditText emailField;
    private EditText nameField;
    private String email;
    private int trialSettings;

    public TrialActivationForm() {
        setLayoutId(R.layout.activation_page_trial);
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);

        emailField = (EditText) view.findViewById(R.id.activation_email);
        nameField = (EditText) view.findViewById(R.id.activation_name);
        if (email != null) {
            emailField.setText(email);
        }
        showNameField();
    }

    public void setEmail(final String email) {
        this.email = email;
        if (emailField != null) {
            emailField.setText(email);
        }
    }

    public String getEmail() {
        return emailField != null ? emailField.getText().toString() : (email != null ? email : "");
    }

    public String getName() {
        return nameField != null && nameField.getVisibility() == View.VISIBLE ? nameField.getText().toString() : "";
    }

    public void applyTrialSettings(int settings) {
        trialSettings = settings;
        showNameField();
    }

    private void showNameField() {
        if (nameField != null) {
            nameField.setVisibility((trialSettings & ASK_FOR_NAME) != 0 ? View.VISIBLE : View.GONE);
        }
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
