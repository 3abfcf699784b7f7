package unnamed;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.ActivityBase;

/**
 * The device test the portal asks for: the user confirms with the security password, which
 * answers the test with 0; cancelling answers it with 1.
 */
public class PasswordActivity extends ActivityBase {

	private static final int CONFIRMED = 0;
	private static final int CANCELLED = 1;

	private EditText password;
	private boolean answered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(R.string.antitheft_device_test_title);
		root.addView(title);
		password = new EditText(this);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		root.addView(password);
		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (PasswordSettings.matchesPassword(password.getText().toString())) {
					answer(CONFIRMED);
				} else {
					password.setError(getString(R.string.antitheft_device_test_wrong_password));
				}
			}
		});
		root.addView(ok);
		Button cancel = new Button(this);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				answer(CANCELLED);
			}
		});
		root.addView(cancel);
		setContentView(root);
	}

	@Override
	public void onBackPressed() {
		answer(CANCELLED);
	}

	private void answer(int result) {
		if (!answered) {
			answered = true;
			CommandDispatcher.sendCommand(ModuleAddress.ANTITHEFT_PORTAL, CmdCode.ANTITHEFT_TEST_CONFIRMED, Integer.valueOf(result));
		}
		finish();
	}
}
