package com.quanorix.ems2.gui;

import android.content.Intent;
import android.os.Bundle;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Shows single pages outside the main screen: the page of the DETAIL_PAGE_LOADER extra, or the
 * outside activity a module asked for. It closes when its last page is left.
 */
public class PageActivity extends ActivityBase implements PageFragment.ReturnListener {

	private PageFragment pageFragment;
	private final ExternalIntentRequest externalRequest = new ExternalIntentRequest();
	private GuiModuleNavigationPath pendingPath;
	private boolean requestRunning;
	private boolean started;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page);

		pageFragment = attachPageFragment(findViewById(R.id.page_host), this);

		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
		if (started && pendingPath != null) {
			GuiModuleNavigationPath path = pendingPath;
			pendingPath = null;
			pageFragment.navigate(path);
		}
	}

	private void handleIntent(Intent intent) {
		GuiModuleNavigationPath path = intent.getParcelableExtra("DETAIL_PAGE_LOADER");
		if (path != null) {
			intent.removeExtra("DETAIL_PAGE_LOADER");
			pendingPath = path;
		}
		if (externalRequest.start(this, intent)) {
			requestRunning = true;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		started = true;
		if (pendingPath != null) {
			GuiModuleNavigationPath path = pendingPath;
			pendingPath = null;
			pageFragment.navigate(path);
		} else if (pageFragment.getController() == null && !requestRunning) {
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		started = false;
	}

	@Override
	public void onReturnFromActivity() {
		finish();
	}

	@Override
	public void onBackPressed() {
		if (pageFragment.getController() != null) {
			pageFragment.handleBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (externalRequest.onResult(requestCode, resultCode, data)) {
			requestRunning = false;
			if (pageFragment.getController() == null) {
				finish();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
