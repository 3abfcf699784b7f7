package com.quanorix.ems2.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quanorix.ems2.R;

import unnamed.BaseDialog;
import unnamed.BasePage3;
import unnamed.Logger;
import unnamed.SettingKey2;
import unnamed.SettingsReader;
import unnamed.SettingsWriter;

/**
 * Shows the dialog whose class the DETACHED_DIALOG_NAME extra names, started with the arguments
 * toExtras packed; the dialog closes the activity when it is dismissed.
 */
public class DialogActivity extends Activity {
	private static final String DIALOG_ARGUMENTS = "DIALOG_ARGUMENTS";

	private BaseDialog dialog;

	public static Bundle toExtras(SettingsWriter<SettingKey2> arguments) {
		Bundle extras = new Bundle();
		extras.putByteArray(DIALOG_ARGUMENTS, arguments.toBytes());
		return extras;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		try {
			Class<?> dialogClass = (Class<?>) getIntent().getSerializableExtra("DETACHED_DIALOG_NAME");
			dialog = (BaseDialog) dialogClass.newInstance();
		} catch (Exception e) {
			Logger.log(16, DialogActivity.class, "no dialog: ", e);
			finish();
			return;
		}
		dialog.setHost(this);

		BasePage3 view = dialog.getView();
		view.onCreateView(LayoutInflater.from(this), (ViewGroup) findViewById(R.id.dialog_content), null);
		dialog.bindView(view);

		byte[] state = savedInstanceState != null ? savedInstanceState.getByteArray(DIALOG_ARGUMENTS) : getIntent().getByteArrayExtra(DIALOG_ARGUMENTS);
		if (state != null) {
			dialog.restoreState(new SettingsReader<SettingKey2>(state));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (dialog != null) {
			SettingsWriter<SettingKey2> writer = new SettingsWriter<SettingKey2>();
			dialog.saveState(writer);
			outState.putByteArray(DIALOG_ARGUMENTS, writer.toBytes());
		}
	}
}
