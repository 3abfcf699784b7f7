/*
 * Routes VIEW intents that reach the activity. A URI with the "ems" scheme, or exactly one fixed
 * purchase URL, sends an analytics command, opens the premium landing page and closes at once. Any
 * other URI starts a settings-file import, and the activity then stays open until a
 * settings-import result reply arrives.
 */
package com.quanorix.ems2.gui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

import unnamed.ModuleChannel;
import unnamed.ImportHelper;
import unnamed.RdmEventType;
import unnamed.ChannelRegistry;
import unnamed.IntentLauncher;
import unnamed.PremiumLandingPage;
import unnamed.ReplyMessage;

public class ExternalActionsActivity extends Activity implements ChannelRegistry.ReplyListener {
	private ModuleChannel commandBus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be created before the launch intent is handled, because handleIntent sends commands
		// through it.
		commandBus = ChannelRegistry.create(ExternalActionsActivity.class, this);
		// Sends the launch intent through onNewIntent, so first launches and later intents share
		// one path.
		onNewIntent(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
		super.onNewIntent(intent);
	}
	
	@Override
	public void onReplyReceived(ReplyMessage reply) {
		// Only the settings-import result closes the activity; every other reply is ignored.
		if (reply.getCode() == ReplyCmdCode.SETTINGS_IMPORT_RESULT)
			finish();
	}
	
	private void handleIntent(Intent intent) {
		// A null intent, or one with any action other than VIEW, does nothing.
		if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()))
			return;
		
		Uri data = intent.getData();
		if (data != null) {
			if ("ems".equals(data.getScheme()) || "http://shop.example/gp_purchase".equals(data.toString())) {
				commandBus.sendCommand(ModuleAddress.ANALYTICS, CmdCode.ANALYTICS_APP_VISIT_VIA_ADWORDS_DEEP_LINK);
				IntentLauncher.startPage(GuiModuleNavigationPath.standalonePage(PremiumLandingPage.class));
				finish();
			} else {
				// Both import/export modules get a UI channel init before the import starts.
				commandBus.sendCommand(ModuleAddress.STANDARD_IMPORT_EXPORT_MODULE, CmdCode.UI_CHANNEL_INIT);
				commandBus.sendCommand(ModuleAddress.ENDPOINT_IMPORT_EXPORT_MODULE, CmdCode.UI_CHANNEL_INIT);
				ImportHelper.start(RdmEventType.IMPORT_SETTINGS_FILE, data);
			}

			// Consume the Uri so it is not handled again
			setIntent(intent.setData(null));
		}
	}
}
