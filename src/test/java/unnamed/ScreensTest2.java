package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Fixtures.clickOnPage;
import static unnamed.Fixtures.findText;
import static unnamed.Fixtures.idle;
import static unnamed.Fixtures.page;
import static unnamed.Fixtures.startMainScreen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.DialogActivity;
import com.quanorix.ems2.gui.ExternalActionsActivity;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start-up wizard walked through, the dialogs and small screens, the global status and the
 * settings export.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest2 {

	private static ModulePage step(MainActivity activity) {
		return ((FlowWizard) page(activity)).getWizard();
	}

	private static void click(MainActivity activity, int button, int label) {
		Button view = (Button) activity.findViewById(button);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(activity.getString(label), view.getText().toString());
		view.performClick();
		idle();
	}

	@Test
	public void wizardRunsFromTheEulaThroughItsChoicesToActivation() {
		MainActivity activity = (MainActivity) AppRunner.start();
		assertTrue(step(activity) instanceof EulaPage);
		// The LiveGrid and unwanted-apps steps show only where their settings hold.
		SettingsAccessor.setSetting(SettingKey.LIVE_GRID_ENABLED, true);
		SettingsAccessor.setSetting(SettingKey.DETECT_UNWANTED_APPS, true);
		click(activity, R.id.button_right, R.string.startup_accept);
		assertTrue(SettingsAccessor.getSetting(SettingKey.CLOUD_HASHES_PENDING));
		// No other security product is found, so that step passes by itself.
		assertTrue(step(activity) instanceof LiveGridPage);
		click(activity, R.id.button_right, R.string.common_next);
		assertTrue(step(activity) instanceof UnwantedAppsPage);
		click(activity, R.id.button_right, R.string.common_next);
		// Activation waits for the licence server, which refuses: the wizard stops here unfinished.
		assertTrue(step(activity) instanceof ActivationProgressPage);
		assertFalse(SettingsAccessor.getSetting(SettingKey.STARTUP_WIZARD_COMPLETED));
	}

	@Test
	public void decliningTheEulaLeavesTheWizardUnfinished() {
		MainActivity activity = (MainActivity) AppRunner.start();
		click(activity, R.id.button_left, R.string.startup_decline);
		assertFalse(page(activity) instanceof FlowWizard);
		assertFalse(SettingsAccessor.getSetting(SettingKey.CLOUD_HASHES_PENDING));
		assertFalse(SettingsAccessor.getSetting(SettingKey.STARTUP_WIZARD_COMPLETED));
	}

	@Test
	public void aLaunchThatIgnoresWizardsOpensItsPage() {
		AppRunner.startCore();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("IGNORE_WIZARDS", true);
		intent.putExtra("DETAIL_PAGE_LOADER", GuiModuleNavigationPath.standalonePage(PremiumLandingPage.class));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		assertTrue(page(activity) instanceof PremiumLandingPage);
	}

	@Test
	public void scanLevelPickerStoresThePickedLevel() {
		MainActivity activity = startMainScreen();
		activity.findViewById(R.id.tile_antivirus).performClick();
		idle();
		activity.findViewById(R.id.scan_level).performClick();
		idle();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		View row = findText(picker.getWindow().getDecorView(), activity.getString(R.string.antivirus_scan_level_deep));
		clickRow(row);
		idle();
		assertFalse(picker.isShowing());
		assertEquals(Integer.valueOf(2), SettingsAccessor.getSetting(SettingKey.ON_DEMAND_SCAN_LEVEL));
	}

	@Test
	public void aSectionOpenedAgainAfterBackingOutShowsItsRootPage() {
		MainActivity activity = startMainScreen();
		activity.findViewById(R.id.tile_antivirus).performClick();
		idle();
		activity.onBackPressed();
		idle();
		activity.findViewById(R.id.tile_antivirus).performClick();
		idle();
		assertTrue(page(activity) instanceof AntivirusPage);
	}

	@Test
	public void dayOfWeekPickerStoresTheDaysTicked() {
		MainActivity activity = startMainScreen();
		activity.findViewById(R.id.tile_antivirus).performClick();
		idle();
		int before = SettingsAccessor.getSetting(SettingKey.SCHEDULED_SCAN_DAYS);
		activity.findViewById(R.id.day_0).performClick();
		int once = SettingsAccessor.getSetting(SettingKey.SCHEDULED_SCAN_DAYS);
		assertEquals(1, Integer.bitCount(once ^ before));
		activity.findViewById(R.id.day_0).performClick();
		assertEquals(before, (int) SettingsAccessor.getSetting(SettingKey.SCHEDULED_SCAN_DAYS));
	}

	@Test
	public void deletingTheInsertedSimFromTheTrustedOnesAsksFirst() {
		AppRunner.startCore();
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf(telephony).setSubscriberId("230011234567890");
		SettingsAccessor.addSettingItem(SettingKey.TRUSTED_SIMS, new TrustedSim("Mine", "230011234567890"));
		MainActivity activity = startMainScreen();
		activity.findViewById(R.id.tile_antitheft).performClick();
		idle();
		clickOnPage(activity, R.string.gui_page_trusted_sim);
		// Nothing in the screens enters the list's selection mode yet: the test enters it.
		AntitheftTrustedSimListPage list = (AntitheftTrustedSimListPage) page(activity);
		list.getFragment().getPageHost().setState(PageTitle.State.SELECTING_ITEMS);
		list.getListController().setSelectionEnabled(true);
		clickRow(findText(activity.findViewById(R.id.page_host), "Mine"));
		list.onAction(ActionButton.DELETE_BUTTON);
		idle();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		assertEquals(1, SettingsAccessor.getSettingList(SettingKey.TRUSTED_SIMS).size());
		confirm.findViewById(R.id.delete_button).performClick();
		idle();
		assertFalse(confirm.isShowing());
		assertTrue(SettingsAccessor.getSettingList(SettingKey.TRUSTED_SIMS).isEmpty());
	}

	@Test
	public void fileProblemDialogTellsTheReasonAndClosesOnOk() {
		AppRunner.startCore();
		// As the quarantine module reports a file it could not move.
		IntentLauncher.showFileProblem(new FileProblemInfo(FileManipulationProblem.QUARANTINE_FILE_FAILED_FULL_QUARANTINE, "a.apk"));
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, nextStarted()).setup().get();
		assertTrue(findText(dialog.getWindow().getDecorView(),
				dialog.getString(R.string.quarantine_file_failed_full_quarantine_description, "a.apk")) != null);
		dialog.findViewById(R.id.ok_button).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void ratingPromptStopsAtTheLicenceGateAndItsDialogTakesStars() {
		AppRunner.startCore();
		SettingsAccessor.setSetting(SettingKey.RATING_STATE, 1);
		CommandMessage tried = CommandDispatcher.sendCommand(ModuleAddress.APP_STORE_RATING, CmdCode.APP_STORE_RATING_TRY_SHOW_DIALOG);
		idle();
		assertNull(tried.getResult());
		assertNull(nextStarted());
		assertEquals(Integer.valueOf(1), SettingsAccessor.getSetting(SettingKey.RATING_STATE));

		// The module's own way to the prompt, shown as it would be past the gate.
		DeviceController.showRatingDialog();
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, nextStarted()).setup().get();
		dialog.findViewById(R.id.star4).performClick();
		assertTrue(((CheckBox) dialog.findViewById(R.id.star1)).isChecked());
		assertTrue(((CheckBox) dialog.findViewById(R.id.star4)).isChecked());
		assertFalse(((CheckBox) dialog.findViewById(R.id.star5)).isChecked());
		dialog.findViewById(R.id.cancel_button).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void repairPageLeadsToTheCustomerCareMenu() {
		MainActivity activity = startMainScreen();
		activity.findViewById(R.id.tile_settings).performClick();
		idle();
		clickOnPage(activity, R.string.repair);
		assertTrue(page(activity) instanceof RepairPage);
		activity.findViewById(R.id.menu_item_customer_care).performClick();
		idle();
		assertTrue(page(activity) instanceof CustomerCarePage);
		clickRow(findText(activity.findViewById(R.id.page_host), activity.getString(R.string.customer_care_knowledge_base)));
		idle();
		assertTrue(page(activity) instanceof KnowledgeBasePage);
	}

	@Test
	public void purchaseLinkOpensThePremiumPage() {
		AppRunner.startCore();
		SettingsAccessor.setSetting(SettingKey.STARTUP_WIZARD_COMPLETED, true);
		ExternalActionsActivity link = Robolectric.buildActivity(ExternalActionsActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("ems://purchase"))).setup().get();
		idle();
		assertTrue(link.isFinishing());
		assertNull(link.getIntent().getData());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
		idle();
		assertTrue(page(activity) instanceof PremiumLandingPage);
	}

	@Test
	public void globalStatusFollowsTheLicenceStateWhileTheGateKeepsOtherNewsOut() {
		AppRunner.startCore();
		final List<Object> heard = new ArrayList<Object>();
		ModuleChannel channel = ChannelRegistry.create(ScreensTest2.class, new ChannelRegistry.ReplyListener() {
			@Override
			public void onReplyReceived(ReplyMessage reply) {
				if (reply.getCode() == ReplyCmdCode.GLOBAL_STATUS_MODULE_CHANGED)
					heard.add(reply.getData());
			}
		});
		// No licence is had here: the licence module has reported it missing.
		assertEquals(GlobalStatus.LICENSE_EXPIRED, channel.sendCommand(ModuleAddress.GLOBAL_STATUS, CmdCode.UI_CHANNEL_INIT).getResult());

		// Threats, scans and database age are news that needs the free tier: the gate drops them.
		assertNull(CommandDispatcher.sendCommand(ModuleAddress.GLOBAL_STATUS, CmdCode.ANTIVIRUS_ANY_UNRESOLVED_THREADS).getResult());
		CommandDispatcher.sendCommand(ModuleAddress.GLOBAL_STATUS, CmdCode.LICENSE_STATE_CHANGED, ValidityState.EXPIRE_SOON);
		CommandDispatcher.sendCommand(ModuleAddress.GLOBAL_STATUS, CmdCode.LICENSE_STATE_CHANGED, ValidityState.MISSING);
		idle();
		assertEquals(Arrays.<Object>asList(GlobalStatus.LICENSE_WILL_EXPIRE_SOON, GlobalStatus.LICENSE_EXPIRED), heard);
		channel.release();
	}

	@Test
	public void settingsExportFromTheSettingsPageStopsAtTheLicenceGate() throws InterruptedException {
		MainActivity activity = startMainScreen();
		activity.findViewById(R.id.tile_settings).performClick();
		idle();
		click(activity, R.id.button_right, R.string.settings_export);
		Thread.sleep(100);
		idle();
		String directory = ExportPaths.getExportPath();
		assertTrue(directory == null || !new File(directory, "settings.xml").exists());
		assertTrue(page(activity) instanceof SettingsPage);
	}

	/** Clicks the list row that holds the view. */
	private static void clickRow(View view) {
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		idle();
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
