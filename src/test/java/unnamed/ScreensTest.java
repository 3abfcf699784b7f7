package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The screens as a user reaches them from the main menu: tiles, page stacks, the lock view, help,
 * and the start-up wizard's first step.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app as the launcher does, once the start-up wizard has been completed. */
	static MainActivity start() {
		AppRunner.startCore();
		SettingsAccessor.setSetting(SettingKey.STARTUP_WIZARD_COMPLETED, true);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		idle();
		return activity;
	}

	private static ModulePage page(MainActivity activity) {
		return ((PageFragment) activity.getSupportFragmentManager().findFragmentByTag("PAGE_FRAGMENT")).getController();
	}

	private static boolean menuShown(MainActivity activity) {
		return activity.findViewById(R.id.main_menu).getVisibility() == View.VISIBLE;
	}

	static View findText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void tileOpensItsSectionAndBackReturnsToTheMenu() {
		MainActivity activity = start();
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
		AppRunner.startCore();
		SettingsAccessor.setSetting(SettingKey.STARTUP_WIZARD_COMPLETED, true);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		controller.get().findViewById(R.id.tile_antivirus).performClick();
		idle();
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
		MainActivity activity = start();
		activity.findViewById(R.id.tile_antispam).performClick();
		idle();
		assertTrue(page(activity) instanceof PremiumLandingPage);
	}

	@Test
	public void lockViewRefusesAWrongPasswordAndOpensOnTheRightOne() {
		MainActivity activity = start();
		PasswordSettings.savePassword("secret1", "hint", false);
		CommandDispatcher.sendCommand(ModuleAddress.PASSWORD_PROTECTION, CmdCode.LEAVE_SESSION);
		activity.findViewById(R.id.tile_antitheft).performClick();
		idle();
		findText(activity.findViewById(R.id.page_host), activity.getString(R.string.gui_page_trusted_sim)).performClick();
		idle();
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
		MainActivity activity = start();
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
}
