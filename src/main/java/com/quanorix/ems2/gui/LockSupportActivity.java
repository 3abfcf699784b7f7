package com.quanorix.ems2.gui;

import android.app.Activity;
import android.os.Bundle;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import unnamed.ChannelRegistry;
import unnamed.ModuleChannel;
import unnamed.ReplyMessage;

/**
 * Keeps the application in front while the lock screen covers the device; the lock screen itself
 * is a window overlay, so back does nothing here. It leaves when the device lock is lifted.
 */
public class LockSupportActivity extends Activity implements ChannelRegistry.ReplyListener {

	private ModuleChannel channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channel = ChannelRegistry.open(LockSupportActivity.class, this);
		channel.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_SUPPORT_LOCK_INIT);
	}

	@Override
	public void onReplyReceived(ReplyMessage message) {
		if (message.getCode() == ReplyCmdCode.DEVICE_LOCK_UNLOCK) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		channel.release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
	}
}
