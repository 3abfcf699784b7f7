package unnamed;

import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * The stock Android browser: history in content://browser/bookmarks.
 */
public class AndroidBrowserObserver implements BrowserTabFactory {

    @Override
    public BrowserTab create(ResolveInfo browser, ProviderInfo[] providers) {
        String packageName = browser.activityInfo.packageName;
        if (packageName.equals("com.android.browser") || packageName.equals("com.google.android.browser")) {
            return new BrowserTab(packageName, Uri.parse("content://browser/bookmarks"), "date");
        }
        return null;
    }
}
