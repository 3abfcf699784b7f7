/*
 * Handles antivirus commands: it answers queries about ignored threats, unresolved threats and the
 * block log, filters newly found threats, and applies each threat's chosen action (quarantine,
 * remove or ignore). Ignored threats live in the IGNORED_THREATS setting list. Unresolved ones are
 * kept by UnresolvedThreatsManager, whose asynchronous answers come back through ThreatsListener,
 * while log answers come back through LogListener. Both listeners reply on replyChannel, the
 * channel of the last UI_CHANNEL_INIT or log command. Unresolved-count results set hasUnresolved,
 * which together with scanInProgress and the cached detection settings drives refreshStatus and
 * getStatus. onInit must run before any threat command, because it creates the manager.
 */
package unnamed;

import android.os.Build;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.nativeapi.scanner.impl.NativeScanner;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AntivirusModule extends BaseModule implements SettingChangeListener {
    /**
     * Channel that receives the asynchronous replies of both listeners. It is null until a
     * UI_CHANNEL_INIT or log command arrives, and each such command replaces it.
     */
    private ModuleChannel replyChannel = null;

    /**
     * Whether the last unresolved-threat count was above zero. Only setHasUnresolved changes it;
     * getStatus and updateThreatStatus read it.
     */
    private boolean hasUnresolved = false;

    /**
     * Set by the on-demand scan started and finished commands. In getStatus it takes priority over
     * every other state.
     */
    private boolean scanInProgress;

    private final LogListener logListener;

    final ThreatsListener threatsListener;

    /**
     * This field and the next cache DETECT_UNWANTED_APPS and DETECT_UNSAFE_APPS. They are read in
     * onInit and kept current by onSettingChanged; when a flag is false, handleNewThreats drops
     * threats of the matching category.
     */
    private boolean unwntEnabled;

    private boolean unsafeEnabled;

    /**
     * Holds one resolved path at a time, so a second ignored local file replaces the first.
     * handleNewThreats compares it with incoming package names and clears it on a match.
     */
    private String pendingPath;

    /**
     * Package-private so PackageThreatsListener can reach it. It is created in onInit, so the
     * threat commands need onInit to have run.
     */
    UnresolvedThreatsManager threatManager;

    public AntivirusModule() {
        logListener = new LogListener();
        threatsListener = new ThreatsListener();
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.ANTIVIRUS;
    }

    @Override
    public void onInit() {
        // Registers a scanner initializer with the virus database registry and subscribes to the
        // three settings this module reacts to.
        ServiceLocator2.get(VirusDatabaseRegistry.class).add(new ScannerInitializer());
        SettingsAccessor.registerListener(SettingKey.DETECT_UNSAFE_APPS, this);
        SettingsAccessor.registerListener(SettingKey.DETECT_UNWANTED_APPS, this);
        SettingsAccessor.registerListener(SettingKey.ON_ACCESS_SCAN_ENABLED, this);
        unsafeEnabled = SettingsAccessor.getSetting(SettingKey.DETECT_UNSAFE_APPS);
        unwntEnabled = SettingsAccessor.getSetting(SettingKey.DETECT_UNWANTED_APPS);
        // The manager is created before the two requests. Both answer through threatsListener, and
        // the count result sets hasUnresolved and the status.
        threatManager = new UnresolvedThreatsManager();
        threatManager.getUnresolvedThreatsCount(threatsListener);
        threatManager.refreshUnresolvedThreats(threatsListener);
    }

    private ModuleChannel getReplyChannel() {
        return replyChannel;
    }

    private UnresolvedThreatsManager getThreatManager() {
        return threatManager;
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage command) {
        // Every command, whether handled here or not, is passed on to the base handler after the
        // switch.
        switch(command.getCode()) {
            case ANTIVIRUS_GET_IGNORED_THREATS:
                // Only entries whose file still exists are returned; the stored setting list is
                // left as it is.
                command.setResult(getIgnoredThreats());
                break;
            case ANTIVIRUS_GET_IGNORED_THREATS_COUNT:
                command.setResult(getIgnoredThreats().size());
                break;
            case ANTIVIRUS_GET_UNRESOLVED_THREATS:
                // The answer arrives later through threatsListener and goes to replyChannel; no
                // result is set on the command.
                threatManager.getUnresolvedThreats(threatsListener);
                break;
            case LOG_GET_ALL:
                // The channel is stored before the request so that LogListener can reply on it.
                replyChannel = channel;
                ServiceLocator2.get(LogProvider.class).getBlockLogController().getAll(logListener);
                break;
            case LOG_GET_COUNT:
                replyChannel = channel;
                ServiceLocator2.get(LogProvider.class).getBlockLogController().getCount(logListener);
                break;
            case ANTIVIRUS_GET_UNRESOLVED_THREATS_COUNT:
                threatManager.getUnresolvedThreatsCount(threatsListener);
                break;
            case SETTINGS_ANTIVIRUS_STATUS:
                command.setResult(getProtectionStatus());
                break;
            case UI_CHANNEL_INIT:
                replyChannel = channel;
                break;
            case LOG_DELETE:
                replyChannel = channel;
                LinkedList<LogEntry> logEntries = (LinkedList<LogEntry>) command.getData();
                ServiceLocator2.get(LogProvider.class).getBlockLogController().delete(logEntries, logListener);
                break;
            case ANTIVIRUS_NEW_THREATS_FOUND:
                LinkedList<Threat> threats = (LinkedList<Threat>) command.getData();
                // handleNewThreats removes dropped threats from the list in place, so only the
                // remaining ones are added as unresolved, and its result reports whether any
                // remained. The rating module is told the scan finished either way.
                boolean success = handleNewThreats(threats);
                if(success) {
                    threatManager.addUnresolvedThreats(threats, threatsListener);
                }
                command.setResult(success);
                CommandDispatcher.sendCommand(ModuleAddress.APP_STORE_RATING, CmdCode.APP_STORE_RATING_SCAN_FINISHED);
                break;
            case ANTIVIRUS_ODSCAN_STARTED:
                // The flag changes before refreshStatus so that getStatus sees the new scan state.
                scanInProgress = true;
                CommandDispatcher.sendCommand(ModuleAddress.GLOBAL_STATUS, CmdCode.ANTIVIRUS_ODSCAN_STARTED);
                refreshStatus();
                break;
            case ANTIVIRUS_ODSCAN_FINISHED:
                scanInProgress = false;
                refreshStatus();
                CommandDispatcher.sendCommand(ModuleAddress.GLOBAL_STATUS, CmdCode.ANTIVIRUS_ODSCAN_FINISHED);
                CommandDispatcher.sendCommand(ModuleAddress.CHARON, CmdCode.ANTIVIRUS_ODSCAN_FINISHED);
                break;
            case ANTIVIRUS_ODSCAN_IN_PROGRESS:
                command.setResult(scanInProgress);
                break;
            case ANTIVIRUS_DELETE_IGNORE_THREATS:
                List<ThreatItem> ignoredThreats = (List<ThreatItem>) command.getData();
                // The result lists only the entries actually removed, which are those without a
                // package name.
                command.setResult(deleteIgnoredThreats(ignoredThreats));
                break;
            case ANTIVIRUS_OASCAN_RESOLVE_THREAT:
                resolveOaThreat((Threat) command.getData());
                break;
            case ANTIVIRUS_ODSCAN_RESOLVE_THREATS:
                CommandDispatcher.sendCommand(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_RESOLVE_THREATS);
                break;
            case ANTIVIRUS_RESOLVE_THREATS:
                resolveThreats((Iterable<Threat>) command.getData());
                break;
            case SYSTEM_BROADCAST_APPLICATION_UNINSTALLED:
                // Uninstalling a package removes its unresolved threat through an asynchronous
                // lookup, then drops the first ignored entry with that package.
                String packageName = (String) command.getData();
                removeThreatsForPackage(packageName);
                removeIgnoredThreat(packageName);
                break;
            case LICENSE_TYPE_CHANGED_BROADCAST:
                // Reconfigures the native scanner with the current license key and name.
                NativeScanner.configureHash(LicenseStatus.getLicenseKey(), LicenseStatus.getLicenseName());
                break;
        }
        super.handleCommand(channel, command);
    }

    private void removeThreatsForPackage(String packageName) {
        // The lookup is asynchronous; PackageThreatsListener removes the threat only when exactly
        // one is found.
        threatManager.findApplicationThreat(packageName, new PackageThreatsListener(this));
    }

    private void removeIgnoredThreat(String packageName) {
        // Iterates over a copy of the setting list. Only the first entry with a matching package
        // is removed.
        LinkedList<ThreatItem> itemList = new LinkedList<ThreatItem>(SettingsAccessor.getSettingList(SettingKey.IGNORED_THREATS));
        for(ThreatItem ignoredThreat : itemList) {
            String threatPackageName = ignoredThreat.getPackageName();
            if(!TextUtils2.isEmpty(threatPackageName) && threatPackageName.equals(packageName)) {
                SettingsAccessor.removeSettingItem(SettingKey.IGNORED_THREATS, ignoredThreat);
                break;
            }
        }
    }

    private List<ThreatItem> getIgnoredThreats() {
        List<ThreatItem> ignoredThreats = new LinkedList<ThreatItem>();
        List<ThreatItem> threatList = SettingsAccessor.getSettingList(SettingKey.IGNORED_THREATS);
        for (ThreatItem threatItem : threatList) {
            if (new File(threatItem.getPath()).exists()) {
                ignoredThreats.add(threatItem);
            }
        }
        return ignoredThreats;
    }

    /**
     * A null threat does nothing. A local package file is not stored now; the package name it
     * holds waits in pendingPath until handleNewThreats sees that package installed.
     */
    private void ignoreThreat(Threat threat) {
        if(threat == null) {
            return;
        }

        if(threat.isLocalFile()) {
            pendingPath = DeviceInfo.resolvePath(threat.getPath());
        } else {
            final ThreatItem threatItem;
            // Package threats store id, path, name and package. All others store only id and path,
            // so isWhiteListed can match them by path alone.
            if(threat.hasPackageName()) {
                threatItem = new ThreatItem(threat.getId(), threat.getPath(), threat.getName(), threat.getPackageName());
            } else {
                threatItem = new ThreatItem(threat.getId(), threat.getPath());
            }

            SettingsAccessor.addSettingItem(SettingKey.IGNORED_THREATS, threatItem);
            notifyWhiteListed(threat);
        }
    }

    private void notifyWhiteListed(Threat threat) {
        // The identifier is the package name, or else the file name of the path. For a package a.b
        // and id 7, the event text is a.b/7.
        String identifier = threat.hasPackageName() ? threat.getPackageName() : AndroidVersion.getFileName(threat.getPath());
        EventBus.send(StatisticsEvent.ANTIVIRUS_WHITE_LIST_FILES_INFO, TextUtils2.format("%s/%s", identifier, threat.getId()));
    }
    private List<ThreatItem> deleteIgnoredThreats(List<ThreatItem> threatItemList)
    {
        List<ThreatItem> result = new LinkedList<ThreatItem>();
        // A null list yields an empty result. Items with a package name are skipped and stay
        // ignored.
        if(threatItemList != null) {
            for(ThreatItem item : threatItemList) {
                if(item.hasPackageName()) {
                    continue;
                }
                result.add(item);
                SettingsAccessor.removeSettingItem(SettingKey.IGNORED_THREATS, item);
            }
        }
        return result;
    }

    /**
     * Filters threats in place and returns whether any remain. A threat is dropped when detection
     * for its category is off, or when isWhiteListed finds it in the ignored list. For example,
     * with unsafeEnabled false an APP_UNSAFE threat is dropped; if it was the only one, the list
     * ends empty and false is returned.
     */
    private boolean handleNewThreats(LinkedList<Threat> threats) {
        boolean notify = true;
        LinkedList<Threat> pending = null;
        for(Threat threat : threats) {
            ThreatInfo.Category category = threat.getInfo().getCategory();
            boolean ignoreUnsafe = !unsafeEnabled && category == ThreatInfo.Category.APP_UNSAFE;
            boolean ignoreUnwnt = !unwntEnabled && category == ThreatInfo.Category.APP_UNWNT;
            String applicationName = threat.getPackageName();
            // A threat whose package name equals pendingPath is stored as ignored here, before the
            // whitelist check below, so that check then finds it and drops it.
            if(applicationName != null && applicationName.equals(pendingPath)) {
                pendingPath = null;
                ThreatItem threatItem = new ThreatItem(threat.getId(), threat.getPath(), threat.getName(), threat.getPackageName());
                SettingsAccessor.addSettingItem(SettingKey.IGNORED_THREATS, threatItem);
                notifyWhiteListed(threat);
            }
            if (!ignoreUnsafe && !ignoreUnwnt && !isWhiteListed(threat)) {
                continue;
            }
            // Threats to drop are collected here and removed after the loop, because removing from
            // the list during the foreach would make its iterator throw.
            if(pending == null)
            {
                pending = new LinkedList<Threat>();
            }
            pending.add(threat);
        }
        if(pending != null)
        {
            threats.removeAll(pending);
        }
        // False when every threat was dropped or the list came in empty.
        notify = threats.size() > 0;
        return notify;
    }

    private boolean isWhiteListed(Threat threat) {
        // The setting list is read on every call. An entry matches by package name only when it
        // has one; the path comparison applies to every entry.
        List<ThreatItem> ignoredThreats = SettingsAccessor.getSettingList(SettingKey.IGNORED_THREATS);
        for (ThreatItem item : ignoredThreats) {
            if (item.hasPackageName() && item.getPackageName().equals(threat.getPackageName())) {
                return true;
            }
            if (item.getPath().equals(threat.getPath()))
                return true;
        }
        return false;
    }

    private void setHasUnresolved(boolean state) {
        // Only a change triggers refreshStatus, so repeated equal counts send no status commands.
        if(hasUnresolved != state) {
            hasUnresolved = state;
            refreshStatus();
        }
    }

    private void updateThreatStatus() {
        // Sends the matching global status command and adds or removes status 3 on
        // ProtectionStatusModule.
        if (hasUnresolved) {
            CommandDispatcher.sendCommand(ModuleAddress.GLOBAL_STATUS, CmdCode.ANTIVIRUS_ANY_UNRESOLVED_THREADS);
            ServiceLocator2.get(ProtectionStatusModule.class).addStatus(3);
        } else {
            CommandDispatcher.sendCommand(ModuleAddress.GLOBAL_STATUS, CmdCode.ANTIVIRUS_ALL_THREATS_RESOLVED);
            ServiceLocator2.get(ProtectionStatusModule.class).removeStatus(3);
        }
    }

    @Override
    protected void onLicenseChanged(LicenseManager.LicenseType licenseType) {
        super.onLicenseChanged(licenseType);
        // An UNKNOWN license clears status 3 without touching hasUnresolved. A later refreshStatus
        // adds it again if threats remain.
        if(licenseType == LicenseManager.LicenseType.UNKNOWN)
        {
            ProtectionStatusModule mod = ServiceLocator2.get(ProtectionStatusModule.class);
            mod.removeStatus(3);
        }
    }

    @Override
    protected void refreshStatus() {
        // Called on scan start and finish, on every setting change, and whenever hasUnresolved
        // changes.
        super.refreshStatus();
        updateThreatStatus();
    }

    /**
     * Receives block log results and turns each kind into the matching reply.
     */
    class LogListener implements LogController.Callback {
        @Override
        public void onResult(CmdCode type, Object data) {
            final ModuleChannel channel = getReplyChannel();
            // Replies are dropped when no channel was recorded or when it has disconnected.
            if(channel == null || !channel.isConnected()) {
                return;
            }
            switch (type) {
                case LOG_DELETE:
                    channel.onReply(new ReplyMessage(ReplyCmdCode.LOG_DELETE));
                    break;
                case LOG_GET_ALL:
                    LinkedList<LogEntry> list = (LinkedList<LogEntry>) data;
                    // sort list by relevant time in descending order
                    Collections.sort(list, new LogEntryComparator());
                    channel.onReply(new ReplyMessage(ReplyCmdCode.LOG_GET_ALL, list));
                    break;
                case LOG_GET_COUNT:
                    channel.onReply(new ReplyMessage(ReplyCmdCode.LOG_GET_COUNT, data));
                    break;
            }
        }
    }

    class ThreatsListener implements ThreatRequest.ThreatCallback {
        @Override
        public void onResult(ThreatRequest request) {
            final ModuleChannel channel = getReplyChannel();
            switch (request.getCommand()) {
                case ADD_UNRESOLVED_THREATS:
                case REMOVE_UNRESOLVED_THREATS:
                    notifyThreatListChanged(request);
                    // After a list change, a new count is requested. Its result comes back here as
                    // GET_UNRESOLVED_THREATS_COUNT and updates hasUnresolved.
                    getThreatManager().getUnresolvedThreatsCount(this);
                    break;
                case GET_UNRESOLVED_THREATS:
                    // Unlike LogListener, this checks only for a null channel, not whether it is
                    // connected.
                    if (channel != null) {
                        channel.onReply(new ReplyMessage(ReplyCmdCode.ANTIVIRUS_GET_UNRESOLVED_THREATS, request.getThreats()));
                    }
                    break;
                case REFRESH_UNRESOLVED_THREATS:
                    // There is no break here: a refresh also runs the count case below, using the
                    // request's result index as the count.
                    notifyThreatListChanged(request);
                case GET_UNRESOLVED_THREATS_COUNT:
                    int count = request.getResultIndex();
                    // A count of 0 clears hasUnresolved; any positive count sets it.
                    setHasUnresolved(count > 0);
                    if (channel != null) {
                        channel.onReply(new ReplyMessage(ReplyCmdCode.ANTIVIRUS_GET_UNRESOLVED_THREATS_COUNT, request.getResultIndex()));
                    }
                    break;
            }
        }

        private void notifyThreatListChanged(ThreatRequest request) {
            final ModuleChannel channel = getReplyChannel();
            // The change notice is sent only for a request that the manager marks as processed.
            if (request.isProcessed() && channel != null) {
                channel.onReply(new ReplyMessage(ReplyCmdCode.ANTIVIRUS_THREAT_LIST_CHANGED));
            }
        }
    }

    @Override
    public void onSettingChanged(SettingKey<?> key, SettingsCommand<?> changeSet) {
        // ON_ACCESS_SCAN_ENABLED is not cached, because getProtectionStatus reads it each time, so
        // the refresh below is all that key needs.
        if(SettingKey.DETECT_UNSAFE_APPS.equals(key)) {
            unsafeEnabled = (Boolean) changeSet.getData();
        } else if(SettingKey.DETECT_UNWANTED_APPS.equals(key)) {
            unwntEnabled = (Boolean) changeSet.getData();
        }
        refreshStatus();
    }

    @Override
    protected ModuleState getStatus() {
        ModuleState parentState = super.getStatus();
        // Scan progress outranks everything, including a disabled parent state. With a scan
        // running and no unresolved threats, the result is BACKGROUND_PROGRESS.
        if (scanInProgress && hasUnresolved) {
            return ModuleState.BACKGROUND_PROGRESS_ATTENTION_REQUIRED;
        }
        if(scanInProgress) {
            return ModuleState.BACKGROUND_PROGRESS;
        }

        if(parentState == ModuleState.DISABLED) {
            return ModuleState.DISABLED;
        }

        // the updater is only asked when no unresolved threats are present
        if(hasUnresolved || (Boolean) CommandDispatcher.sendCommand(ModuleAddress.UPDATER, CmdCode.VIRUS_GET_DATABASE_OUT_OF_DATE).getResult() || getProtectionStatus() != ModuleState.MAXIMUM_PROTECTION) {
            // Attention is also required when the updater reports an out-of-date database or when
            // on-access scanning is off.
            return ModuleState.ATTENTION_REQUIRED;
        }

        return parentState;
    }

    protected ModuleState getProtectionStatus() {
        // Also used as the command result for SETTINGS_ANTIVIRUS_STATUS.
        return SettingsAccessor.getSetting(SettingKey.ON_ACCESS_SCAN_ENABLED) ? ModuleState.MAXIMUM_PROTECTION : ModuleState.ATTENTION_REQUIRED;
    }

    private void resolveOaThreat(Threat threat) {
        // A removal counts as resolved only when tryRemoveThreat succeeds; quarantined and ignored
        // threats always count. Any other type leaves the result empty, so reportScanResult does
        // nothing.
        if(threat != null) {
            LinkedList<Threat> scanResult = new LinkedList<Threat>();
            final int type = threat.getType();
            switch (type) {
                case Threat.TYPE_QUARANTINE:
                    quarantineThreat(threat, scanResult);
                    break;
                case Threat.TYPE_REMOVE:
                    if (tryRemoveThreat(threat, true)) {
                        scanResult.add(threat);
                    }
                    break;
                case Threat.TYPE_IGNORE:
                    ignoreThreat(threat);
                    scanResult.add(threat);
                    break;
            }
            reportScanResult(scanResult);
        }
    }

    private void resolveThreats(Iterable<Threat> threats) {
        if(threats != null) {
            LinkedList<Threat> scanResult = new LinkedList<Threat>();
            // Quarantine threats are sent together as one list command and counted as resolved at
            // once. QuarantineModule takes such a list only while it is not busy.
            LinkedList<Threat> quarantineThreats = new LinkedList<Threat>();
            for(Threat threat : threats) {
                final int type = threat.getType();
                switch (type) {
                    case Threat.TYPE_QUARANTINE:
                        quarantineThreats.add(threat);
                        scanResult.add(threat);
                        break;
                    case Threat.TYPE_REMOVE:
                        if (tryRemoveThreat(threat, true)) {
                            scanResult.add(threat);
                        }
                        break;
                    case Threat.TYPE_IGNORE:
                        ignoreThreat(threat);
                        scanResult.add(threat);
                        break;
                }
            }
            if(quarantineThreats.size() > 0) {
                CommandDispatcher.sendCommand(ModuleAddress.QUARANTINE, CmdCode.ANTIVIRUS_QUARANTINE_INSERT_LIST, quarantineThreats);
            }
            reportScanResult(scanResult);
        }
    }

    private boolean tryRemoveThreat(Threat threat, boolean notify) {
        boolean removed = true;
        // A path that no longer exists counts as removed. A package threat is handed to
        // DeviceInfo.deleteFile with its package name, and that call's outcome is not checked.
        if (AndroidVersion.isFileExisting(threat.getPath())) {
            if (threat.hasPackageName()) {
                deleteFile(threat.getPackageName());
            } else {
                // For plain files the result comes from AndroidVersion.canRemove. A failure marks
                // the threat and, with notify set as at both call sites, shows a problem report.
                removed = AndroidVersion.canRemove(threat.getPath());
                if (!removed) {
                    threat.markRemovalFailed();
                    if (notify)
                        reportRemovalFailure(threat.getName(), threat.getPath());
                }
            }
        }
        return removed;
    }

    private void deleteFile(String filePath) {
        DeviceInfo.deleteFile(filePath);
    }

    private void reportRemovalFailure(String threatName, String path) {
        FileProblemInfo message = new FileProblemInfo(FileManipulationProblem.REMOVAL_FAILED_NOT_ENOUGH_PERMISSIONS, threatName);
        // The default reason is missing permissions. On KitKat or later, a file on external
        // storage gets the external-storage reason instead.
        if(AndroidVersion.isAtLeast(Build.VERSION_CODES.KITKAT) && AndroidVersion.isOnExternalStorage(path)) {
            message.setReason(FileManipulationProblem.REMOVAL_FAILED_FILE_ON_EXTERNAL_STORAGE_KIT_KAT);
        }
        IntentLauncher.showFileProblem(message);
    }

    private void quarantineThreat(Threat threat, List<Threat> result) {
        // The threat counts as resolved as soon as the insert is sent.
        result.add(threat);
        CommandDispatcher.sendCommand(ModuleAddress.QUARANTINE, CmdCode.ANTIVIRUS_QUARANTINE_INSERT, threat);
    }

    private void reportScanResult(List<Threat> result) {
        // An empty result does nothing. Otherwise the threats leave the unresolved list, which
        // through threatsListener sends a change notice and a new count, and the on-demand scan
        // report is updated.
        if(result.size() > 0) {
            threatManager.removeUnresolvedThreats(result, threatsListener);
            CommandDispatcher.sendCommand(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_OD_UPDATE_SCAN_REPORT, result);
        }
    }
}
