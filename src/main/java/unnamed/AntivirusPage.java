/*
 * Runs the antivirus main screen. attachFragment opens a reply channel and asks the on-demand
 * module for its scan state. It then either jumps to the result page, shows a running or paused
 * scan, or fills the idle view by requesting database status and the log, quarantine, threat and
 * ignored counts. Replies on the channel come back through onReplyReceived, which updates the view
 * and the shared flags databaseOutdated, noUnresolvedThreats and scanRunning. Each change to those
 * flags ends in updateActionButtons, which decides whether navigation is enabled. The channel must
 * exist before any dispatch and is released in onDetach.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "AntivirusMain")
public class AntivirusPage extends ModulePage
        implements
        ChannelRegistry.ReplyListener,
        ItemPickerFragment.ItemSelectListener<ScanLevels.ScanLevel>,
        DayOfWeekPicker.OnDaysChangedListener, AutoUpdatePicker.AutoUpdateListener {
    private AntivirusView pageView = new AntivirusView();
    private ModuleChannel channel;
    /**
     * Starts true so navigation is not blocked for unresolved threats before the first count reply
     * reaches handleUnresolvedCount.
     */
    private boolean noUnresolvedThreats = true;
    /**
     * databaseOutdated is recomputed by refreshDatabaseInfo. updateRequested is set from the page
     * result in onResultReceived and cleared only when attachFragment finds no scan running and
     * starts the update.
     */
    private boolean databaseOutdated = false, updateRequested = false;
    /**
     * Set by applyScanState and by the first progress reply. Read by updateActionButtons, and by
     * the scan button to choose between start and pause or resume.
     */
    private boolean scanRunning;

    @Override
    public void attachFragment(PageFragment fragment) {
        super.attachFragment(fragment);

        setHelpPage("help_antivirus");

        fragment.setTitle(R.string.menu_antivirus);

        // Registers this page as the reply listener, so replies end up in onReplyReceived.
        // getScanType below dispatches through this channel, so the channel must be created first.
        channel = ChannelRegistry.create(AntivirusPage.class, this);
        channel.dispatch(new CommandMessage(ModuleAddress.ANTIVIRUS, CmdCode.UI_CHANNEL_INIT));

        // The comparisons below unbox this value, so the on-demand module must answer with a
        // non-null Integer.
        Integer scanType = getScanType();

        // 3: the scan has finished, show its result
        if (scanType == 3) {
            openPage(ScanResultPage.class);
            return;
        }

        // Runs before the idle branch so scanRunning is already correct when refreshDatabaseInfo
        // calls updateActionButtons.
        applyScanState(scanType);

        // 0: no scan is running
        if (scanType == 0) {
            // May be given null when the stored scan level id matches no known level.
            pageView.setScanLevel(getSelectedScanner());
            refreshDatabaseInfo();
            requestLogCount();
            requestQuarantineCount();
            requestThreatCount();
            refreshIgnoredCount();
            refreshProtectionFlags();

            // A requested update waits while a scan runs and is started on the next attach that
            // finds the module idle.
            if (updateRequested) {
                updateRequested = false;
                startDatabaseUpdate();
            }

            pageView.setAuthorizeAccess(getFragment());
        }

        // Reached for both the running and the idle state; the finished state returned earlier
        // without setting these listeners.
        pageView.setListener(this);
        pageView.setOnFragmentClickLissener(this);
    }

    /**
     * Example: 2 marks the scan as running and paused, any other nonzero value as running and not
     * paused, and 0 as idle. In the idle case no cancel button is set here.
     */
    private void applyScanState(int scanType) {
        scanRunning = scanType != 0;

        pageView.setScanRunning(scanRunning);

        if (scanRunning) {
            // CANCEL_BUTTON is the abort action handled in onAction
            getFragment().getPageHost().setButtons(MenuActions.create(ActionButton.CANCEL_BUTTON));
            pageView.setScanPaused(scanType == 2);
        }

        updateActionButtons();
    }

    /**
     * The returned result is discarded; the count is applied where onReplyReceived handles
     * ANTIVIRUS_GET_UNRESOLVED_THREATS_COUNT.
     */
    private void requestThreatCount() {
        channel
            .dispatch(new CommandMessage(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_GET_UNRESOLVED_THREATS_COUNT))
            .getResult();
    }

    /**
     * While scanning, navigation is disabled as soon as the view shows any threats. When idle it
     * is disabled if the database is more than 7 days old, unresolved threats remain, or real-time
     * protection is below maximum. For example, daysOld 9 disables it whatever the other checks
     * say. Because of short-circuit evaluation, checkRealTimeStatus, and with it the relabelling
     * of the settings item, runs only when the first two idle checks pass.
     */
    private void updateActionButtons() {
        boolean enabled = true;
        {
            if (scanRunning) {
                if (pageView.getThreatCount() != 0) {
                    enabled = false;
                }
            } else {
                if (databaseOutdated || !noUnresolvedThreats || !checkRealTimeStatus()) {
                    enabled = false;
                }
            }
        }
        PageTitle naviButtons = getFragment().getPageHost();
        naviButtons.setNavigationEnabled(enabled);
    }

    /**
     * Sends the status request synchronously through CommandDispatcher rather than the page
     * channel, and relabels the antivirus settings item as a side effect. Only the disabled case
     * sets an attention level; the enabled case changes just the title.
     */
    private boolean checkRealTimeStatus() {
        boolean enabled = true;
        ModuleState status = (ModuleState) CommandDispatcher.sendCommand(ModuleAddress.ANTIVIRUS, CmdCode.SETTINGS_ANTIVIRUS_STATUS)
            .getResult();

        if (status != ModuleState.MAXIMUM_PROTECTION) {
            enabled = false;
            TitleTarget antivirusSettingsItem = pageView.findSettingItem(R.id.settings_antivirus);
            antivirusSettingsItem.setTitleRes(R.string.antivirus_real_time_disabled);
            antivirusSettingsItem.setLevel(StatusView.StatusLevel.ATTENTION_REQUIRED);
        } else {
            pageView.findSettingItem(R.id.settings_antivirus).setTitleRes(R.string.antivirus_real_time_enabled);
        }

        return enabled;
    }

    private Integer getScanType() {
        // Initialises the channel with the on-demand module and returns the current scan state
        CommandMessage request = new CommandMessage(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.UI_CHANNEL_INIT);
        // The result is taken from dispatch's return value at once, not from onReplyReceived.
        Integer scanType = (Integer) channel.dispatch(request).getResult();
        return scanType;
    }

    private void requestLogCount() {
        channel.dispatch(new CommandMessage(ModuleAddress.ANTIVIRUS, CmdCode.LOG_GET_COUNT));
    }

    private void requestQuarantineCount() {
        channel.dispatch(new CommandMessage(ModuleAddress.QUARANTINE, CmdCode.ANTIVIRUS_GET_QUARANTINE_ITEMS_COUNT));
    }

    /**
     * Read synchronously through CommandDispatcher; the cast assumes an Integer result.
     */
    private void refreshIgnoredCount() {
        CommandMessage request = CommandDispatcher.sendCommand(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_GET_IGNORED_THREATS_COUNT);
        Integer ignoredCount = (Integer) request.getResult();
        pageView.setIgnoredCount(ignoredCount);
    }

    /**
     * Protection shows as enabled when either on-access or scheduled scanning is on.
     */
    private void refreshProtectionFlags() {
        pageView.setProtectionEnabled(SettingsAccessor.getSetting(SettingKey.ON_ACCESS_SCAN_ENABLED).booleanValue()
                || SettingsAccessor.getSetting(SettingKey.SCHEDULED_SCAN_ENABLED).booleanValue());
    }

    /**
     * databaseOutdated is true when daysOld > 7. daysOld 0 with a new version name shows "new
     * version available". daysOld 0 without one shows "up to date". daysOld 3 uses the plural with
     * quantity 3. The version fills the first format argument and this text the second.
     */
    private void refreshDatabaseInfo() {

        {
            CommandMessage request = new CommandMessage(ModuleAddress.UPDATER, CmdCode.VIRUS_GET_DATABASE_VERSION_STATUS);
            // The status is read from the request object itself after dispatch, not from
            // dispatch's return value.
            channel.dispatch(request);
            final VirusDbStatus status = (VirusDbStatus) request.getResult();

            databaseOutdated = status.getDaysOld() > 7;
            boolean hasUpdates = !TextUtils2.isEmpty(status.getNewVersionName());
            String dbInfoText;

            if (status.getDaysOld() == 0 && hasUpdates) {
                dbInfoText = AppResources.getString2(R.string.antivirus_new_version_available);
            } else if (status.getDaysOld() == 0) {
                dbInfoText = AppResources.getString2(R.string.antivirus_database_up_to_date);
            } else {
                dbInfoText = AppResources.getQuantityString2(
                    R.plurals.antivirus_database_age,
                    status.getDaysOld());
            }

            dbInfoText = String.format(AppResources.getString2(R.string.common_version), status.getVersion(), dbInfoText);

            pageView.setDatabaseStatus(dbInfoText, databaseOutdated);
        }

        // Navigation is recomputed here because databaseOutdated may have just changed.
        updateActionButtons();
    }

    @Override
    public void onItemClicked(int id) {

        switch (id) {
            case R.id.scan_level:
                pageView.pickScanLevel(getSelectedScanner(), this);
                break;
            // When idle this starts a new scan. While a scan runs, the module is asked for its
            // current state: 2 means paused, so the button resumes the scan, and any other state
            // pauses it.
            case R.id.scan_button:
                if (!scanRunning) {
                    channel.dispatch(new CommandMessage(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_START));
                    // The cancel button appears at once, but scanRunning stays false until the
                    // first progress reply switches the page to the running state.
                    getFragment().getPageHost().setButtons(MenuActions.create(ActionButton.CANCEL_BUTTON));
                    updateActionButtons();
                } else if (getScanType() == 2) {
                    channel.dispatch(new CommandMessage(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_RESUME));
                    pageView.setScanPaused(false);
                } else {
                    channel.dispatch(new CommandMessage(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_PAUSE));
                    pageView.setScanPaused(true);
                }
                break;
            case R.id.unresolved_threats_menu_item:
                openPage(UnresolvedThreatsPage.class);
                break;
            case R.id.automatic_scans:
                openPage(AutomaticScansPage.class);
                break;
            case R.id.quarantine:
                openPage(QuarantinePage.class);
                break;
            case R.id.white_list:
                openPage(WhiteListSettingsPage.class);
                break;
            case R.id.logs:
                openPage(LogsPage.class);
                break;
            case R.id.update_virus_db:
                startDatabaseUpdate();
                EventBus.send(StatisticsEvent.ANTIVIRUS_MANUAL_UPDATE, null);
                break;
            case R.id.settings_antivirus:
                openPage(AntivirusSettingsPage.class);
                break;
        }

        // super runs for every id, including those handled above.
        super.onItemClicked(id);
    }

    private void startDatabaseUpdate() {
        channel.dispatch(new CommandMessage(ModuleAddress.UPDATER, CmdCode.VIRUS_DATABASE_UPDATE));

        TitleTarget updateDbItem = pageView.getUpdateItem();
        updateDbItem.setTitleRes(R.string.antivirus_updating);
    }

    @Override
    public BasePage3 getController() {
        return pageView;
    }

    /**
     * Codes not listed here are ignored. Each cast of getData assumes the type that belongs to
     * that code.
     */
    public void onReplyReceived(ReplyMessage msg) {

        switch (msg.getCode()) {
            case ANTIVIRUS_ODSCAN_SCANN_PROGRESS_CHANGED:
                ScanProgress progress = (ScanProgress) msg.getData();
                pageView.setScanProgress(progress);

                // A non-empty threat list rechecks navigation, which disables it while the view
                // reports threats.
                if (progress.getThreats() != null && progress.getThreats().size() > 0) {
                    updateActionButtons();
                }

                // A progress reply while the page still counts as idle, as after the scan button
                // starts a scan, switches it to running and shows the cancel button.
                if (!scanRunning) {
                    pageView.setScanRunning(true);
                    scanRunning = true;
                    updateActionButtons();
                    getFragment().getPageHost().setButtons(MenuActions.create(ActionButton.CANCEL_BUTTON));
                }

                break;
            case ANTIVIRUS_SCAN_FINISHED:
                openPage(ScanResultPage.class);
                break;
            case ANTIVIRUS_THREAT_LIST_CHANGED:
                requestThreatCount();
                break;
            case ANTIVIRUS_GET_UNRESOLVED_THREATS_COUNT:
                handleUnresolvedCount(msg);
                break;
            case VIRUS_DATABASE_UPDATED:
                String updatedMsg = AppResources.getString2(R.string.antivirus_virus_db_has_been_successfully_updated);
                // Free licenses without ads get the premium automatic-updates note appended to the
                // success toast.
                IntentLauncher.showToast(
                    LicenseStatus.getLicenseType() == LicenseManager.LicenseType.FREE && !ProductInfoProvider.getProductInfo()
                        .adsEnabled
                        ? updatedMsg + " " + AppResources.getString2(R.string.premium_automatic_updates)
                        : updatedMsg);
                refreshDatabaseInfo();
                break;
            // The check-finished reply and the error reply both refresh the database line as well
            // as showing a toast.
            case VIRUS_DATABASE_NEW_VERSION_CHECK_FINISHED:
                IntentLauncher.showToast(R.string.antivirus_you_have_the_latest_version);
                refreshDatabaseInfo();
                break;
            case VIRUS_DATABASE_NEW_VERSION_CHECK_FINISHED_ERROR:
                IntentLauncher.showToast(R.string.activation_communication_error_detail);
                refreshDatabaseInfo();
                break;
            case LOG_GET_COUNT:
                int logs = (Integer) msg.getData();
                pageView.setLogCount(logs);
                break;
            case ANTIVIRUS_QUARANTINE_ITEMS_COUNT:
                int quarantine = (Integer) msg.getData();
                pageView.setQuarantineCount(quarantine);
                break;
            // A change notice only triggers a new count request; the count is handled under
            // ANTIVIRUS_QUARANTINE_ITEMS_COUNT.
            case ANTIVIRUS_QUARANTINE_ITEMS_CHANGED:
                channel.dispatch(new CommandMessage(ModuleAddress.QUARANTINE, CmdCode.ANTIVIRUS_GET_QUARANTINE_ITEMS_COUNT));
                break;
        }
    }

    /**
     * Example: a count of 2 stores noUnresolvedThreats as false, so an idle page disables
     * navigation. A count of 0 allows it again if the other checks pass.
     */
    private void handleUnresolvedCount(ReplyMessage msg) {
        int unresolved = (Integer) msg.getData();
        pageView.setUnresolvedCount(unresolved);
        noUnresolvedThreats = unresolved == 0;
        updateActionButtons();
    }

    @Override
    public void onAction(int id) {

        switch (id) {
            // Abort action: cancel the running scan
            case ActionButton.CANCEL_BUTTON:
                channel.dispatch(new CommandMessage(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_CANCEL));
                // Only the header changes here; stopping the scan is left to the module that
                // received the cancel command.
                pageView.getScanButton().setHeaderRes(R.string.antivirus_canceling);
                getFragment().getPageHost().setButtons(MenuActions.create(ActionButton.NO_BUTTONS)); // Reset navigation buttons
                EventBus.send(StatisticsEvent.ANTIVIRUS_STOP_SCAN, null);
                break;
        }

        super.onAction(id);
    }

    @Override
    public void onDetach() {
        // channel is null if attachFragment never ran.
        if (channel != null) {
            channel.release();
        }
    }

    @Override
    public void onAutoUpdateSetting(AutoUpdatePicker picker) {
        // The picker's value is boxed and stored as the update interval setting.
        SettingsAccessor.setSetting(SettingKey.UPDATE_INTERVAL, Integer.valueOf(picker.getSelectedValue()));
    }

    @Override
    public void onDaysChanged(DayOfWeekPicker picker) {
        // The selected days are stored as a single integer mask.
        SettingsAccessor.setSetting(SettingKey.SCHEDULED_SCAN_DAYS, Integer.valueOf(picker.getDaysMask()));
    }

    /**
     * Linear search over all levels; returns null when the stored id matches none.
     */
    private ScanLevels.ScanLevel getSelectedScanner() {
        int id = SettingsAccessor.getSetting(SettingKey.ON_DEMAND_SCAN_LEVEL).intValue();
        ScanLevels.ScanLevel result = null;

        for (ScanLevels.ScanLevel level : ScanLevels.getLevels()) {
            if (level.getLevelId() == id) {
                result = level;
                break;
            }
        }

        return result;
    }

    @Override
    public void onItemSelected(int idx, ScanLevels.ScanLevel selected) {
        // Only persists the chosen level id; idx is not used.
        SettingsAccessor.setSetting(SettingKey.ON_DEMAND_SCAN_LEVEL, Integer.valueOf(selected.getLevelId()));
    }

    @Override
    public void onResultReceived(SettingsReader<SettingKey2> result) {
        // Takes effect only when the next attachFragment finds no scan running.
        updateRequested = result.getBoolean(SettingKey2.PERFORM_DATABASE_UPDATE);
    }

    /**
     * Builds the result that onResultReceived reads, asking the page to start a database update.
     */
    public static SettingsWriter<SettingKey2> createUpdateRequest() {
        SettingsWriter<SettingKey2> result = new SettingsWriter<>();
        result.putBoolean(SettingKey2.PERFORM_DATABASE_UPDATE, true);
        return result;
    }
}
