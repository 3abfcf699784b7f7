/*
 * Asks the user to enable the device administrator and finishes once it is active. When hosted by
 * a FriendDataSource, completion sends NEXT to it; standalone, completion navigates back. A
 * change-status listener registered through the channel reports activation as
 * DEVICE_ADMIN_STATUS_CHANGED replies, which count only while awaitingChange is set.
 * checkSessionTimeout also completes when the administrator is already active. The pending flag
 * survives recreation through onArgsReceived and onResultReceived.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Modul Antitheft: stránka ochrany proti odinštalovaniu (aktivácia správcu zariadenia).
 *
 */
@TrackedPage(name = "UninstallProtection")
public class UninstallProtectionPage extends ModulePage implements ChannelRegistry.ReplyListener, DataSourceAware {
    UninstallProtectionPage2 content = new UninstallProtectionPage2 ();

    /**
     * Set when activation is requested and cleared on hosted completion; status replies are
     * ignored while it is false.
     */
    boolean awaitingChange = false;
    FriendDataSource dataSource;
    ModuleChannel deviceAdminChannel;

    @Override
    public BasePage3 getController () {
        return getContent ();
    }

    public UninstallProtectionPage2 getContent () {
        return content;
    }

    @Override
    public void attachFragment (PageFragment fragment) {
        super.attachFragment (fragment);

        deviceAdminChannel = ChannelRegistry.open(UninstallProtectionPage.class, this);
        deviceAdminChannel.sendCommand (ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_REGISTER_CHANGE_STATUS_LISTENER);

        setButtons (null, new ActionButton (R.id.ok_button, 0, R.string.common_enable));

        // Standalone and already active, the page closes at once.
        if (!isAttached () && isAdminActive ())
            tryComplete ();
    }

    @Override
    public void onDetach () {
        if (deviceAdminChannel != null) {
            // The status listener is unregistered before the channel is released.
            deviceAdminChannel.sendCommand (ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_UNREGISTER_CHANGE_STATUS_LISTENER);
            deviceAdminChannel.release();
        }
        super.onDetach ();
    }

    @Override
    public void onReplyReceived (ReplyMessage reply) {
        boolean state;
        if (awaitingChange && reply.getCode ().equals (ReplyCmdCode.DEVICE_ADMIN_STATUS_CHANGED)) {
            state = ((Boolean)reply.getData ()).booleanValue ();
            if (state)
                tryComplete ();
        }
    }

    private void tryComplete () {
        if (isAttached ()) {
            awaitingChange = false;
            dataSource.handleCommand (PageCommand.NEXT);
        }
        else
            navigateBack ();
    }

    @Override
    public void checkSessionTimeout () {
        super.checkSessionTimeout ();
        if (isAdminActive ())
            tryComplete ();
    }

    @Override
    public void onItemClicked (int itemId) {
        switch (itemId) {
        case R.id.ok_button:
            // True only when already active; otherwise completion waits for the status reply.
            if (requestActivation ())
                tryComplete ();
            break;
        default:
            super.onItemClicked (itemId);
            break;
        }
    }

    private boolean requestActivation () {
        boolean active = false;
        // While inactive, the request is sent, the hosted progress host is set busy and false is
        // returned.
        if (!isAdminActive ()) {
            awaitingChange = true;
            if (isAttached ())
                dataSource.getProgressHost ().setBusy (true);
            deviceAdminChannel.sendCommand (ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_ADD);
        }
        else
            active = true;
        return active;
    }

    private Boolean isAdminActive () {
        return (Boolean) deviceAdminChannel.sendCommand (ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_IS_ACTIVE).getResult ();
    }

    @Override
    public AccessLevel getAccessLevel () {
        return AccessLevel.USER;
    }

    @Override
    public boolean onPageCommand (PageCommand command) {
        // NEXT proceeds only when the administrator is already active; otherwise activation is
        // requested and false is returned.
        if (command == PageCommand.NEXT)
            return requestActivation ();
        return true;
    }

    @Override
    public void setListener (FriendDataSource dataSource) {
        this.dataSource = dataSource;
    }

    private boolean isAttached () {
        return dataSource != null;
    }

    @Override
    public void onArgsReceived (SettingsWriter<SettingKey2> args) {
        args.putBoolean (SettingKey2.UNINTSTALL_PROTECTION_AWAITING_CHANGE, awaitingChange);
    }

    @Override
    public void onResultReceived (SettingsReader<SettingKey2> result) {
        awaitingChange = result.getBoolean (SettingKey2.UNINTSTALL_PROTECTION_AWAITING_CHANGE);
    }
}
