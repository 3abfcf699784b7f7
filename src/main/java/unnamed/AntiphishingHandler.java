/*
 * Receives browser event messages, keeps the list of observed browser tabs, and checks URLs from
 * changed browser histories against a licensed lookup API. History changes are throttled, and URLs
 * remembered from the last clean pass are skipped. On the first harmful verdict the handler writes
 * a localized block page into the antiphishing directory and adds it to the tab's history. The API
 * object is created only by a LICENSE_CHANGED event with a non-empty key and name; until then
 * checkUrl logs and treats every URL as safe. Per-browser counters kept in settings feed the
 * sorted browser list returned for GET_BROWSERS.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.nativeapi.antiphising.AntiphisingAPI;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AntiphishingHandler extends BillingCallbacks implements BrowserHistoryObserver {
    /**
     * Null until a LICENSE_CHANGED event supplies both key and name; a later event with an empty
     * value keeps the previous instance.
     */
    private AntiphisingAPI api;
    /**
     * Loaded lazily by getBrowsers and rebuilt by reloadBrowsers; null means the supported
     * observers were never fetched.
     */
    private List<BrowserTab> browsers;
    /**
     * Time of the last history check on the AndroidVersion.now() clock, read by isCheckDue to
     * throttle checks.
     */
    private long lastCheckTime;
    /**
     * URLs of the last history list found clean; they are skipped without an API request, and the
     * set is emptied as soon as any threat is found.
     */
    private Set<String> whitelist = new HashSet<String>();
    /**
     * Selects the check mode passed to the API: 3 when true, 1 when false.
     */
    private boolean scamDetection = false;

    public AntiphishingHandler(boolean enableScam) {
        this.scamDetection = enableScam;
    }

    @Override
    public void onMessage(Object message) {
        BrowserEventMessage ev = (BrowserEventMessage) message;

        switch (ev.getEventType()) {
            case REGISTER_BROWSER_HISTORY_OBSERVERS:
                registerObservers();
                break;

            case UNREGISTER_BROWSER_HISTORY_OBSERVERS:
                unregisterObservers();
                break;

            case BROWSER_HISTORY_CHANGED:
                handleHistoryChange(ev);
                break;

            case LICENSE_CHANGED:
                final String key = LicenseStatus.getLicenseKey();
                final String name = LicenseStatus.getLicenseName();

                // Both values must be non-empty; otherwise the current api, possibly null, is left
                // as it is.
                if (!TextUtils2.isEmpty(key) && !TextUtils2.isEmpty(name)) {
                    api = new AntiphisingAPI(key, name);
                }
                break;

            case RELOAD_SUPPORTED_BROWSERS:
                reloadBrowsers();
                break;

            case GET_BROWSERS:
                reloadBrowsers();
                ev.setResults(buildBrowserList());
                break;

            case ENABLE_SCAM_DETECTION:
                // A payload that is not a Boolean, including null, leaves the current setting
                // unchanged.
                if (ev.getEventData() instanceof Boolean) {
                    scamDetection = (Boolean) ev.getEventData();
                }
                break;

            default:
                break;
        }

        // Every event is completed, including unknown types, and ends the run as its result.
        setResult(ev);
        complete(ev);
    }

    @Override
    public void execute() {
        // No need to implement this method
    }

    public void clearWhitelist() {
        whitelist.clear();
    }

    private void registerObservers() {
        notifyState(1, getBrowsers());
    }

    private void unregisterObservers() {
        for (final BrowserTab tab : getBrowsers()) {
            tab.unregister();
        }
    }

    private List<BrowserTab> getBrowsers() {
        if (browsers == null) {
            browsers = BrowserHistoryMonitor.getSupportedObservers();
        }

        return browsers;
    }

    private void reloadBrowsers() {
        // Merges the fresh supported list into the current one: tabs still supported are kept,
        // tabs no longer supported are unregistered, and new ones are added and reported through
        // notifyState. For example, current [A, B] and supported [B, C] unregister A, give [B, C]
        // and notify only [C].
        if (browsers != null) {
            final List<BrowserTab> supportedBrowsers = BrowserHistoryMonitor.getSupportedObservers();
            final List<BrowserTab> activeBrowsers = new LinkedList<BrowserTab>();

            for (final BrowserTab tab : browsers) {
                if (supportedBrowsers.contains(tab)) {
                    activeBrowsers.add(tab);
                } else {
                    tab.unregister();
                }
            }

            // Removing the kept tabs leaves only the newly supported ones; matching relies on the
            // same BrowserTab equality that contains uses.
            supportedBrowsers.removeAll(browsers);

            if (!supportedBrowsers.isEmpty()) {
                activeBrowsers.addAll(supportedBrowsers);
                notifyState(1, supportedBrowsers);
            }

            browsers = activeBrowsers;
        } else {
            browsers = getBrowsers();
        }
    }

    /**
     * Builds one item per installed browser app: known browsers get protection state 0 and their
     * stored count, others state 1 and count 0. BrowserComparator then puts state 0 first and
     * sorts by name within each group.
     */
    private List<BrowserItem> buildBrowserList() {
        List<BrowserItem> itemList = new LinkedList<BrowserItem>();

        for (final InstalledApp app : DeviceInfo.getBrowserApps()) {
            final boolean active = isKnownBrowser(app.getPackageName());

            itemList.add(new BrowserItem(app.getName(), //
                                         app.getPackageName(),
                                         active ? 0 : 1,
                                         active ? getStoredCount(app.getPackageName()) : 0));
        }

        Collections.sort(itemList, new BrowserComparator(this));

        return itemList;
    }

    private boolean isKnownBrowser(String packageName) {
        boolean found = false;

        // Scans every tab without stopping early; the result is true if any tab has the given
        // package name.
        for (final BrowserTab tab : getBrowsers()) {
            found = packageName.equals(tab.getPackageName()) ? true : found;
        }

        return found;
    }

    private void handleHistoryChange(BrowserEventMessage ev) {
        ThreatCategory threat = ThreatCategory.SAFE;
        BrowserTab observer = ev.getEventPayload();

        // When the observer is missing or the last check was too recent, nothing is checked and
        // the message priority stays SAFE.
        if (observer != null && isCheckDue(lastCheckTime)) {
            // The timestamp is stored before the checks run, so throttling counts from the start
            // of this check.
            lastCheckTime = AndroidVersion.now();

            List<PageUrl> entries = observer.getHistory();

            if (entries != null) {
                // A history made of one URL inside the antiphishing directory is the block page
                // itself, so only its leave or unblock verdict is reported and the whitelist is
                // left unchanged.
                if (entries.size() == 1 && isBlockPageUrl(entries.get(0))) {
                    threat = getSpecialPageVerdict(entries.get(0), observer);
                } else {
                    threat = checkEntries(ev, entries, observer);

                    if (threat.isThreat()) {
                        clearWhitelist();
                    } else {
                        // A clean pass replaces the whitelist with exactly these URLs, so the next
                        // history change only sends new URLs to the API.
                        updateWhitelist(entries);
                    }
                }
            }
        }

        ev.setPriority(threat);
    }

    private boolean isCheckDue(long lastCheck) {
        long currentTime = AndroidVersion.now();
        // Due only when more than 250 has passed on that clock; with lastCheck 1000, a time of
        // 1250 is not due but 1251 is.
        return lastCheck + 250 < currentTime;
    }

    /**
     * Returns the verdict of the last URL sent to the API, or SAFE when every URL was whitelisted
     * or the list is empty. Each non-whitelisted URL also increments the stored counter for the
     * observer's browser package.
     */
    private ThreatCategory checkEntries(BrowserEventMessage ev, List<PageUrl> entries, BrowserTab observer) {
        ThreatCategory currentThreat = ThreatCategory.SAFE;

        for (final PageUrl page : entries) {
            // skip whitelisted urls without API request
            if (whitelist.contains(page.getUrl())) {
                continue;
            }

            String browser = observer.getPackageName();

            toggleStoredUrl(browser);

            currentThreat = checkUrl(page.getUrl());
            
            // On the first threat the URL becomes the event text, the block page is written and
            // added to the tab's history, and the remaining entries are left unchecked.
            if (currentThreat.isThreat()) {
                ev.setEventText(page.getUrl());

                showBlockedPage(page, currentThreat);
                observer.addEntry(page);
                break; // a threat was found - stop checking
            }
        }

        return currentThreat;
    }

    private boolean isBlockPageUrl(PageUrl page) {
        final String phishingDir = getPhishingDir();

        return (phishingDir != null) ? page.getUrl().contains(phishingDir) : false;
    }

    private ThreatCategory getSpecialPageVerdict(PageUrl page, BrowserTab observer) {
        ThreatCategory threat = ThreatCategory.SAFE;

        // Any other page inside the directory gives SAFE; in every case the directory entry is
        // added back to the tab's history.
        if (page.getUrl().endsWith("leave.html")) {
            threat = ThreatCategory.ESET_LEAVE_PAGE;
        } else if (page.getUrl().endsWith("unblock.html")) {
            threat = ThreatCategory.ESET_UNBLOCK_PAGE;
        }

        addBlockPageEntry(observer);

        return threat;
    }

    private void addBlockPageEntry(BrowserTab observer) {
        final String phishingDir = getPhishingDir();

        if (phishingDir != null) {
            observer.addEntry(new PageUrl(phishingDir, "", 0));
        }
    }

    private String getPhishingDir() {
        final String dir = PathHelper.getDirectory("antiphishing");
        // The separator is appended so file names can be joined directly, as in the directory plus
        // blocked.html; null means no such directory exists.
        return (dir != null) ? dir + File.separator : null;
    }

    private void updateWhitelist(List<PageUrl> entries) {
        whitelist.clear();

        for (final PageUrl entry : entries) {
            whitelist.add(entry.getUrl());
        }
    }

    private void showBlockedPage(PageUrl entry, ThreatCategory verdict) {
        // The block page shows only the scheme and host of the URL, dropping path and query.
        ParsedUrl parsed = ParsedUrl.parse(entry.getUrl());
        String domain = parsed.getScheme() + "://" + parsed.getHost();

        showBlockedPage(domain, verdict);
    }

    private ThreatCategory checkUrl(String url) {
        ThreatCategory threat = ThreatCategory.SAFE;

        if (api != null) {
            // The numeric verdict maps 2 to PHISHING, 3 to MALWARE and 5 to SCAM; any other value
            // counts as SAFE.
            final int verdict = api.resolve(url, getCheckMode());

            switch (verdict) {
                case 2:
                    threat = ThreatCategory.PHISHING;
                    break;

                case 3:
                    threat = ThreatCategory.MALWARE;
                    break;

                case 5:
                    threat = ThreatCategory.SCAM;
                    break;

                default:
                    threat = ThreatCategory.SAFE;
            }
        } else {
            Logger.log(16, AntiphishingHandler.class, "${215}");
        }

        return threat;
    }

    private int getCheckMode() {
        return scamDetection ? 3 : 1;
    }
    
    private void toggleStoredUrl(String url) {
        StoredUrl item = null;

        // Counters are keyed by the string passed in, which checkEntries supplies as the browser
        // package name. A matching item is incremented and updated; otherwise a new item is added.
        // getStoredCount returns 0 when no key matches.
        final List<StoredUrl> urls = SettingsAccessor.getSettingList(SettingKey.STORED_PHISHING_URLS);

        for (final StoredUrl stored : urls) {
            if (stored.getKey().equals(url)) {
                stored.increment();
                item = stored;
                break;
            }
        }

        if (item != null) {
            SettingsAccessor.updateSettingItem(SettingKey.STORED_PHISHING_URLS, item);
        } else {
            SettingsAccessor.addSettingItem(SettingKey.STORED_PHISHING_URLS, new StoredUrl(url));
        }
    }

    private int getStoredCount(String url) {
        int count = 0;
        final List<StoredUrl> urls = SettingsAccessor.getSettingList(SettingKey.STORED_PHISHING_URLS);

        for (final StoredUrl stored : urls) {
            if (stored.getKey().equals(url)) {
                count = stored.getCount();
                break;
            }
        }

        return count;
    }

    /**
     * Copies the page's static assets into the antiphishing directory, fills the HTML template
     * from raw resources and writes it as blocked.html; nothing happens when the directory is
     * unavailable.
     */
    private void showBlockedPage(String url, ThreatCategory threat) {
        final String phishingDir = getPhishingDir();

        if (phishingDir != null) {
            AppResources.copyRawToFile(phishingDir + "blocked.css", R.raw.antiphishing_style, false);
            AppResources.copyRawToFile(phishingDir + "blocked.png", R.raw.antiphishing_image, false);
            AppResources.copyRawToFile(phishingDir + "unblock.html", R.raw.antiphishing_unblock, false);
            AppResources.copyRawToFile(phishingDir + "leave.html", R.raw.antiphishing_leave, false);

            final InputStream inputStream = AppResources.openRawStream(R.raw.antiphishing_page);

            final Map<String, String> tags = new HashMap<String, String>();

            tags.put("BLOCKED_HEADER", getHeader(threat));
            tags.put("APPLICATION_NAME", AppResources.getString2(R.string.full_product_name));
            tags.put("BLOCKED_DESCRIPTION", getDescription(threat));
            tags.put("FAQ_LABEL", AppResources.getString2(R.string.customer_care_open_eset_knowledge_base));
            tags.put("BUTTON_PROCEED", AppResources.getString2(R.string.antiphishing_proceed_anyway));
            tags.put("BUTTON_LEAVE", AppResources.getString2(R.string.antiphishing_leave));
            tags.put("SITE_DOMAIN", url);

            try {
                StringBuilder builder = new StringBuilder(2048);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;

                // Only the first [[TAG]] on each line is replaced: 'Site: [[SITE_DOMAIN]] end'
                // becomes 'Site: ' plus the domain plus ' end'. An unknown tag is dropped, and a
                // line with '[[' but no closing ']]' is copied unchanged. readLine strips line
                // ends and none are added back, so the output is one line.
                while ((line = reader.readLine()) != null) {
                    int start = line.indexOf("[[");

                    if (start != -1) {
                        int end = line.indexOf("]]", start);

                        if (end != -1) {
                            builder.append(line.substring(0, start));
                            String replacement = line.substring(start + 2, end);

                            if ((replacement = tags.get(replacement)) != null) {
                                builder.append(replacement);
                            }

                            builder.append(line.substring(end + 2, line.length()));
                        } else {
                            builder.append(line);
                        }
                    } else {
                        builder.append(line);
                    }
                }

                File blockFile = new File(phishingDir + "blocked.html");
                BufferedWriter writer = new BufferedWriter(new FileWriter(blockFile));

                try {
                    writer.write(builder.toString());
                } finally {
                    writer.close();
                }

            } catch (Exception e) {

            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    private String getDescription(ThreatCategory threat) {
        String result;

        // Any category other than MALWARE or SCAM, including SAFE, gets the phishing description.
        switch (threat) {
            case MALWARE:
                result = AppResources.getString2(R.string.antiphishing_malware_info);
                break;

            case SCAM:
                result = AppResources.getString2(R.string.antiphishing_scam_info);
                break;

            default:
                result = AppResources.getString2(R.string.antiphishing_phishing_info);
                break;
        }

        return result;
    }

    private String getHeader(ThreatCategory threat) {
        String header;

        // Only SCAM gets its own header; every other category uses the generic blocked-site
        // header.
        header = (threat == ThreatCategory.SCAM) ? AppResources.getString2(R.string.antiphishing_type_scam) : AppResources.getString2(R.string.antiphishing_the_website_is_blocked);

        return header;
    }
}
