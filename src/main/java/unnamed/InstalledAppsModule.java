/*
 * Keeps an installed-applications store current through an AppRequestSender at the
 * INSTALLED_APPLICATIONS address. onInit creates the sender and either builds the store on the
 * first run or refreshes it, and handleCommand maps install, uninstall and resolve commands onto
 * it with the module itself as callback. Each completed change comes back through onEvent and is
 * broadcast to every module as BROADCAST_INSTALLED_APPLICATIONS_DB_CHANGED, while list requests
 * get their own listener that replies on the caller's channel.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class InstalledAppsModule extends BaseModule implements ApplicationEvent.ApplicationEventCallback {

    private AppRequestSender appWatcher;

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.INSTALLED_APPLICATIONS;
    }

    @Override
    protected void onInit() {
        super.onInit();
        appWatcher = new AppRequestSender();
        // The first-init flag is cleared right after the full build, so later starts only refresh.
        if (SettingsAccessor.getSetting(SettingKey.INSTALLED_APPS_FIRST_INIT)) {
            appWatcher.initializeInstalledApplications();
            SettingsAccessor.setSetting(SettingKey.INSTALLED_APPS_FIRST_INIT, false);
        } else {
            appWatcher.refreshAllApps();
        }
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage msg) {
        switch (msg.getCode()) {
            case INSTALLED_APPS_GET_ALL:
                // The list goes to the asking channel, not to onEvent, so a read triggers no
                // change broadcast.
                appWatcher.getAllInstalledApplications(new InstalledAppsListener(this, channel));
                break;
            case SYSTEM_BROADCAST_APPLICATION_INSTALLED:
                if (appWatcher != null) {
                    InstalledApp app = (InstalledApp) msg.getData();
                    appWatcher.installApplication(app.getPackageName(), this);
                }
                break;
            case SYSTEM_BROADCAST_APPLICATION_UNINSTALLED:
                if (appWatcher != null) {
                    String pckgName = (String) msg.getData();
                    appWatcher.uninstallApplication(pckgName, this);
                }
                break;
            case INSTALLED_APPS_RESOLVE_CATEGORY:
                int applicationType = (Integer) msg.getData();
                appWatcher.resolveCategory(applicationType, this);
                break;
            case INSTALLED_APPS_RESOLVE_APP:
                String packageName = (String) msg.getData();
                appWatcher.resolveApplication(packageName, this);
                break;
        }
        super.handleCommand(channel, msg);
    }

    @Override
    public void onEvent(ApplicationEvent event) {
        switch (event.getEventType()) {
            case APPLICATION_INSTALLED:
            case APPLICATION_UNINSTALLED:
            case RESOLVE_APPLICATION:
            case RESOLVE_CATEGORY:
                CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.BROADCAST_INSTALLED_APPLICATIONS_DB_CHANGED);
                break;
        }
    }
}
