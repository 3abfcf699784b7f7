package com.quanorix.ems2.gui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import unnamed.CommandDispatcher;
import unnamed.Logger;

/**
 * Runs the outside activity a module asked for (EXTERNAL_INTENT_* extras) and sends its result
 * back to the module as the command the request named.
 */
class ExternalIntentRequest {
	static final int ACTION_REQUEST = 65535;
	static final int SENDER_REQUEST = 65534;

	private ModuleAddress resultAddress;
	private CmdCode resultCode;

	/**
	 * @return true when the intent carried a request, which is then started
	 */
	boolean start(Activity activity, Intent intent) {
		int requestCode = intent.getIntExtra("EXTERNAL_INTENT_REQUEST_CODE", -1);
		if (requestCode != ACTION_REQUEST && requestCode != SENDER_REQUEST) {
			return false;
		}
		resultAddress = (ModuleAddress) intent.getSerializableExtra("EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY");
		resultCode = (CmdCode) intent.getSerializableExtra("EXTERNAL_INTENT_RESULT_COMMAND_CODE");
		intent.removeExtra("EXTERNAL_INTENT_REQUEST_CODE");
		try {
			if (requestCode == ACTION_REQUEST) {
				Intent request = new Intent(intent.getStringExtra("EXTERNAL_INTENT_ACTION"));
				String url = intent.getStringExtra("EXTERNAL_INTENT_URL");
				if (url != null) {
					request.setData(Uri.parse(url));
				}
				activity.startActivityForResult(request, requestCode);
			} else {
				IntentSender sender = intent.getParcelableExtra("EXTERNAL_INTENT_SENDER");
				activity.startIntentSenderForResult(sender, requestCode, new Intent(), 0, 0, 0);
			}
		} catch (Exception e) {
			Logger.log(16, ExternalIntentRequest.class, "start failed: ", e);
			onResult(requestCode, Activity.RESULT_CANCELED, null);
		}
		return true;
	}

	/**
	 * @return true when the result belonged to a request started here
	 */
	boolean onResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode != ACTION_REQUEST && requestCode != SENDER_REQUEST) || this.resultAddress == null) {
			return false;
		}
		ModuleAddress address = this.resultAddress;
		CmdCode code = this.resultCode;
		this.resultAddress = null;
		this.resultCode = null;
		if (code == null) {
			return true;
		}
		if (requestCode == SENDER_REQUEST) {
			// The sender's module reads the outcome from the result intent; none means cancelled.
			CommandDispatcher.sendCommand(address, code, resultCode == Activity.RESULT_OK ? data : null);
		} else if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			CommandDispatcher.sendCommand(address, code, data.getData().toString());
		}
		return true;
	}
}
