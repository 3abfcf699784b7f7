/*
 * Audits installed applications by the permission categories they hold. It asks the
 * installed-applications module for the full list over its own module channel, caches the reply,
 * and answers the UI with either the sorted apps of one category or aggregate counts. Every
 * outgoing command needs moduleChannel, which exists only between onActivate and onDeactivate.
 * Resolve commands are forwarded to the installed-applications module and mirrored on the cached
 * list. Counts are then recomputed and sent to both the UI channel and the security-audit module.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ApplicationsAuditController extends SettingModule
        implements ChannelRegistry.ReplyListener {

    /**
     * The UI channel is captured on init and on count or category requests, and cleared on close;
     * replies to the UI go through it and are skipped while it is null.
     */
    private ModuleChannel channel;
    /**
     * This module's own channel from ChannelRegistry; replies to commands sent on it arrive
     * through onReplyReceived.
     */
    private ModuleChannel moduleChannel;

    private List<InstalledApp> applications;
    /**
     * Set by requestApplications so that the next application-list reply also recomputes and
     * broadcasts counts; a fetch made only for a category listing leaves it unchanged.
     */
    private boolean pendingRefresh;

    /**
     * -1 until computeCounts first runs; resetState puts both counts back to -1.
     */
    private int appsCount = -1;
    private int unresolvedCount = -1;
    /**
     * Category bit from the latest SECURITY_AUDIT_GET_APPS_IN_CATEGORY request, applied when the
     * next list reply arrives.
     */
    private int filterCategory;
    private LinkedList<CategoryCount> categoryCounts = null;

    public ApplicationsAuditController() {
        super();
        this.setEnabledSetting(SettingKey.APPLICATIONS_AUDIT_ENABLED);
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.APPLICATIONS_AUDIT;
    }

    @Override
    public void onDeactivate() {
        if (this.moduleChannel != null) {
            this.moduleChannel.release();
            this.moduleChannel = null;
        }
        super.onDeactivate();
    }

    @Override
    public void onActivate() {
        this.moduleChannel = ChannelRegistry.create(this.getClass(), this);
        // Clears the cached list and counts so that a reactivated module fetches again instead of
        // reporting stale data.
        this.resetState();
        super.onActivate();
    }

    private void resetState() {
        this.appsCount = -1;
        this.unresolvedCount = -1;
        this.categoryCounts = null;
        this.applications = null;
    }

    @Override
    protected void onAsyncInitFinished() {
        super.onAsyncInitFinished();
        // Fetches the list as soon as async initialization completes, with pendingRefresh set, so
        // counts are computed without waiting for a UI request.
        this.requestApplications();
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage request) {

        switch (request.getCode()) {
            case UI_CHANNEL_INIT:
                this.channel = channel;
                break;
            case UI_CHANNEL_CLOSE:
                this.channel = null;
                break;
            case SECURITY_AUDIT_GET_APPLICATIONS_COUNT:
                this.channel = channel;
                // refreshCounts replies from the cache at once; with no list yet, it fetches first
                // and the counts go out when the list arrives.
                this.refreshCounts();
                break;
            case SECURITY_AUDIT_GET_APPS_IN_CATEGORY:
                this.channel = channel;
                // An unboxing cast: non-Integer data throws ClassCastException and null throws
                // NullPointerException.
                this.filterCategory = (Integer) request.getData();
                if (this.moduleChannel != null) {
                    // The listing itself is built in onReplyReceived, so every category request
                    // fetches the full list again.
                    this.moduleChannel.sendCommand(ModuleAddress.INSTALLED_APPLICATIONS,
                            CmdCode.INSTALLED_APPS_GET_ALL);
                } else {
                    Logger.log(16, ApplicationsAuditController.class,
                            new Object[]{
                                    "${192}"
                            });
                }
                break;
            case BROADCAST_INSTALLED_APPLICATIONS_DB_CHANGED:
                this.requestApplications();
                break;
            case SECURITY_AUDIT_RESOLVE_CATEGORY:
                this.resolveCategory((Integer) request.getData());
                break;
            case SECURITY_AUDIT_RESOLVE_APPLICATION:
                String appName = (String) request.getData();
                if (appName != null) {
                    this.resolveApplication(appName);
                }
                break;
        }

        // Base class handling runs after this module's own switch for every command code.
        super.handleCommand(channel, request);
    }


    private void resolveApplication(String packageName) {
        if (this.moduleChannel != null) {
            this.moduleChannel.sendCommandWithData(ModuleAddress.INSTALLED_APPLICATIONS,
                    CmdCode.INSTALLED_APPS_RESOLVE_APP, packageName);

            // Marks local copies resolved at once so the recount reflects the change without a
            // refetch; every entry with that package name is marked.
            for (InstalledApp app : getApplications()) {
                if (app.getPackageName().equals(packageName))
                    app.setResolved(true);
            }
            this.computeCounts();
        } else {
            Logger.log(16, ApplicationsAuditController.class,
                    new Object[]{
                            "${193}"
                    });
        }
    }

    private void resolveCategory(int category) {
        if (this.moduleChannel != null) {
            this.moduleChannel.sendCommandWithData(ModuleAddress.INSTALLED_APPLICATIONS,
                    CmdCode.INSTALLED_APPS_RESOLVE_CATEGORY, category);
            // The cached apps are updated with setCategory before the recount, in step with the
            // command just forwarded.
            for (InstalledApp application : getApplications()) {
                application.setCategory(category);
            }
            this.computeCounts();
        } else {
            Logger.log(16, ApplicationsAuditController.class,
                    new Object[]{
                            "${194}"
                    });
        }
    }

    @Override
    public void onReplyReceived(ReplyMessage reply) {
        switch (reply.getCode()) {
            case INSTALLED_APPS_APPLICATION_LIST:
                // Replaces the cache with the reply; the unchecked cast relies on the sender
                // supplying InstalledApp elements.
                this.applications = (List<InstalledApp>) reply.getData();
                List<InstalledApp> visibleApps = new LinkedList<InstalledApp>();
                for (InstalledApp app : this.getApplications()) {
                    // Keeps apps in filterCategory that are visible and not ignored, and these are
                    // then sorted by name.
                    if (app.belongsToCategory(this.filterCategory)) {
                        if (app.isVisible() && !app.isIgnored()) {
                            visibleApps.add(app);
                        }
                    }
                }
                Collections.sort(visibleApps, new ApplicationNameComparator(this));
                if (this.channel != null) {
                    this.channel.onReply(new ReplyMessage(ReplyCmdCode.SECURITY_AUDIT_PERMISSION_CATEGORY_APPLICATIONS, visibleApps));
                }
                // Only fetches started by requestApplications recompute counts; the flag is
                // cleared so that a later category-only fetch does not repeat the recount.
                if (pendingRefresh) {
                    this.computeCounts();
                    this.pendingRefresh = false;
                }
                break;
        }
    }

    private void requestApplications() {
        if (this.moduleChannel != null) {
            this.pendingRefresh = true;
            this.moduleChannel.sendCommand(ModuleAddress.INSTALLED_APPLICATIONS, CmdCode.INSTALLED_APPS_GET_ALL);
        }
    }

    private List<InstalledApp> getApplications() {
        // The empty list lets callers iterate before the first reply without null checks; it is
        // immutable, so nothing may be added to it.
        return this.applications == null ? Collections.EMPTY_LIST : this.applications;
    }

    /**
     * Rebuilds all counts from scratch. Ignored apps are skipped. A visible app with nonzero
     * permissions adds 1 to appsCount, and 1 to unresolvedCount if it is unresolved. For each
     * category it belongs to, it also adds that category's getCategoryPermissions value to the
     * tally. Example: one resolved app and one unresolved app, both qualifying, give appsCount 2
     * and unresolvedCount 1.
     */
    private void computeCounts() {
        this.appsCount = 0;
        this.unresolvedCount = 0;
        this.categoryCounts = new LinkedList<CategoryCount>();
        // The list order 1, 2, 4, 8, 16 fixes the order of the CategoryCount entries sent to the
        // UI.
        List<Integer> categories = PermissionCategories.getCategories();
        for (Integer category : categories) {
            this.categoryCounts.add(new CategoryCount(category));
        }
        for (InstalledApp app : this.getApplications()) {
            if (app.isIgnored()) {
                continue;
            }
            if (app.isVisible() && (app.getPermissions() != 0)) {
                this.appsCount++;
                if (!app.isResolved()) {
                    this.unresolvedCount++;
                }

                for (CategoryCount categoryCount : this.categoryCounts) {
                    if (app.belongsToCategory(categoryCount.getCategory())) {
                        categoryCount.setCount(categoryCount.getCount() + app.getCategoryPermissions(categoryCount.getCategory()));
                    }
                }
            }
        }
        this.notifyCounts();
    }

    private void notifyCounts() {
        if (this.channel != null) {
            this.channel.onReply(new ReplyMessage(ReplyCmdCode.SECURITY_AUDIT_APPLICATIONS_COUNT, this.appsCount));
            this.channel.onReply(new ReplyMessage(ReplyCmdCode.SECURITY_AUDIT_UNRESOLVED_APPLICATIONS_COUNT, this.unresolvedCount));
            this.channel.onReply(new ReplyMessage(ReplyCmdCode.SECURITY_AUDIT_UNRESOLVED_APPLICATIONS_COUNT_PER_CATEGORY, this.categoryCounts));
        }
        // The security-audit module is told the unresolved count even when no UI channel is
        // attached.
        CommandDispatcher.sendCommand(ModuleAddress.SECURITY_AUDIT,
                CmdCode.SECURITY_AUDIT_UNRESOLVED_APPS_COUNT_CHANGE, this.unresolvedCount);
    }

    private void refreshCounts() {
        // null, not empty, means never fetched; an empty reply list counts as fetched and is
        // answered from the cache.
        if (this.applications == null) {
            this.requestApplications();
        } else {
            this.notifyCounts();
        }
    }

}
