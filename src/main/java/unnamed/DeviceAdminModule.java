/*
 * Tracks device-admin state in adminActive and notifies one registered status listener, every
 * module by broadcast, and the foreground notification about changes. The added path adds
 * protection status 14, cancels notification 5 and broadcasts added. The removal path shows
 * notification 5 and broadcasts removed. When an is-active query finds that the live state differs
 * from the cached one, the matching path is run later through a zero-delay timer. Other commands
 * forward password events, removal requests and policy queries.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

public class DeviceAdminModule extends BaseModule implements RdmResponseCallback {

    /**
     * Cached state, set from the live helper in onInit, set to true by onAdminAdded and to false
     * by notifyListeners; DeviceAdminChangeListener reads it to choose the path.
     */
    boolean adminActive;
    /**
     * Only one listener is held; a new registration replaces the old one.
     */
    private ModuleChannel statusListener;

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.DEVICE_ADMIN;
    }

    @Override
    protected void onInit() {
        super.onInit();
        adminActive = DeviceAdminHelper2.isAdminActive2();
    }

    @Override
    public void handleCommand(ModuleChannel fromChannel, CommandMessage command) {
        switch (command.getCode()) {
            case DEVICEADMIN_REGISTER_CHANGE_STATUS_LISTENER:
                statusListener = fromChannel;
                // A new listener receives the current live status right away instead of waiting
                // for a change.
                notifyStatusChanged();
                break;
            case DEVICEADMIN_UNREGISTER_CHANGE_STATUS_LISTENER:
                statusListener = null;
                break;
            case DEVICEADMIN_ADD:
                DeviceAdminHelper2.notifyAdminEvent();
                break;
            case DEVICEADMIN_ADDED:
                onAdminAdded();
                break;
            case DEVICEADMIN_REMOVE_REQUEST_EXTERNAL:
                CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.BROADCAST_DEVICE_ADMIN_EXTERNAL_ATTEMPT_TO_REMOVE);
                break;
            case DEVICEADMIN_REMOVE_REQUEST_INTERNAL:
                DeviceAdminHelper2.removeAdmin();
                break;
            case DEVICEADMIN_REMOVED:
                notifyListeners();
                break;
            case DEVICEADMIN_IS_ACTIVE:
                checkAdminActive(command);
                break;
            case DEVICEADMIN_PASSWORD_SUCCEED:
                CommandDispatcher.dispatchEvent(RdmEventType.DISPLAY_PASSWORD_SUCCEEDED);
                break;
            case DEVICEADMIN_PASSWORD_FAILED:
                CommandDispatcher.dispatchEvent(RdmEventType.DISPLAY_PASSWORD_FAILED);
                break;
            case DEVICEADMIN_PASSWORD_CHANGED:
                CommandDispatcher.sendCommand(ModuleAddress.ANTITHEFT_PORTAL, CmdCode.ANTITHEFT_ON_PASSWORD_CHANGED);
                break;
            case DEVICEADMIN_GET_BEFORE_UNINSTALL_TEXT:
                command.setResult(AppResources.formatString(R.string.antitheft_device_remove_device_admin_dialog_warning));
                break;
            case BROADCAST_DEVICE_UNLOCKED:
                // The data must be an integer; only the value 3 removes protection status 14.
                if ((int) command.getData() == 3) {
                    ProtectionStatusModule psModule = ServiceLocator2.get(ProtectionStatusModule.class);
                    psModule.removeStatus(14);
                }
                break;
            case DEVICEADMIN_HAS_GRANTED_POLICY:
                boolean hasPolicy = DeviceAdminHelper2.isSecurityActive();
                command.setResult(hasPolicy);
                break;
        }

        super.handleCommand(fromChannel, command);
    }

    private void checkAdminActive(CommandMessage command) {
        boolean isActive = DeviceAdminHelper2.isAdminActive2();

        // Only a mismatch with the cached value triggers notifications; repeated queries with the
        // same state stay silent.
        if (isActive != adminActive) {
            //inform listeners asynchronously, after the reply below
            Timer.schedule(new DeviceAdminChangeListener(this), 0);
        }
        command.setResult(isActive);
    }

    /**
     * Removal path: clears the cached state, shows notification 5, broadcasts removal to every
     * module and then notifies the listener.
     */
    final void notifyListeners() {
        adminActive = false;
        ForegroundNotifier.getInstance().show(new UninstallProtectionMenuItem(), 5);
        CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.BROADCAST_DEVICE_ADMIN_REMOVED);
        notifyStatusChanged();
    }

    final void onAdminAdded() {
        // Status 14 is added here and removed in the device-unlocked case when the data is 3.
        ServiceLocator2.get(ProtectionStatusModule.class).addStatus(14);
        adminActive = true;
        ForegroundNotifier.getInstance().cancel(5);
        CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.BROADCAST_DEVICE_ADMIN_ADDED);
        notifyStatusChanged();
    }

    private void notifyStatusChanged() {
        if (statusListener != null) {
            // Sends the live helper state, not adminActive, so the listener sees the system value
            // even if the cache lags.
            statusListener.onReply(new ReplyMessage(ReplyCmdCode.DEVICE_ADMIN_STATUS_CHANGED,
                    DeviceAdminHelper2.isAdminActive2()));
        }
    }

    @Override
    public void onResponse(RdmResponse result) {
    }
}
