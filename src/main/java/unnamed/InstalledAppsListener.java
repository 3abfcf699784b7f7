/*
 * Per-request callback that forwards the installed application list from an ApplicationEvent to
 * the asking channel as an INSTALLED_APPS_APPLICATION_LIST reply.
 */
package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.List;

/* package */class InstalledAppsListener implements ApplicationEvent.ApplicationEventCallback {
    final InstalledAppsModule module;
    final ModuleChannel channel;

    /* package */ InstalledAppsListener(InstalledAppsModule module, ModuleChannel channel) {
        this.module = module;
        this.channel = channel;
    }

    @Override
    public void onEvent(ApplicationEvent event) {
        // With no channel the result is dropped; the event result is cast unchecked, so it must
        // hold a List of InstalledApp.
        if (channel != null) {
            List<InstalledApp> apps = (List<InstalledApp>) event.getResult();
            channel.onReply(new ReplyMessage(ReplyCmdCode.INSTALLED_APPS_APPLICATION_LIST, apps));
        }
    }
}
