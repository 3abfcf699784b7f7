package unnamed;

import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * Any other browser that brings a provider of its own whose authority names a browser: history
 * in content://&lt;authority&gt;/bookmarks.
 */
public class DefaultBrowserObserver implements BrowserTabFactory {

    @Override
    public BrowserTab create(ResolveInfo browser, ProviderInfo[] providers) {
        if (providers != null) {
            for (ProviderInfo provider : providers) {
                if (provider.authority != null && provider.authority.toLowerCase().contains("browser")) {
                    String authority = provider.authority.split(";")[0];
                    return new BrowserTab(browser.activityInfo.packageName, Uri.parse("content://" + authority + "/bookmarks"), "date");
                }
            }
        }
        return null;
    }
}
