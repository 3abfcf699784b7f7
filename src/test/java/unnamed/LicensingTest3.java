package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Fixtures.chooseEntry;
import static unnamed.Fixtures.idle;
import static unnamed.Fixtures.licenceServer;
import static unnamed.Fixtures.open;
import static unnamed.Fixtures.openWizard;
import static unnamed.Fixtures.page;
import static unnamed.Fixtures.receiveSms;
import static unnamed.Fixtures.skipResync;
import static unnamed.Fixtures.string;
import static unnamed.Fixtures.text;
import static unnamed.Fixtures.type;
import static unnamed.Fixtures.useLicenceServer;
import static unnamed.Fixtures.waitForChange;

import android.content.Intent;
import android.util.Base64;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.PageActivity;
import com.quanorix.ems2.nativeapi.common.SecurityModule;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The telecom SMS credentials, typed or received, and the web buy link, as the started app wires them.
 */
@RunWith(RobolectricTestRunner.class)
public class LicensingTest3 {

	/** The token a telecom sends: the credentials put through the engine's transform, in Base64. */
	private static String token(String credentials) {
		byte[] plain = Base64.encode(credentials.getBytes(), Base64.NO_WRAP);
		return Base64.encodeToString(SecurityModule.decode(plain), Base64.NO_WRAP);
	}

	@Test
	public void telecomSmsCredentialsReceivedOrTypedEndInTheCommunicationError() throws InterruptedException {
		AppRunner.startCore();
		String refused = string(R.string.activation_communication_error_detail);
		PageActivity page = open(TelecomSmsActivationPage.class);
		String asked = text(page, R.id.status_detail);
		assertEquals(string(R.string.activation_telecom_sms_enter_code), asked);

		// An SMS that is no telecom's goes on; the telecom's is taken and activates at once.
		assertTrue(receiveSms("hello"));
		assertFalse(receiveSms("eset " + token("user|secret")));
		assertEquals(refused, waitForChange(page, R.id.status_detail, asked));

		type(page, R.id.activation_sms_code, token("user|secret"));
		page.findViewById(R.id.button_right).performClick();
		assertEquals(string(R.string.activation_please_wait), text(page, R.id.status_detail));
		assertEquals(refused, waitForChange(page, R.id.status_detail, string(R.string.activation_please_wait)));
		assertEquals(LicenseManager.LicenseType.UNKNOWN, LicenseStatus.getLicenseType());
	}

	@Test
	public void aTypedCodeThatHoldsNoCredentialsLeavesTheCodeFieldOpen() {
		AppRunner.startCore();
		PageActivity page = open(TelecomSmsActivationPage.class);
		type(page, R.id.activation_sms_code, "123456");
		page.findViewById(R.id.button_right).performClick();
		idle();
		// No activation starts, so the page asks for the code again instead of waiting.
		assertEquals(string(R.string.activation_telecom_sms_enter_code), text(page, R.id.status_detail));
		assertTrue(page.findViewById(R.id.activation_sms_code).isEnabled());
	}

	@Test
	public void webBuyAndUninstallFromTheWizardsMenuOpenTheShopAndTheSystemsUninstaller() throws Exception {
		HttpServer server = licenceServer();
		AppRunner.startCore();
		SettingsAccessor.setSetting(SettingKey.LANGUAGE_CODE, "de");
		SettingsAccessor.setSetting(SettingKey.SHOW_UNINSTALL_FOR_UNREGISTERED, true);
		useLicenceServer(server);
		PageActivity wizard = openWizard(ActivationWizard.ActivationMode.DEFAULT);
		skipResync(wizard);

		chooseEntry(wizard, R.id.activation_items_menu_new, R.string.activation_third_party_subscribe_caption);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://shop.example.com/buy?product=" + ProductInfoProvider.getProductInfo().getProductCode(LicenseManager.LicenseType.PREMIUM)
				+ "&lang=de", opened.getDataString());

		// The uninstall entry, which the setting lists, has the uninstall monitor's worker ask the system to
		// remove the app, and returns to the menu.
		wizard.onBackPressed();
		idle();
		chooseEntry(wizard, R.id.activation_items_menu_others, R.string.menu_uninstall);
		opened = null;
		for (int i = 0; i < 200 && opened == null; i++) {
			Fixtures.settle(1);
			opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_DELETE, opened.getAction());
		assertEquals("package:com.quanorix.ems2", opened.getDataString());
		assertTrue(((FlowWizard) page(wizard)).getWizard() instanceof ActivationMenu);
		server.stop(0);
	}

	@Test
	public void premiumExpiredPageIsNotedAsSeenAndNoThanksOptsOut() {
		AppRunner.startCore();
		PageActivity page = open(PremiumExpiredPage.class);
		// Seen once, the monitoring module lists it no more until a premium activation resets it.
		assertTrue(SettingsAccessor.getSetting(SettingKey.PREMIUM_EXPIRED_NOTIFICATION_SHOWN));
		assertFalse(SettingsAccessor.getSetting(SettingKey.USER_DOES_NOT_WANT_PREMIUM));
		page.findViewById(R.id.no_thanks_button).performClick();
		idle();
		assertTrue(SettingsAccessor.getSetting(SettingKey.USER_DOES_NOT_WANT_PREMIUM));
	}

	@Test
	public void amazonBuildsBuyAndExtendEndInTheUnpaidAnswer() throws InterruptedException {
		AppRunner.startCore();
		// The Amazon store's build runs this registrar for its activation menu.
		new ActivationMenuRegistrar().init();
		String none = string(R.string.activation_amazon_no_items_for_purchase);
		PageActivity buy = open(AmazonBuyActivationPage.class);
		assertEquals(none, waitForChange(buy, R.id.status_detail));
		PageActivity extend = open(AmazonExtendActivationPage.class);
		assertEquals(none, waitForChange(extend, R.id.status_detail));
		assertEquals(LicenseManager.LicenseType.UNKNOWN, LicenseStatus.getLicenseType());
	}
}
