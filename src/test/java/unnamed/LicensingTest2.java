package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Fixtures.chooseEntry;
import static unnamed.Fixtures.licenceServer;
import static unnamed.Fixtures.open;
import static unnamed.Fixtures.openWizard;
import static unnamed.Fixtures.page;
import static unnamed.Fixtures.skipResync;
import static unnamed.Fixtures.startWithServer;
import static unnamed.Fixtures.string;
import static unnamed.Fixtures.text;
import static unnamed.Fixtures.type;
import static unnamed.Fixtures.waitForChange;

import com.android.vending.billing.IInAppBillingService;
import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.PageActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The activation methods beyond the free one, each from its page to the refusal or unpaid answer.
 */
@RunWith(RobolectricTestRunner.class)
public class LicensingTest2 {

	/** Presses the method page's activate button and returns what the progress page then shows. */
	private static String activate(PageActivity progress, PageActivity page) throws InterruptedException {
		String waiting = text(progress, R.id.status_detail);
		page.findViewById(R.id.button_right).performClick();
		return waitForChange(progress, R.id.status_detail, waiting);
	}

	@Test
	public void paidGooglePlayPurchaseThatCannotBeVerifiedEndsInTheRefusal() throws InterruptedException {
		AppRunner.startCore();
		// The product configuration has no public key, so the signature of this purchase cannot be checked.
		IInAppBillingService.Stub.setPaidForTest("{\"packageName\":\"com.quanorix.ems2\",\"productId\":\"premium_new\","
				+ "\"purchaseTime\":1,\"purchaseToken\":\"t\"}", "c2lnbmF0dXJl");
		try {
			PageActivity buy = open(GooglePlayBuyActivationPage.class);
			assertEquals(string(R.string.activation_google_play_no_items_for_purchase), waitForChange(buy, R.id.status_detail));
			assertEquals(0L, SettingsAccessor.getSetting(SettingKey.PURCHASE_TIME).longValue());
			assertEquals(LicenseManager.LicenseType.UNKNOWN, LicenseStatus.getLicenseType());
		} finally {
			IInAppBillingService.Stub.setPaidForTest(null, null);
		}
	}

	/** Presses the wizard's activate button and returns the refusal its progress step then shows. */
	private static String activateInWizard(PageActivity wizard) throws InterruptedException {
		wizard.findViewById(R.id.button_right).performClick();
		assertTrue(((FlowWizard) page(wizard)).getWizard() instanceof ActivationProgressPage);
		return waitForChange(wizard, R.id.status_detail);
	}

	@Test
	public void keyAndAccountFromTheMenuAndRenewByKeyEndInTheRefusal() throws Exception {
		HttpServer server = licenceServer();
		try {
			PageActivity wizard = startWithServer(server, ActivationWizard.ActivationMode.DEFAULT);
			skipResync(wizard);
			chooseEntry(wizard, R.id.activation_items_menu_existing, R.string.activation_key_menu_caption);
			assertTrue(((FlowWizard) page(wizard)).getWizard() instanceof KeyActivationPage);
			// The key page's watchers let it activate only with a key and a well-formed email.
			type(wizard, R.id.activation_key, "KEY");
			type(wizard, R.id.activation_email, "user@");
			assertFalse(wizard.findViewById(R.id.button_right).isEnabled());
			type(wizard, R.id.activation_email, "user@example.com");
			assertTrue(wizard.findViewById(R.id.button_right).isEnabled());

			String refused = string(R.string.activation_error_00);
			assertEquals(refused, activateInWizard(wizard));

			wizard = openWizard(ActivationWizard.ActivationMode.DEFAULT);
			skipResync(wizard);
			chooseEntry(wizard, R.id.activation_items_menu_existing, R.string.activation_up_menu_caption);
			type(wizard, R.id.activation_username, "user");
			type(wizard, R.id.activation_password, "secret");
			assertEquals(refused, activateInWizard(wizard));

			// Renewing needs a premium licence, so its entry is not listed; its page still ends in the refusal.
			PageActivity progress = open(ActivationProgressPage.class);
			PageActivity renew = open(ExtendLicensePage.class);
			type(renew, R.id.activation_renew_key, "KEY");
			assertEquals(refused, activate(progress, renew));
			assertEquals(LicenseManager.LicenseType.UNKNOWN, LicenseStatus.getLicenseType());
		} finally {
			server.stop(0);
		}
	}
}
