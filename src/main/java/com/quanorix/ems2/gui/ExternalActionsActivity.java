package com.quanorix.ems2.gui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

import unnamed.CommandBus;
import unnamed.ImportHelper;
import unnamed.ImportSource;
import unnamed.Injector;
import unnamed.Navigator;
import unnamed.PurchasePage;
import unnamed.Reply;
import unnamed.ReplyHost;

public class ExternalActionsActivity extends Activity implements ReplyHost.ReplyListener {
	private CommandBus commandBus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		commandBus = Injector.create(ExternalActionsActivity.class, this);
		onNewIntent(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
		super.onNewIntent(intent);
	}
	
	@Override
	public void onReplyReceived(Reply reply) {
		if (reply.getCode() == ReplyCmdCode.IMPORT_SETTINGS)
			finish();
	}
	
	private void handleIntent(Intent intent) {
		if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()))
			return;
		
		Uri data = intent.getData();
		if (data != null) {
			if ("ems".equals(data.getScheme()) || "http://shop.example/gp_purchase".equals(data.toString())) {
				commandBus.send(ModuleAddress.ANALYTICS, CmdCode.ANALYTICS_APP_VISIT_VIA_ADWORDS_DEEP_LINK);
				Navigator.navigate(GuiModuleNavigationPath.standalonePage(PurchasePage.class));
			} else {
				commandBus.send(ModuleAddress.STANDARD_IMPORT_EXPORT_MODULE, CmdCode.UI_CHANNEL_INIT);
				commandBus.send(ModuleAddress.ENDPOINT_IMPORT_EXPORT_MODULE, CmdCode.UI_CHANNEL_INIT);
				ImportHelper.start(ImportSource.IMPORT_SETTINGS_FILE, data);
			}

			// Consume the Uri so it is not handled again
			setIntent(getIntent().setData(null));
		}
	}
}
