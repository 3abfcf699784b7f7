package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.quanorix.ems2.core.EmsApplication;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Class that provides a list of {@link BrowserTab} instances for supported browsers.
 */
public class BrowserHistoryMonitor {

	private static Uri blockedPageUri = null;
	/**
	 * Observers are tried in this order, and the first one producing a supported tab wins, so
	 * DefaultBrowserObserver comes last.
	 */
	private static final List<BrowserTabFactory> observers = new LinkedList<BrowserTabFactory>();

	// add observers for supported browsers
	static {
		observers.add(new AndroidBrowserObserver());
		observers.add(new ChromeBrowserObserver());
		observers.add(new FirefoxBrowserObserver());
		observers.add(new DefaultBrowserObserver());
	}

	private BrowserHistoryMonitor() {
	}

	/**
	 * Returns a list of {@link BrowserTab}s for supported browsers available on device.
	 */
	public static List<BrowserTab> getSupportedObservers() {
		final PackageManager pm = ServiceLocator2.get(EmsApplication.class).getPackageManager();
		final List<ResolveInfo> browsers = DeviceInfo.queryBrowserActivities();

		final List<BrowserTab> tabs = new LinkedList<BrowserTab>();

		// One exception from any browser ends the whole scan; the tabs collected so far are still
		// returned.
		try {
			for (ResolveInfo info : browsers) {
				final String packageName = info.activityInfo.packageName;
				// getPackageInfo throws NameNotFoundException for a package that is no longer
				// installed.
				final PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PROVIDERS);

				if (isSupportedBrowser(packageName)) {
					for (BrowserTabFactory observer : observers) {
						final BrowserTab tabObserver = observer.create(info, packageInfo.providers);
						// A browser gets at most one tab; null or unsupported results fall through
						// to the next observer.
						if (tabObserver != null && tabObserver.isSupported()) {
							tabs.add(tabObserver);
							break;
						}
					}	
				}
			}
		}
		catch (Throwable e) {
			Logger.log(4, BrowserHistoryMonitor.class, new Object[]{"getSupportedBrowserHistoryObservers failed: ", e.getMessage()});
		}

		return tabs;
	}

	/**
	 * Returns Url of the page that is used for blocked bad links in the browser.
	 */
	public static Uri getBlockedPageUri() {
		if (blockedPageUri == null) {
			blockedPageUri = Uri.parse("file://" + PathHelper.getDirectory("antiphishing") + File.separator + "blocked.html");
		}
		return blockedPageUri;
	}

	/**
	 * Returns true if specified browser is supported.
	 */
	private static boolean isSupportedBrowser(String packageName) {
		// exclude not supported browsers
		return !(packageName.startsWith("com.uc.browser") || packageName.startsWith("com.UCMobile") ||
				packageName.startsWith("com.boatbrowser") || packageName.startsWith("com.boatgo"));
	}
}
