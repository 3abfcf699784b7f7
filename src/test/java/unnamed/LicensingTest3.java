package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.PageActivity;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;
import com.quanorix.ems2.nativeapi.common.SecurityModule;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

/**
 * The telecom SMS credentials, typed or received, and the web buy link, as the started app wires them.
 */
@RunWith(RobolectricTestRunner.class)
public class LicensingTest3 {

	private static PageActivity open(GuiModuleNavigationPath path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class);
		intent.putExtra("DETAIL_PAGE_LOADER", path);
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

	private static String waitForChange(PageActivity activity, int id, String before) throws InterruptedException {
		for (int i = 0; i < 200 && before.equals(text(activity, id)); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return text(activity, id);
	}

	/** The token a telecom sends: the credentials put through the engine's transform, in Base64. */
	private static String token(String credentials) {
		byte[] plain = Base64.encode(credentials.getBytes(), Base64.NO_WRAP);
		return Base64.encodeToString(SecurityModule.decode(plain), Base64.NO_WRAP);
	}

	private static byte[] deliverPdu(String text) {
		StringBuilder hex = new StringBuilder("07911326040000F0040B911346610089F6000020806291731408");
		hex.append(String.format("%02X", text.length()));
		int bits = 0;
		int acc = 0;
		for (char c : text.toCharArray()) {
			acc |= (c & 0x7F) << bits;
			for (bits += 7; bits >= 8; bits -= 8, acc >>>= 8) {
				hex.append(String.format("%02X", acc & 0xFF));
			}
		}
		if (bits > 0) {
			hex.append(String.format("%02X", acc & 0xFF));
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/** Sends an incoming SMS; returns whether it went on past the app to the inbox. */
	private static boolean receiveSms(String text) {
		final boolean[] delivered = new boolean[1];
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { deliverPdu(text) });
		sms.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(sms, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				delivered[0] = !getAbortBroadcast();
			}
		}, null, Activity.RESULT_OK, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		return delivered[0];
	}

	@Test
	public void telecomSmsCredentialsReceivedOrTypedEndInTheCommunicationError() throws InterruptedException {
		AppRunner.startCore();
		String refused = string(R.string.activation_communication_error_detail);
		PageActivity page = open(GuiModuleNavigationPath.standalonePage(TelecomSmsActivationPage.class));
		String asked = text(page, R.id.status_detail);
		assertEquals(string(R.string.activation_telecom_sms_enter_code), asked);

		// An SMS that is no telecom's goes on; the telecom's is taken and activates at once.
		assertTrue(receiveSms("hello"));
		assertFalse(receiveSms("eset " + token("user|secret")));
		assertEquals(refused, waitForChange(page, R.id.status_detail, asked));

		((EditText) page.findViewById(R.id.activation_sms_code)).setText(token("user|secret"));
		page.findViewById(R.id.button_right).performClick();
		assertEquals(string(R.string.activation_please_wait), text(page, R.id.status_detail));
		assertEquals(refused, waitForChange(page, R.id.status_detail, string(R.string.activation_please_wait)));
		assertEquals(LicenseManager.LicenseType.UNKNOWN, LicenseStatus.getLicenseType());
	}

	@Test
	public void webBuyAndUninstallFromTheWizardsMenuOpenTheShopAndTheSystemsUninstaller() throws Exception {
		AppRunner.startCore();
		// A licence server whose answer is no signed licence, so the wizard's resync fails and can be skipped.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 1);
			exchange.getResponseBody().write('x');
			exchange.close();
		});
		server.start();
		SettingsAccessor.setSetting(SettingKey.LANGUAGE_CODE, "de");
		SettingsAccessor.setSetting(SettingKey.SHOW_UNINSTALL_FOR_UNREGISTERED, true);
		SettingsAccessor.setSetting(SettingKey.ACTIVATION_SERVER_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		PageActivity wizard = open(GuiModuleNavigationPath.standalonePage(ActivationWizard.class,
				ActivationWizard.createArguments(ActivationWizard.ActivationMode.DEFAULT)));
		waitForChange(wizard, R.id.status_detail, text(wizard, R.id.status_detail));
		wizard.findViewById(R.id.button_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup offered = (ViewGroup) wizard.findViewById(R.id.activation_items_menu_new).findViewById(R.id.list_layout);
		String caption = string(R.string.activation_third_party_subscribe_caption);
		for (int i = 0; i < offered.getChildCount(); i++) {
			if (caption.equals(((TextView) offered.getChildAt(i).findViewById(R.id.menu_item_name)).getText().toString()))
				offered.getChildAt(i).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://shop.example.com/buy?product=" + ProductInfoProvider.getProductInfo().getProductCode(LicenseManager.LicenseType.PREMIUM)
				+ "&lang=de", opened.getDataString());

		// The uninstall entry, which the setting lists, asks the system to remove the app and returns to the menu.
		wizard.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup others = (ViewGroup) wizard.findViewById(R.id.activation_items_menu_others).findViewById(R.id.list_layout);
		others.getChildAt(others.getChildCount() - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, opened.getAction());
		assertEquals("package:com.quanorix.ems2", opened.getDataString());
		assertTrue(((FlowWizard) ((PageFragment) wizard.getSupportFragmentManager().findFragmentByTag("PAGE_FRAGMENT")).getController())
				.getWizard() instanceof ActivationMenu);
		server.stop(0);
	}

	@Test
	public void premiumExpiredPageIsNotedAsSeenAndNoThanksOptsOut() {
		AppRunner.startCore();
		PageActivity page = open(GuiModuleNavigationPath.standalonePage(PremiumExpiredPage.class));
		// Seen once, the monitoring module lists it no more until a premium activation resets it.
		assertTrue(SettingsAccessor.getSetting(SettingKey.PREMIUM_EXPIRED_NOTIFICATION_SHOWN));
		assertFalse(SettingsAccessor.getSetting(SettingKey.USER_DOES_NOT_WANT_PREMIUM));
		page.findViewById(R.id.no_thanks_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SettingsAccessor.getSetting(SettingKey.USER_DOES_NOT_WANT_PREMIUM));
	}

	@Test
	public void amazonBuildsBuyAndExtendEndInTheUnpaidAnswer() throws InterruptedException {
		AppRunner.startCore();
		// The Amazon store's build runs this registrar for its activation menu.
		new ActivationMenuRegistrar().init();
		String none = string(R.string.activation_amazon_no_items_for_purchase);
		PageActivity buy = open(GuiModuleNavigationPath.standalonePage(AmazonBuyActivationPage.class));
		assertEquals(none, waitForChange(buy, R.id.status_detail, text(buy, R.id.status_detail)));
		PageActivity extend = open(GuiModuleNavigationPath.standalonePage(AmazonExtendActivationPage.class));
		assertEquals(none, waitForChange(extend, R.id.status_detail, text(extend, R.id.status_detail)));
		assertEquals(LicenseManager.LicenseType.UNKNOWN, LicenseStatus.getLicenseType());
	}
}
