package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.PageActivity;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The activation methods beyond the free one, each from its page to the refusal or unpaid answer.
 */
@RunWith(RobolectricTestRunner.class)
public class LicensingTest2 {

	private static PageActivity open(Class<?> page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class);
		intent.putExtra("DETAIL_PAGE_LOADER", GuiModuleNavigationPath.standalonePage(page));
		PageActivity activity = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(PageActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static void type(PageActivity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private static String waitForChange(PageActivity activity, int id, String before) throws InterruptedException {
		for (int i = 0; i < 200 && before.equals(text(activity, id)); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return text(activity, id);
	}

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
			assertEquals(string(R.string.activation_google_play_no_items_for_purchase),
					waitForChange(buy, R.id.status_detail, text(buy, R.id.status_detail)));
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
