package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.FileObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.ActivityBase;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.PageActivity;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import standin.ecp.EcpServer;

/**
 * Helpers the test classes share: the main looper, the started app's screens and pages, their
 * texts, the incoming SMS, the contacts provider and the stand-in remote management server.
 */
public final class Fixtures {

	private Fixtures() {
	}

	/** Runs what is due on the main looper. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sleeps 20 ms; an interrupt fails the test. */
	static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Sleeps and idles the main looper that many times, for the workers to finish. */
	static void settle(int rounds) {
		for (int i = 0; i < rounds; i++) {
			sleep();
			idle();
		}
	}

	/** Starts the app and waits for the scan engine to load its databases. */
	static void startCoreAndEngine() throws InterruptedException {
		AppRunner.startCore();
		assertTrue(ServiceLocator2.get(VirusDatabaseRegistry.class).await(20000));
		idle();
	}

	/** Starts the app as the launcher does, once the start-up wizard has been completed. */
	public static MainActivity startMainScreen() {
		AppRunner.startCore();
		SettingsAccessor.setSetting(SettingKey.STARTUP_WIZARD_COMPLETED, true);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		idle();
		return activity;
	}

	/** Starts the app past the start-up wizard and opens the section of the tile from the main screen. */
	static ActivityController<MainActivity> openSection(int tile) {
		AppRunner.startCore();
		SettingsAccessor.setSetting(SettingKey.STARTUP_WIZARD_COMPLETED, true);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		controller.get().findViewById(tile).performClick();
		idle();
		return controller;
	}

	/** Opens the anti-theft section's page with the given title. */
	static MainActivity openAntitheftPage(int title) {
		MainActivity activity = openSection(R.id.tile_antitheft).get();
		clickOnPage(activity, title);
		return activity;
	}

	/** Clicks the text of the given string on the page shown. */
	static void clickOnPage(MainActivity activity, int text) {
		findText(activity.findViewById(R.id.page_host), activity.getString(text)).performClick();
		idle();
	}

	/** Opens the page on its own, in a page activity. */
	static PageActivity open(GuiModuleNavigationPath path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class);
		intent.putExtra("DETAIL_PAGE_LOADER", path);
		PageActivity activity = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the page of the given class on its own, in a page activity. */
	static PageActivity open(Class<?> page) {
		return open(GuiModuleNavigationPath.standalonePage(page));
	}

	/** Opens the activation wizard in the given mode. */
	static PageActivity openWizard(ActivationWizard.ActivationMode mode) {
		return open(GuiModuleNavigationPath.standalonePage(ActivationWizard.class, ActivationWizard.createArguments(mode)));
	}

