package unnamed;

import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * Chrome: history in content://com.android.chrome.browser/bookmarks.
 */
public class ChromeBrowserObserver implements BrowserTabFactory {

    @Override
    public BrowserTab create(ResolveInfo browser, ProviderInfo[] providers) {
        String packageName = browser.activityInfo.packageName;
        if (packageName.startsWith("com.android.chrome") || packageName.startsWith("com.chrome.")) {
            return new BrowserTab(packageName, Uri.parse("content://com.android.chrome.browser/bookmarks"), "date");
        }
        return null;
    }
}
