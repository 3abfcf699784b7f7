package unnamed;

import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * Firefox: history in content://&lt;package&gt;.db.browser/history.
 */
public class FirefoxBrowserObserver implements BrowserTabFactory {

    @Override
    public BrowserTab create(ResolveInfo browser, ProviderInfo[] providers) {
        String packageName = browser.activityInfo.packageName;
        if (packageName.startsWith("org.mozilla.")) {
            return new BrowserTab(packageName, Uri.parse("content://" + packageName + ".db.browser/history"), "date");
        }
        return null;
    }
}
