package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Fixtures.chooseEntry;
import static unnamed.Fixtures.clickOnPage;
import static unnamed.Fixtures.idle;
import static unnamed.Fixtures.licenceServer;
import static unnamed.Fixtures.open;
import static unnamed.Fixtures.openRecordingChannel;
import static unnamed.Fixtures.openWizard;
import static unnamed.Fixtures.page;
import static unnamed.Fixtures.skipResync;
import static unnamed.Fixtures.startMainScreen;
import static unnamed.Fixtures.startWithServer;
import static unnamed.Fixtures.string;
import static unnamed.Fixtures.text;
import static unnamed.Fixtures.type;
import static unnamed.Fixtures.useLicenceServer;
import static unnamed.Fixtures.waitForChange;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.PageActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Licensing as the started app wires it: the activation menu, a method's page through DEXTER to the
 * refusal the progress page shows, the licence state and the premium-only click gate.
 */
@RunWith(RobolectricTestRunner.class)
public class LicensingTest {

	/** Types the email into the free page and presses activate; returns the progress page's detail text once answered. */
	private static String activateFree(String email) throws InterruptedException {
		PageActivity progress = open(ActivationProgressPage.class);
		PageActivity free = open(FreeActivationPage.class);
		type(free, R.id.activation_email, email);
		free.findViewById(R.id.button_right).performClick();
		return waitForChange(progress, R.id.status_detail);
	}

