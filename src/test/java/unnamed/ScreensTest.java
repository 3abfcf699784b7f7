package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Fixtures.clickOnPage;
import static unnamed.Fixtures.findText;
import static unnamed.Fixtures.idle;
import static unnamed.Fixtures.openAntitheftPage;
import static unnamed.Fixtures.openSection;
import static unnamed.Fixtures.page;
import static unnamed.Fixtures.settle;
import static unnamed.Fixtures.startMainScreen;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The screens as a user reaches them from the main menu: tiles, page stacks, the lock view, help,
 * the title bar's actions, the repair page's uninstall, the rating prompt and the start-up
 * wizard's first step.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static boolean menuShown(MainActivity activity) {
		return activity.findViewById(R.id.main_menu).getVisibility() == View.VISIBLE;
	}

	@Test
	public void tileOpensItsSectionAndBackReturnsToTheMenu() {
		MainActivity activity = startMainScreen();
		activity.findViewById(R.id.tile_antitheft).performClick();
		idle();
		assertTrue(page(activity) instanceof AntiTheftPage);
		assertFalse(menuShown(activity));

		activity.onBackPressed();
		idle();
		assertTrue(menuShown(activity));
	}

	@Test
	public void sectionStackSurvivesRecreation() {
		ActivityController<MainActivity> controller = openSection(R.id.tile_antivirus);
		controller.get().findViewById(R.id.quarantine).performClick();
		idle();
		Class<?> subPage = page(controller.get()).getClass();
		assertFalse(subPage == AntivirusPage.class);

		controller.recreate();
		idle();
		assertEquals(subPage, page(controller.get()).getClass());
		controller.get().onBackPressed();
		idle();
		assertTrue(page(controller.get()) instanceof AntivirusPage);
	}

	@Test
	public void premiumOnlyTileOpensThePremiumPageWithoutALicence() {
		MainActivity activity = startMainScreen();
		activity.findViewById(R.id.tile_antispam).performClick();
		idle();
		assertTrue(page(activity) instanceof PremiumLandingPage);
	}

	@Test
	public void lockViewRefusesAWrongPasswordAndOpensOnTheRightOne() {
		MainActivity activity = startMainScreen();
		PasswordSettings.savePassword("secret1", "hint", false);
		CommandDispatcher.sendCommand(ModuleAddress.PASSWORD_PROTECTION, CmdCode.LEAVE_SESSION);
		activity.findViewById(R.id.tile_antitheft).performClick();
		idle();
		clickOnPage(activity, R.string.gui_page_trusted_sim);
		assertTrue(page(activity) instanceof AntitheftTrustedSimListPage);

		EditText password = (EditText) activity.findViewById(R.id.page_locked_password);
		password.setText("wrong");
		activity.findViewById(R.id.button_right).performClick();
		idle();
		assertNotNull(activity.findViewById(R.id.page_locked_password));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.incorrect_password).getVisibility());

		((EditText) activity.findViewById(R.id.page_locked_password)).setText("secret1");
		activity.findViewById(R.id.button_right).performClick();
		idle();
		assertEquals(null, activity.findViewById(R.id.page_locked_password));
	}

	@Test
	public void helpActionOpensThePagesHelp() {
		MainActivity activity = startMainScreen();
		activity.findViewById(R.id.tile_antivirus).performClick();
		idle();
		findText(activity.findViewById(R.id.page_title_actions), activity.getString(R.string.menu_help)).performClick();
		idle();
		assertTrue(page(activity) instanceof HelpPage);
		// The help page is served from the raw resource of its name, not from the asset URL.
		org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL loaded =
				shadowOf((android.webkit.WebView) activity.findViewById(R.id.help_web_view)).getLastLoadDataWithBaseURL();
		assertTrue(loaded.historyUrl, loaded.historyUrl.endsWith("help_antivirus.htm"));
		assertEquals(AppResources.getRawText("help_antivirus"), loaded.data);
		assertFalse(loaded.data.isEmpty());
	}

	@Test
	public void firstStartShowsTheStartupWizardsEulaStep() {
		MainActivity activity = (MainActivity) AppRunner.start();
		assertTrue(page(activity) instanceof StartupWizardPage);
		assertTrue(((FlowWizard) page(activity)).getWizard() instanceof EulaPage);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.eula_country).getVisibility());
	}

	@Test
	public void trustedSimListsAddActionShowsItsWord() {
		MainActivity activity = openAntitheftPage(R.string.gui_page_trusted_sim);
		assertTrue(page(activity) instanceof AntitheftTrustedSimListPage);
		assertNotNull(findText(activity.findViewById(R.id.page_title_actions), activity.getString(R.string.common_add)));
	}

	@Test
	public void repairPagesUninstallHasTheUninstallMonitorAskTheSystemToRemoveTheApp() {
		MainActivity activity = startMainScreen();
		activity.findViewById(R.id.tile_settings).performClick();
		idle();
		clickOnPage(activity, R.string.repair);
		activity.findViewById(R.id.menu_item_uninstall).performClick();
		idle();
		assertTrue(page(activity) instanceof RepairPage);
		// The uninstall monitor's task asks the system on its worker.
		Intent uninstall = null;
		for (int i = 0; i < 200 && uninstall == null; i++) {
			settle(1);
			uninstall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.quanorix.ems2", uninstall.getDataString());
	}

	@Test
	public void mainScreenOffersTheRatingPromptSevenDaysAfterTheFirstStart() throws Exception {
		// The show time the first start wrote, seven days ahead of it, has come.
		new SettingsStorage().write(SettingKey.RATING_DATE, System.currentTimeMillis() - 1000);
		AppRunner.startCore();
		SettingsAccessor.setSetting(SettingKey.STARTUP_WIZARD_COMPLETED, true);
		// The try stops at the licence gate; it is handed to the module as past it.
		Fixtures.recordBus(CmdCode.APP_STORE_RATING_TRY_SHOW_DIALOG);
		Robolectric.buildActivity(MainActivity.class).setup();
		idle();

		Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AppRatingDialog.class, prompt.getSerializableExtra("DETACHED_DIALOG_NAME"));
	}
}
