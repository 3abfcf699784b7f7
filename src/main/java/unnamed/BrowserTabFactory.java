package unnamed;

import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

/**
 * Makes the BrowserTab of a browser it knows, or null.
 */
public interface BrowserTabFactory {
    BrowserTab create(ResolveInfo browser, ProviderInfo[] providers);
}
