package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Fixtures.open;
import static unnamed.Fixtures.string;
import static unnamed.Fixtures.text;
import static unnamed.Fixtures.type;
import static unnamed.Fixtures.waitForChange;

import com.android.vending.billing.IInAppBillingService;
import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.PageActivity;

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

	@Test
	public void keyUsernameAndRenewPagesEndInTheCommunicationError() throws InterruptedException {
		AppRunner.startCore();
		String refused = string(R.string.activation_communication_error_detail);

		PageActivity progress = open(ActivationProgressPage.class);
		PageActivity key = open(KeyActivationPage.class);
		type(key, R.id.activation_key, "KEY");
		type(key, R.id.activation_email, "user@");
		assertFalse(key.findViewById(R.id.button_right).isEnabled());
		type(key, R.id.activation_email, "user@example.com");
		assertTrue(key.findViewById(R.id.button_right).isEnabled());
		assertEquals(refused, activate(progress, key));

		progress = open(ActivationProgressPage.class);
		PageActivity user = open(UsernameActivationPage.class);
		type(user, R.id.activation_username, "user");
		type(user, R.id.activation_password, "secret");
		assertEquals(refused, activate(progress, user));

		progress = open(ActivationProgressPage.class);
		PageActivity renew = open(ExtendLicensePage.class);
		type(renew, R.id.activation_renew_key, "KEY");
		assertEquals(refused, activate(progress, renew));
		assertEquals(LicenseManager.LicenseType.UNKNOWN, LicenseStatus.getLicenseType());
	}
}
