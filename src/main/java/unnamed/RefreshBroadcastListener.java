/*
 * When a task reports EVENT_FINISHED, stores the current time as LAST_PERIODIC_REFRESH and then
 * broadcasts BROADCAST_PERIODIC_REFRESH to every module; other event codes are ignored.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/* package */class RefreshBroadcastListener implements BillingCallbacks.BillingListener {

    final GlobalStatusModule gsm;

    /* package */ RefreshBroadcastListener(GlobalStatusModule gsm) {
        this.gsm = gsm;
    }

    @Override
    public void onEvent(int code, Object data) {
        if (code == BillingCallbacks.EVENT_FINISHED) {
            SettingsAccessor.setSetting(SettingKey.LAST_PERIODIC_REFRESH, AndroidVersion.now());
            CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.BROADCAST_PERIODIC_REFRESH);
        }
    }
}