	@Test
	public void activationMenuListsTheOfferedMethodsByGroupAndNoLicence() {
		AppRunner.startCore();
		PageActivity menu = open(ActivationMenu.class);
		List<ModuleAddress> shown = new ArrayList<ModuleAddress>();
		for (MenuItem item : ActivationMenu.getActivationItems(true))
			shown.add(item.getModuleAddress());
		// Extend and renew need a premium licence; a trial, a key or an account can start one.
		assertTrue(page(menu) instanceof ActivationMenu);
		assertTrue(shown.contains(ModuleAddress.FREE_ACTIVATION));
		assertTrue(shown.contains(ModuleAddress.TRIAL_ACTIVATION));
		assertTrue(shown.contains(ModuleAddress.KEY_ACTIVATION));
		assertTrue(shown.contains(ModuleAddress.UP_ACTIVATION));
		assertTrue(shown.contains(ModuleAddress.GOOGLE_PLAY_BUY_NEW_ACTIVATION));
		assertFalse(shown.contains(ModuleAddress.GOOGLE_PLAY_EXTEND_ACTIVATION));
		assertFalse(shown.contains(ModuleAddress.RENEW_ACTIVATION));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.activation_items_menu_new).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.activation_items_menu_existing).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.activation_info_no_license).getVisibility());
	}

	@Test
	public void freeActivationWithoutAServerEndsInTheCommunicationError() throws InterruptedException {
		AppRunner.startCore();
		assertEquals(string(R.string.activation_communication_error_detail), activateFree("user@example.com"));
		assertEquals("user@example.com", SettingsAccessor.getSetting(SettingKey.EMAIL));
		assertEquals(LicenseManager.LicenseType.UNKNOWN, LicenseStatus.getLicenseType());
	}

	@Test
	public void wizardSkipsTheRefusedResyncAndShowsTheChosenMethodsRefusal() throws Exception {
		HttpServer server = licenceServer();
		try {
			PageActivity wizard = startWithServer(server, ActivationWizard.ActivationMode.DEFAULT);
			FlowWizard flow = (FlowWizard) page(wizard);
			assertTrue(flow.getWizard() instanceof ActivationResyncSkipPage);
			// The engine's licence reader refuses the answer with status -1: result 183, mapped to the general text.
			assertEquals(string(R.string.activation_error_00), waitForChange(wizard, R.id.status_detail));
			assertEquals(string(R.string.common_skip), text(wizard, R.id.button_left));
			wizard.findViewById(R.id.button_left).performClick();
			assertTrue(flow.getWizard() instanceof ActivationMenu);

			ViewGroup offered = (ViewGroup) wizard.findViewById(R.id.activation_items_menu_new).findViewById(R.id.list_layout);
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < offered.getChildCount(); i++)
				names.add(((TextView) offered.getChildAt(i).findViewById(R.id.menu_item_name)).getText().toString());
			assertEquals(string(R.string.activation_trial_menu_caption), names.get(0));
			assertTrue(names.contains(string(R.string.activation_google_play_buy_caption)));
			assertFalse(names.contains(string(R.string.activation_google_play_extend_caption)));
			offered.getChildAt(names.indexOf(string(R.string.activation_free_menu_caption))).performClick();
			assertTrue(flow.getWizard() instanceof FreeActivationPage);
			type(wizard, R.id.activation_email, "user@example.com");
			wizard.findViewById(R.id.button_right).performClick();
			assertTrue(flow.getWizard() instanceof ActivationProgressPage);
			assertEquals(string(R.string.activation_error_00), waitForChange(wizard, R.id.status_detail));
			assertEquals(string(R.string.activation_retry), text(wizard, R.id.button_left));
			assertTrue(wizard.findViewById(R.id.button_left).isShown());
			assertEquals(LicenseManager.LicenseType.UNKNOWN, LicenseStatus.getLicenseType());

			// Retry returns to the method, whose activation asks the server again and is refused again.
			wizard.findViewById(R.id.button_left).performClick();
			idle();
			assertTrue(flow.getWizard() instanceof FreeActivationPage);
			wizard.findViewById(R.id.button_right).performClick();
			assertEquals(string(R.string.activation_error_00), waitForChange(wizard, R.id.status_detail));
			wizard.onBackPressed();
			idle();
			assertTrue(flow.getWizard() instanceof FreeActivationPage);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void startupActivationStepWithoutAServerOffersRetryThatReachesOneSetLater() throws Exception {
		AppRunner.startCore();
		PageActivity wizard = openWizard(ActivationWizard.ActivationMode.STARTUP_ACTIVATION);
		assertEquals(string(R.string.activation_communication_error_detail), waitForChange(wizard, R.id.status_detail));
		assertTrue(wizard.findViewById(R.id.button_left).isShown());
		HttpServer server = licenceServer();
		try {
			useLicenceServer(server);
			wizard.findViewById(R.id.button_left).performClick();
			// The server's answer is refused (183), after which Skip leads on through the wizard.
			assertEquals(string(R.string.activation_error_00), waitForChange(wizard, R.id.status_detail));
			assertEquals(string(R.string.common_skip), text(wizard, R.id.button_left));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void settingsLicenceEntryOpensTheWizardWhoseMenuTakesAMethod() throws Exception {
		HttpServer server = licenceServer();
		try {
			MainActivity activity = startMainScreen();
			useLicenceServer(server);
			activity.findViewById(R.id.tile_settings).performClick();
			idle();
			clickOnPage(activity, R.string.gui_page_license);
			waitForChange(activity, R.id.status_detail);
			activity.findViewById(R.id.button_left).performClick();
			idle();
			chooseEntry(activity, R.id.activation_items_menu_new, R.string.activation_free_menu_caption);
			assertTrue(((FlowWizard) page(activity)).getWizard() instanceof FreeActivationPage);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void eachWizardModeStartsAtItsOwnMethod() throws Exception {
		HttpServer server = licenceServer();
		try {
			PageActivity trial = startWithServer(server, ActivationWizard.ActivationMode.FREE_TRIAL);
			assertEquals(TrialActivationPage.class, skipResync(trial).getClass());
			type(trial, R.id.activation_email, "user@example.com");
			trial.findViewById(R.id.button_right).performClick();
			assertTrue(((FlowWizard) page(trial)).getWizard() instanceof ActivationProgressPage);
			assertEquals(string(R.string.activation_error_00), waitForChange(trial, R.id.status_detail));

			PageActivity buy = openWizard(ActivationWizard.ActivationMode.BUY_PREMIUM);
			assertEquals(GooglePlayBuyActivationPage.class, skipResync(buy).getClass());
			assertEquals(string(R.string.activation_google_play_no_items_for_purchase), waitForChange(buy, R.id.status_detail));

			assertEquals(TrialActivationPage.class, skipResync(openWizard(ActivationWizard.ActivationMode.STARTUP_ACTIVATION)).getClass());
			assertEquals(ActivationMenu.class, skipResync(openWizard(ActivationWizard.ActivationMode.ACTIVATION_AFTER_EXPIRE)).getClass());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void errorMapperMapsTheLicenceStatusModuloThousandAndFallsBackOutsideItsTable() {
		assertEquals(R.string.activation_error_01, ActivationErrorMapper.getErrorMessageId(21002));
		assertEquals(R.string.activation_error_07, ActivationErrorMapper.getErrorMessageId(17));
		assertEquals(R.string.activation_error_08, ActivationErrorMapper.getErrorMessageId(1112));
		assertEquals(R.string.activation_error_00, ActivationErrorMapper.getErrorMessageId(21999));
		assertEquals(R.string.activation_error_00, ActivationErrorMapper.getErrorMessageId(-1));
	}

	@Test
	public void licenceTypeModuleTellsAUiChannelTheTypeAndDexterKeepsNoLicence() {
		AppRunner.startCore();
		List<ReplyMessage> replies = new ArrayList<ReplyMessage>();
		ModuleChannel channel = openRecordingChannel(LicensingTest.class, replies);
		channel.sendCommand(ModuleAddress.LICENSE_TYPE, CmdCode.UI_CHANNEL_INIT);
		assertEquals(ReplyCmdCode.LICENSE_TYPE_CHANGED, replies.get(0).getCode());
		assertEquals(LicenseManager.LicenseType.UNKNOWN, replies.get(0).getData());
		assertEquals(Boolean.FALSE, CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.ACTIVATION_GET_IN_PROGRESS).getResult());
		assertFalse(LicenseStatus.isLicenseValid());
		assertFalse(LicenseStatus.hasLicense());
	}

	@Test
	public void premiumOnlySwitchOpensThePremiumLandingPage() {
		AppRunner.startCore();
		PageActivity page = open(AutomaticScansPage.class);
		boolean before = SettingsAccessor.getSetting(SettingKey.SCHEDULED_SCAN_ENABLED).booleanValue();
		page.findViewById(R.id.antivirus_scheduled_enabled).performClick();
		idle();
		assertEquals(before, SettingsAccessor.getSetting(SettingKey.SCHEDULED_SCAN_ENABLED).booleanValue());
		assertTrue(page(page) instanceof PremiumLandingPage);
		// With no licence the trial is offered; it opens the activation wizard.
		View trial = page.findViewById(R.id.try_premium_button);
		assertEquals(View.VISIBLE, trial.getVisibility());
		trial.performClick();
		idle();
		assertTrue(page(page) instanceof ActivationWizard);
	}
}
