package com.quanorix.ems2.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;
import com.quanorix.ems2.gui.mainmenu.fragments.MainMenuFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePage2;
import unnamed.ForegroundNotifier;
import unnamed.IntentLauncher;
import unnamed.LicenseStatus;
import unnamed.LicensedFragment;
import unnamed.ModuleStatusPage;
import unnamed.NavigationHolder.Section;
import unnamed.NavigationTarget;
import unnamed.Page;
import unnamed.PremiumLandingPage;
import unnamed.SettingKey;
import unnamed.SettingsAccessor;
import unnamed.StartupWizardPage;
import unnamed.TileFragment;

/**
 * The main screen: the menu with a tile per module, and the page host that shows a module's pages
 * over it. A path in the DETAIL_PAGE_LOADER extra opens that page at once.
 */
public class MainActivity extends ActivityBase implements PageFragment.ReturnListener, BasePage2.ResultListener, LicensedFragment.FragmentClickListener {

	private static final String PAGE_SHOWN = "PAGE_SHOWN";

	private PageFragment pageFragment;
	private MainMenuFragment mainMenu;
	private View menuView;
	private View pageView;
	private final List<ModuleStatusPage> tiles = new ArrayList<ModuleStatusPage>();
	private final ExternalIntentRequest externalRequest = new ExternalIntentRequest();
	private GuiModuleNavigationPath pendingPath;
	private boolean started;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		menuView = findViewById(R.id.main_menu);
		pageView = findViewById(R.id.page_host);

		pageFragment = attachPageFragment(pageView, this);

		mainMenu = new MainMenuFragment();
		mainMenu.bindToView(menuView);
		mainMenu.setOnFragmentClickLissener(this);
		addTile(R.id.tile_antivirus, ModuleAddress.ANTIVIRUS, Section.ANTIVIR, R.string.gui_section_antivirus, R.drawable.gui_tile_antivirus, false);
		addTile(R.id.tile_antitheft, ModuleAddress.ANTITHEFT_CORE, Section.ANTITHEFT, R.string.gui_section_antitheft, R.drawable.gui_tile_antitheft, false);
		addTile(R.id.tile_antispam, ModuleAddress.ANTISPAM_CORE, Section.ANTISPAM, R.string.gui_section_antispam, R.drawable.gui_tile_antispam, true);
		addTile(R.id.tile_antiphishing, ModuleAddress.ANTIPHISHING, Section.ANTIPHISHING, R.string.gui_section_antiphishing, R.drawable.gui_tile_antiphishing, true);
		addTile(R.id.tile_security_audit, ModuleAddress.SECURITY_AUDIT, Section.SECURITY_AUDIT, R.string.gui_section_security_audit, R.drawable.gui_tile_security_audit, true);
		addTile(R.id.tile_settings, ModuleAddress.SETTINGS_STATUS, Section.SETTINGS, R.string.gui_section_settings, R.drawable.gui_tile_settings, false);
		mainMenu.addEmptyTiles();

		showPageView(savedInstanceState != null && savedInstanceState.getBoolean(PAGE_SHOWN));
		handleIntent(getIntent());
	}

	private void addTile(int id, ModuleAddress address, Section section, int title, int icon, boolean premium) {
		TileFragment tile = new TileFragment();
		tile.bindViews(mainMenu.createTileView(id));
		tile.setTitle(title);
		tile.setIcon(icon);
		tile.setRequiredPremiumMode(premium);

		ModuleStatusPage status = new ModuleStatusPage();
		status.setModuleAddress(address);
		status.setNavigationPath(GuiModuleNavigationPath.moduleDefaultPage(section));
		status.setListener(this);
		status.setStatusController(tile);
		tiles.add(status);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		GuiModuleNavigationPath path = intent.getParcelableExtra("DETAIL_PAGE_LOADER");
		if (!intent.getBooleanExtra("IGNORE_WIZARDS", false) && !SettingsAccessor.getSetting(SettingKey.STARTUP_WIZARD_COMPLETED)) {
			path = GuiModuleNavigationPath.standalonePage(StartupWizardPage.class);
		}
		if (path != null) {
			intent.removeExtra("DETAIL_PAGE_LOADER");
			openPath(path);
		}
		externalRequest.start(this, intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		started = true;
		if (pendingPath != null) {
			GuiModuleNavigationPath path = pendingPath;
			pendingPath = null;
			openPath(path);
		}
	}

	@Override
	protected void onStop() {
		started = false;
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ForegroundNotifier.getInstance().onResume();
		updateLicenseType();
		if (!isPageShown()) {
			IntentLauncher.showAppRatingDialog();
		}
	}

	private void updateLicenseType() {
		boolean trial = LicenseStatus.isLicenseExpired();
		mainMenu.onLicenseTypeChanged(LicenseStatus.getLicenseType(), trial);
		for (ModuleStatusPage tile : tiles) {
			tile.getStatusController().onLicenseTypeChanged(LicenseStatus.getLicenseType(), trial);
		}
	}

	/**
	 * Pages are shown only once the page host has its views, that is from onStart on.
	 */
	private void openPath(GuiModuleNavigationPath path) {
		if (!started) {
			pendingPath = path;
			return;
		}
		showPageView(true);
		pageFragment.navigate(path);
	}

	private void showPageView(boolean shown) {
		pageView.setVisibility(shown ? View.VISIBLE : View.GONE);
		menuView.setVisibility(shown ? View.GONE : View.VISIBLE);
	}

	private boolean isPageShown() {
		return pageView.getVisibility() == View.VISIBLE;
	}

	/**
	 * A tile was tapped: its module's page opens, or the premium page when the module needs a
	 * premium licence.
	 */
	@Override
	public void onResult(Page page, Object data) {
		if (data == null) {
			onPremiumRequired();
		} else if (page instanceof NavigationTarget) {
			openPath(((NavigationTarget) page).getNavigationPath());
		}
	}

	@Override
	public void onItemClicked(int resId) {
	}

	@Override
	public void onPremiumRequired() {
		openPath(GuiModuleNavigationPath.standalonePage(PremiumLandingPage.class));
	}

	@Override
	public void onReturnFromActivity() {
		showPageView(false);
	}

	@Override
	public void onBackPressed() {
		if (isPageShown() && pageFragment.getController() != null) {
			pageFragment.handleBack();
		} else if (isPageShown()) {
			onReturnFromActivity();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!externalRequest.onResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(PAGE_SHOWN, isPageShown());
	}

	@Override
	protected void onDestroy() {
		for (ModuleStatusPage tile : tiles) {
			tile.onDetach();
		}
		tiles.clear();
		super.onDestroy();
	}
}
