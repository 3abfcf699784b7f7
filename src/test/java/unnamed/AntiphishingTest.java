package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Fixtures.idle;
import static unnamed.Fixtures.openRecordingChannel;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.browser.provider.BrowserProvider;
import com.quanorix.ems2.AppRunner;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Anti-phishing and web history as the started app wires them: the browsers' history observers,
 * a visited page, the browsers list and the history page's commands. No licence is valid here, so
 * the page check, the browsers list and the web history stop at the licence gate.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiphishingTest {

	static final Uri STOCK_HISTORY = Uri.parse("content://browser/bookmarks");
	static final Uri CHROME_HISTORY = Uri.parse("content://com.android.chrome.browser/bookmarks");

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(BrowserProvider.class, "browser");
		Robolectric.setupContentProvider(BrowserProvider.class, "com.android.chrome.browser");
	}

	private void installBrowser(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = packageName;
		browser.activityInfo.name = packageName + ".Main";
		browser.activityInfo.applicationInfo = info.applicationInfo;
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
		view.addCategory(Intent.CATEGORY_BROWSABLE);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
	}

	private int observers(Uri uri) {
		return shadowOf(app.getContentResolver()).getContentObservers(uri).size();
	}

	/** Idles the main looper until the uri has the count of observers, for the handler's worker. */
	private int observersWhen(Uri uri, int count) {
		for (int i = 0; i < 200 && observers(uri) != count; i++) {
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return observers(uri);
	}

	private static void setActive(boolean active) {
		CommandDispatcher.sendCommand(ModuleAddress.ANTIPHISHING, CmdCode.COMMON_MODULE_SET_ACTIVE, Boolean.valueOf(active));
	}

	@Test
	public void observersAreRegisteredOnActivationAndReleasedOnDeactivation() {
		installBrowser("com.android.browser");
		AppRunner.startCore();
		assertEquals(1, observersWhen(STOCK_HISTORY, 1));

		setActive(false);
		assertEquals(0, observersWhen(STOCK_HISTORY, 0));
		assertFalse(SettingsAccessor.getSetting(SettingKey.ANTIPHISHING_ENABLED));

		setActive(true);
		assertEquals(1, observersWhen(STOCK_HISTORY, 1));
	}

	@Test
	public void periodicRefreshWatchesANewlyInstalledBrowserAndSkipsUnsupportedOnes() {
		installBrowser("com.android.browser");
		AppRunner.startCore();
		observersWhen(STOCK_HISTORY, 1);

		installBrowser("com.android.chrome");
		installBrowser("com.uc.browser.en");
		CommandDispatcher.sendCommand(ModuleAddress.ANTIPHISHING, CmdCode.BROADCAST_PERIODIC_REFRESH);
		assertEquals(1, observersWhen(CHROME_HISTORY, 1));
		// The browser already watched keeps its one observer.
		assertEquals(1, observers(STOCK_HISTORY));
	}

	/** Starts the app with the stock browser watched and a recording bus in place; returns the bus. */
	private AntispamTest.RecordingDispatcher watchStockBrowser() {
		installBrowser("com.android.browser");
		AppRunner.startCore();
		observersWhen(STOCK_HISTORY, 1);
		AntispamTest.RecordingDispatcher bus = new AntispamTest.RecordingDispatcher();
		ServiceLocator2.register(CommandDispatcher2.class, bus);
		return bus;
	}

	@Test
	public void visitedPageReachesTheGateAndIsNeitherBlockedNorLogged() {
		AntispamTest.RecordingDispatcher bus = watchStockBrowser();

		ContentValues visit = new ContentValues();
		visit.put("url", "http://phish.example.org/login");
		visit.put("title", "login");
		visit.put("date", System.currentTimeMillis() + 60000);
		app.getContentResolver().insert(STOCK_HISTORY, visit);
		idle();

		CommandMessage changed = bus.find(CmdCode.ANTIPHISHING_BROWSER_HISTORY_CHANGED);
		assertEquals("com.android.browser", ((BrowserTab) changed.getData()).getPackageName());
		assertNull(bus.find(CmdCode.WEB_HISTORY_ADD_HISTORY));
		assertNull(shadowOf(app).getNextStartedActivity());
		String dir = PathHelper.getDirectory("antiphishing");
		assertTrue(dir == null || !new File(dir, "blocked.html").exists());
	}

	@Test
	public void blockedSiteIsReadAgainOnALaterVisitButNotOnARepeatedReport() {
		AntispamTest.RecordingDispatcher bus = watchStockBrowser();
		ContentValues visit = new ContentValues();
		visit.put("url", "http://phish.example.org/login");
		visit.put("visits", 1);
		visit.put("date", System.currentTimeMillis() + 60000);
		app.getContentResolver().insert(STOCK_HISTORY, visit);
		idle();
		BrowserTab tab = (BrowserTab) bus.find(CmdCode.ANTIPHISHING_BROWSER_HISTORY_CHANGED).getData();
		// The check drops at the licence gate; the tab is read and marked as the handler does on a block.
		tab.addEntry(tab.getHistory().get(0));

		visit.put("title", "login");
		visit.put("date", System.currentTimeMillis() + 120000);
		app.getContentResolver().update(STOCK_HISTORY, visit, null, null);
		assertTrue(tab.getHistory().isEmpty());
		visit.put("visits", 2);
		visit.put("date", System.currentTimeMillis() + 180000);
		app.getContentResolver().update(STOCK_HISTORY, visit, null, null);
		assertEquals("http://phish.example.org/login", tab.getHistory().get(0).getUrl());
	}

	@Test
	public void browsersListAndWebHistoryPageCommandsStopAtTheGate() {
		installBrowser("com.android.browser");
		AppRunner.startCore();
		List<ReplyMessage> replies = new ArrayList<ReplyMessage>();
		ModuleChannel page = openRecordingChannel(AntiphishingTest.class, replies);
		page.sendCommand(ModuleAddress.ANTIPHISHING, CmdCode.UI_CHANNEL_INIT);
		page.sendCommand(ModuleAddress.ANTIPHISHING, CmdCode.ANTIPHISHING_GET_BROWSERS);
		page.sendCommand(ModuleAddress.WEB_HISTORY, CmdCode.WEB_HISTORY_GET_WEB_ALL_HISTORY);
		page.sendCommand(ModuleAddress.WEB_HISTORY, CmdCode.WEB_HISTORY_GET_ANTIPHISHING_HISTORY);
		page.sendCommandWithData(ModuleAddress.WEB_HISTORY, CmdCode.WEB_HISTORY_ADD_HISTORY,
				new WebHistoryItem(WebHistoryItem.Type.ANTIPHISHING, "http://phish.example.org/", 1L, 0));
		for (int i = 0; i < 20; i++) {
			idle();
		}
		assertTrue(replies.isEmpty());
		// Without a licence the module shows as disabled, though its observers run.
		assertEquals(ModuleState.DISABLED, page.sendCommand(ModuleAddress.ANTIPHISHING, CmdCode.COMMON_GET_MODULE_STATUS).getResult());
	}
	@Test
	public void webHistoryTableKeepsListsUpdatesAndDeletesItems() {
		AppRunner.startCore();
		WebHistoryTable table = WebHistoryTable.create();
		table.insert2(new WebHistoryItem(WebHistoryItem.Type.ANTIPHISHING, "http://phish.example.org/", 1000L, 0));
		WebHistoryItem later = new WebHistoryItem(WebHistoryItem.Type.ANTIPHISHING, "https://scam.example.org/a", 2000L, 2);
		table.insert2(later);
		table.insert2(new WebHistoryItem(WebHistoryItem.Type.WEB_FILTERING, "http://ads.example.org/",
				1500L, FilterVerdict.BLOCKED.ordinal(), "ads", "rule 1"));
		table.insert2(new WebHistoryItem(WebHistoryItem.Type.WEB_FILTERING, "http://news.example.org/",
				1600L, FilterVerdict.ALLOWED.ordinal(), "news", null));

		later.setAction(WebHistoryUserAction.PROCEED_ANYWAY);
		table.updateUserAction(later);

		List<WebHistoryItem> phishing = table.getAntiphishingHistory();
		assertEquals(2, phishing.size());
		// Newest first, stored without the scheme and the trailing slash.
		assertEquals("scam.example.org/a", phishing.get(0).getUrl());
		assertEquals(WebHistoryUserAction.PROCEED_ANYWAY, phishing.get(0).getAction());
		assertEquals("phish.example.org", phishing.get(1).getUrl());
		assertEquals(WebHistoryUserAction.LEAVE, phishing.get(1).getAction());
		assertEquals(2, table.getWebFilteringHistory().size());
		List<WebHistoryItem> blocked = table.getBlockedWebHistory();
		assertEquals(1, blocked.size());
		assertEquals("rule 1", blocked.get(0).getNote());

		table.delete2(phishing.get(0));
		assertEquals(1, table.getAntiphishingHistory().size());
		table.deleteAll(new LinkedList<WebHistoryItem>(table.getWebFilteringHistory()));
		assertTrue(table.getWebFilteringHistory().isEmpty());
	}
}