	/** A licence server on this machine; the app's activation server setting is pointed at it by startWithServer. */
	static HttpServer licenceServer() throws java.io.IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers every request with bytes that are no signed licence.
		server.createContext("/", exchange -> {
			byte[] body = "licence".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	/** Starts the app against the given licence server and opens the wizard in a mode. */
	static PageActivity startWithServer(HttpServer server, ActivationWizard.ActivationMode mode) {
		AppRunner.startCore();
		useLicenceServer(server);
		return openWizard(mode);
	}

	/** Points the started app's activation server setting at the given licence server. */
	static void useLicenceServer(HttpServer server) {
		SettingsAccessor.setSetting(SettingKey.ACTIVATION_SERVER_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Clicks the entry with the given caption in one of the activation menu's lists. */
	static void chooseEntry(Activity wizard, int list, int caption) {
		ViewGroup entries = (ViewGroup) wizard.findViewById(list).findViewById(R.id.list_layout);
		for (int i = 0; i < entries.getChildCount(); i++) {
			if (string(caption).equals(((TextView) entries.getChildAt(i).findViewById(R.id.menu_item_name)).getText().toString()))
				entries.getChildAt(i).performClick();
		}
		idle();
	}

	/** Waits for the refused resync at the wizard's start, skips it and returns the step shown next. */
	static ModulePage skipResync(PageActivity wizard) throws InterruptedException {
		waitForChange(wizard, R.id.status_detail);
		wizard.findViewById(R.id.button_left).performClick();
		idle();
		return ((FlowWizard) page(wizard)).getWizard();
	}

	/** The page the activity shows. */
	static ModulePage page(ActivityBase activity) {
		return ((PageFragment) activity.getSupportFragmentManager().findFragmentByTag("PAGE_FRAGMENT")).getController();
	}

	/** The text of the activity's text view with the given id. */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The app's string with the given id. */
	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Types the value into the activity's edit field with the given id. */
	static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/** Idles until the text view's text is no longer the one given, for at most four seconds; returns the text. */
	static String waitForChange(Activity activity, int id, String before) throws InterruptedException {
		for (int i = 0; i < 200 && before.equals(text(activity, id)); i++) {
			Thread.sleep(20);
			idle();
		}
		return text(activity, id);
	}

	/** Idles until the text view's text changes from the one it shows now; returns the text. */
	static String waitForChange(Activity activity, int id) throws InterruptedException {
		return waitForChange(activity, id, text(activity, id));
	}

	/** The first visible text view at or below the view that shows the text, or null. */
	static TextView findText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Adds the texts of the visible, non-empty text views at or below the view to the list; returns the list. */
	public static List<String> collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
		return texts;
	}

	/** Opens a channel for the owner that adds every reply it hears to the list. */
	static ModuleChannel openRecordingChannel(Class<?> owner, final List<ReplyMessage> replies) {
		return ChannelRegistry.create(owner, new ChannelRegistry.ReplyListener() {
			@Override
			public void onReplyReceived(ReplyMessage message) {
				replies.add(message);
			}
		});
	}

	/** A GSM SMS-DELIVER from +31641600986 whose body is the given ASCII text, 7-bit packed. */
	static byte[] deliverPdu(String text) {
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

	/** Sends an incoming SMS of the text; returns whether it went on past the app to the inbox. */
	static boolean receiveSms(String text) {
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
		idle();
		return delivered[0];
	}

	/** Gets the device a seat on the server through the app's request queue, as association would; returns it. */
	static String associateSeat(EcpServer server) {
		server.addAccount("owner@example.org", "secret");
		CommandDispatcher.sendCommand(ModuleAddress.ECP, CmdCode.RDM_SEND_REQUEST,
				new AssociateRequest(null, new AssociateData("owner@example.org", "secret"), "phone", null));
		waitForRequests(server, "associate", 1);
		String seatId = server.getSeats().get(0);
		SettingsAccessor.setSetting(SettingKey.SEAT_ID, seatId);
		return seatId;
	}

	/** Idles until the server got that many requests of the tag, for at most four seconds; returns them. */
	static List<EcpServer.Request> waitForRequests(EcpServer server, String tag, int count) {
		for (int i = 0; i < 200; i++) {
			idle();
			if (server.getRequests(tag).size() >= count) {
				idle();
				return server.getRequests(tag);
			}
			sleep();
		}
		throw new AssertionError("the server got no " + tag + " request");
	}

	/** An empty contacts provider: queries find no rows and writes do nothing. */
	public static class NoContacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return new MatrixCursor(projection == null ? new String[] { "_id" } : projection);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Gives the download monitor's watcher the events Android gives for a file written in the
	 * folder (created, modified, closed after writing), those of them it watches; nothing while
	 * it is stopped. Robolectric's watcher knows no close events.
	 */
	static void deliverWrite(File file) throws Exception {
		java.lang.reflect.Field monitor = DownloadMonitor.class.getDeclaredField("observer");
		java.lang.reflect.Field watcher = DirectoryObserver.class.getDeclaredField("observer");
		java.lang.reflect.Field mask = DirectoryObserver.class.getDeclaredField("EVENTS");
		monitor.setAccessible(true);
		watcher.setAccessible(true);
		mask.setAccessible(true);
		FileObserver observer = monitor.get(null) == null ? null : (FileObserver) watcher.get(monitor.get(null));
		for (int event : new int[] { FileObserver.CREATE, FileObserver.MODIFY, FileObserver.CLOSE_WRITE }) {
			if (observer != null && (event & mask.getInt(null)) != 0) {
				observer.onEvent(event, file.getName());
			}
		}
	}

	/**
	 * Puts a bus in place that records the code of every command sent from now on, and hands the
	 * commands of the given codes, which the licence gate drops, straight to their modules with
	 * the channel they came on. Returns the recorded codes.
	 */
	static List<CmdCode> recordBus(CmdCode... handedOn) throws Exception {
		final java.lang.reflect.Field modules = CommandDispatcher2.class.getDeclaredField("modules");
		modules.setAccessible(true);
		final List<CmdCode> handed = java.util.Arrays.asList(handedOn);
		final List<CmdCode> sent = new java.util.concurrent.CopyOnWriteArrayList<CmdCode>();
		ServiceLocator2.register(CommandDispatcher2.class, new CommandDispatcher2() {
			@Override
			public CommandMessage onCommand(ModuleChannel channel, CommandMessage command) {
				sent.add(command.getCode());
				if (!handed.contains(command.getCode())) {
					return super.onCommand(channel, command);
				}
				try {
					((java.util.Map<ModuleAddress, ModuleHandler>) modules.get(null)).get(command.getAddress()).handleCommand(channel, command);
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
				return command;
			}
		});
		return sent;
	}
}
