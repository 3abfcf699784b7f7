/*
 * Runs anti-phishing browser monitoring by turning lifecycle, setting, license and command events
 * into BrowserEventMessage objects for one lazily created AntiphishingHandler. Verdicts come back
 * through HistoryEventListener into handleAction. handleAction blocks a page, records it in
 * pendingEntry and posts it to web history, or later lets the user proceed to it. URLs the user
 * allowed are kept in allowedUrls until the screen turns off, when they are cleared along with the
 * handler's whitelist. The module needs a premium license and reports ATTENTION_REQUIRED while the
 * attention counter is positive.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.LinkedList;
import java.util.List;

public class BrowserHistoryModule extends SettingModule {

    private AntiphishingHandler historyMonitor;
    private WebHistoryItem pendingEntry;
    /**
     * Set by UI_CHANNEL_INIT or ANTIPHISHING_GET_BROWSERS. HistoryEventListener reads it to send
     * browser lists back, which is why the field is not private.
     */
    ModuleChannel uiSession = null;
    private StartupTask startupTask;
    private boolean startupRunning = false;
    /**
     * URLs the user chose to proceed to. blockPage skips these, and screen-off clears them.
     */
    private List<String> allowedUrls = new LinkedList<String>();

    { // ctor
        // Registering for these three keys is what routes their changes into onSettingChanged.
        setEnabledSetting(SettingKey.ANTIPHISHING_ENABLED);
        SettingsAccessor.registerListener(SettingKey.ANTIPHISHING_ENABLED, this);
        SettingsAccessor.registerListener(SettingKey.ANTIPHISHING_ATTENTION_COUNT, this);
        SettingsAccessor.registerListener(SettingKey.SCAM_DETECTION_ENABLED, this);
    }

    public BrowserHistoryModule() {
        super();
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.ANTIPHISHING;
    }

    @Override
    protected ModuleState getStatus() {
        ModuleState status = super.getStatus();
        // Only an OK status is upgraded. For example, OK with an attention count of 2 becomes
        // ATTENTION_REQUIRED, and a non-OK status is returned unchanged.
        if (status.isOk() && SettingsAccessor.getSetting(SettingKey.ANTIPHISHING_ATTENTION_COUNT).intValue() > 0) {
            status = ModuleState.ATTENTION_REQUIRED;
        }
        return status;
    }

    @Override
    protected LicenseManager.LicenseType getLicenseType() {
        return LicenseManager.LicenseType.PREMIUM;
    }

    @Override
    public void onSettingChanged(SettingKey<?> key, SettingsCommand<?> command) {
        super.onSettingChanged(key, command);
        if (SettingKey.ANTIPHISHING_ENABLED.equals(key) || SettingKey.ANTIPHISHING_ATTENTION_COUNT.equals(key)) {
            refreshStatus();
        } else if (SettingKey.SCAM_DETECTION_ENABLED.equals(key)) {
            // The handler receives the new scam-detection value as a message because it was built
            // with the flag's value at creation time.
            BrowserEventMessage message = new BrowserEventMessage(
                    BrowserEventMessage.BrowserEventType.ENABLE_SCAM_DETECTION, Boolean.valueOf(isScamDetectionEnabled()));
            MessageSender.sendMessageWithData(getMonitor(), message);
        }
    }

    @Override
    public void onActivate() {
        // Observers are registered and the handler is told the license changed before the
        // superclass activation runs.
        registerHistoryObservers();
        MessageSender.sendMessageWithData(getMonitor(),
                new BrowserEventMessage(BrowserEventMessage.BrowserEventType.LICENSE_CHANGED));
        super.onActivate();
    }

    @Override
    public void onDeactivate() {
        unregisterHistoryObservers();
        super.onDeactivate();
    }

    @Override
    protected void onAsyncInit() {
        // Observers are registered only when the module is active, but the license message is sent
        // in both cases.
        if (isActive()) {
            registerHistoryObservers();
        }
        MessageSender.sendMessageWithData(getMonitor(),
                new BrowserEventMessage(BrowserEventMessage.BrowserEventType.LICENSE_CHANGED));
        super.onAsyncInit();
    }

    private void registerHistoryObservers() {
        // The task is created at most once. The register message goes to the worker at once,
        // without waiting for the task to start.
        if (startupTask == null) {
            startupTask = new StartupTask();
            startupTask.execute();
        }

        MessageSender.sendMessageWithData(getMonitor(),
                new BrowserEventMessage(BrowserEventMessage.BrowserEventType.REGISTER_BROWSER_HISTORY_OBSERVERS));
    }

    private void unregisterHistoryObservers() {
        MessageSender.sendMessageWithData(getMonitor(),
                new BrowserEventMessage(BrowserEventMessage.BrowserEventType.UNREGISTER_BROWSER_HISTORY_OBSERVERS));
    }

    @Override
    public void handleCommand(ModuleChannel session, CommandMessage command) {
        // UI_CHANNEL_INIT is recorded even while the module is inactive. The codes below are
        // handled only while it is active.
        switch (command.getCode()) {
            case UI_CHANNEL_INIT:
                uiSession = session;
                break;
        }

        if (isActive()) {
            switch (command.getCode()) {
                case SYSTEM_BROADCAST_SCREEN_OFF:
                    // Clearing both lists on screen-off means earlier decisions to proceed past a
                    // block are forgotten.
                    getMonitor().clearWhitelist();
                    allowedUrls.clear();
                    break;
                case BROADCAST_PERIODIC_REFRESH:
                    reloadBrowsers();
                    break;
                case ANTIPHISHING_GET_BROWSERS:
                    uiSession = session;
                    requestBrowsers();
                    break;
                case ANTIPHISHING_BROWSER_HISTORY_CHANGED:
                    // Only BrowserTab payloads are forwarded; any other data is ignored.
                    if (command.getData() instanceof BrowserTab) {
                        BrowserEventMessage message = new BrowserEventMessage(
                                BrowserEventMessage.BrowserEventType.BROWSER_HISTORY_CHANGED, (BrowserTab) command.getData());
                        MessageSender.sendMessageWithData(getMonitor(), message);
                    }
                    break;
            }
        }
        super.handleCommand(session, command);
    }

    private void requestBrowsers() {
        MessageSender.sendMessageWithData(getMonitor(),
                new BrowserEventMessage(BrowserEventMessage.BrowserEventType.GET_BROWSERS));
    }

    @Override
    protected void onLicenseChanged(LicenseManager.LicenseType newLt) {
        super.onLicenseChanged(newLt);
        MessageSender.sendMessageWithData(getMonitor(),
                new BrowserEventMessage(BrowserEventMessage.BrowserEventType.LICENSE_CHANGED));
    }

    private void reloadBrowsers() {
        MessageSender.sendMessageWithData(getMonitor(),
                new BrowserEventMessage(BrowserEventMessage.BrowserEventType.RELOAD_SUPPORTED_BROWSERS));
    }

    /**
     * The handler is created with the scam-detection value read at first use. Later changes reach
     * it through ENABLE_SCAM_DETECTION messages.
     */
    private AntiphishingHandler getMonitor() {
        if (historyMonitor == null) {
            historyMonitor = new AntiphishingHandler(isScamDetectionEnabled());
            historyMonitor.setListener(new HistoryEventListener(this));
        }

        return historyMonitor;
    }

    /**
     * PHISHING, MALWARE and SCAM block the page. The leave-page case opens about:blank. The
     * unblock-page case allows pendingEntry's URL, records PROCEED_ANYWAY in web history and
     * reopens the URL, and does nothing if no page was blocked. Any other category takes no
     * action.
     */
    final void handleAction(BrowserTab browserTab,
                            final String websiteUrl, ThreatCategory priority) {
        switch (priority) {
            case PHISHING:
            case MALWARE:
            case SCAM:
                blockPage(browserTab, websiteUrl, priority);
                break;
            case ESET_LEAVE_PAGE:
                browserTab.openUri(Uri.parse("about:blank"));
                break;
            case ESET_UNBLOCK_PAGE:
                if (pendingEntry != null) {
                    allowedUrls.add(pendingEntry.getUrl());
                    pendingEntry.setAction(WebHistoryUserAction.PROCEED_ANYWAY);
                    CommandDispatcher.post(ModuleAddress.WEB_HISTORY, CmdCode.WEB_HISTORY_UPDATE_HISTORY_ITEM, pendingEntry);
                    browserTab.openUri(Uri.parse(pendingEntry.getUrl()));
                }
                break;
        }
    }

    private void blockPage(BrowserTab browserTab, final String websiteUrl,
                           ThreatCategory priority) {
        // A null URL or a URL the user already allowed gives no block, no history entry and no
        // statistic.
        if (websiteUrl == null || allowedUrls.contains(websiteUrl)) {
            return;
        }

        // The category is stored as its ordinal, so reordering ThreatCategory changes the meaning
        // of stored history items.
        pendingEntry = new WebHistoryItem(WebHistoryItem.Type.ANTIPHISHING, websiteUrl,
                System.currentTimeMillis(), priority.ordinal());
        CommandDispatcher.post(ModuleAddress.WEB_HISTORY, CmdCode.WEB_HISTORY_ADD_HISTORY, pendingEntry);

        // The dialog is the fallback when the antiphishing directory is missing or the tab fails
        // to open the blocked-page URI. When the directory is missing, openUri is never tried.
        if (PathHelper.getDirectory("antiphishing") == null
                || !browserTab.openUri(BrowserHistoryMonitor.getBlockedPageUri())) {
            IntentLauncher.showCategoryDialog(priority, websiteUrl);
        }

        // The statistic is sent whether the blocked page or the dialog was shown.
        EventBus.send(StatisticsEvent.EVENT_BLOCK_PHISHING);
    }

    private boolean isScamDetectionEnabled() {
        return SettingsAccessor.getSetting(SettingKey.SCAM_DETECTION_ENABLED).booleanValue();
    }

    /**
     * Its background step only sets startupRunning to true.
     */
    class StartupTask extends AsyncTask<Void, Integer, Void> {

        private StartupTask() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            startupRunning = true;
            return null;
        }
    }
}
