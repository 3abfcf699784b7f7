package unnamed;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.EmsApplication;

import java.util.LinkedList;
import java.util.List;

/**
 * One browser's history, read from the browser's content provider. While registered, each change
 * of the history is sent to the anti-phishing module with this tab, which then reads the pages
 * visited since the last read and can open a page in the same browser.
 */
public class BrowserTab {

    private final String packageName;
    private final Uri historyUri;
    private final String dateColumn;
    private ContentObserver observer;
    private long lastVisit = System.currentTimeMillis();
    private String lastHandled;
    private int lastHandledVisits;

    public BrowserTab(String packageName, Uri historyUri, String dateColumn) {
        this.packageName = packageName;
        this.historyUri = historyUri;
        this.dateColumn = dateColumn;
    }

    public String getPackageName() {
        return packageName;
    }

    public Uri getHistoryUri() {
        return historyUri;
    }

    private static Context getContext() {
        return ServiceLocator2.get(EmsApplication.class);
    }

    /**
     * True when the browser's history provider can be reached.
     */
    public boolean isSupported() {
        ContentProviderClient client = getContext().getContentResolver().acquireContentProviderClient(historyUri);
        if (client == null) {
            return false;
        }
        client.release();
        return true;
    }

    /**
     * Registers for the history's changes, anew if registered before; only pages visited from now
     * on are read.
     */
    public synchronized void refresh() {
        unregister();
        lastVisit = System.currentTimeMillis();
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                CommandDispatcher.sendCommand(ModuleAddress.ANTIPHISHING, CmdCode.ANTIPHISHING_BROWSER_HISTORY_CHANGED, BrowserTab.this);
            }
        };
        try {
            getContext().getContentResolver().registerContentObserver(historyUri, true, observer);
        } catch (SecurityException e) {
            Logger.log(16, BrowserTab.class, new Object[] { packageName, e });
            observer = null;
        }
    }

    public synchronized void unregister() {
        if (observer != null) {
            getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    /**
     * The pages visited since the last read, oldest first, leaving out a repeated report of the
     * visit last handled (the same page with the same visit count); null if the history cannot be
     * read.
     */
    public synchronized List<PageUrl> getHistory() {
        ContentResolver resolver = getContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(historyUri, new String[] { "url", "title", "visits", dateColumn }, dateColumn + " > ?",
                    new String[] { Long.toString(lastVisit) }, dateColumn + " ASC");
            if (cursor == null) {
                return null;
            }
            List<PageUrl> pages = new LinkedList<PageUrl>();
            while (cursor.moveToNext()) {
                String url = cursor.getString(0);
                int visits = cursor.getInt(2);
                lastVisit = Math.max(lastVisit, cursor.getLong(3));
                if (url != null && !(url.equals(lastHandled) && visits == lastHandledVisits)) {
                    pages.add(new PageUrl(url, cursor.getString(1), visits));
                }
            }
            return pages;
        } catch (Exception e) {
            Logger.log(16, BrowserTab.class, new Object[] { packageName, e });
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Marks the visit of the page as handled, so a repeated report of it is not read again; a later
     * visit of the page is.
     */
    public synchronized void addEntry(PageUrl page) {
        lastHandled = page.getUrl();
        lastHandledVisits = page.getVisits();
    }

    /**
     * Opens the address in this browser. Its own package as application id makes the browser load
     * the address in the tab the user is viewing, in place of the page shown there.
     */
    public boolean openUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(packageName);
        intent.putExtra("com.android.browser.application_id", packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Logger.log(8, BrowserTab.class, new Object[] { packageName, e });
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BrowserTab)) {
            return false;
        }
        BrowserTab other = (BrowserTab) o;
        return packageName.equals(other.packageName) && historyUri.equals(other.historyUri);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode() * 31 + historyUri.hashCode();
    }

    @Override
    public String toString() {
        return packageName;
    }
}
