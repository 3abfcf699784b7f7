/*
 * Binds the core antitheft module to its enabled and paused settings and reacts to them. Enabling
 * the module, or a device-blocking change while it is enabled, updates the blocking state. An
 * external attempt to remove device admin locks the device while the module is active, and every
 * command is then also passed to the inherited handling.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Intermediary for core Anti Theft module functions.
 */
public class AntitheftCoreModule extends SettingModule {

    public AntitheftCoreModule() {
        setEnabledSetting(SettingKey.ANTITHEFT_ENABLED);
        setPausedSetting(SettingKey.ANTITHEFT_PAUSED);
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.ANTITHEFT_CORE;
    }


    @Override
    protected void onInit() {
        super.onInit();

        SettingsAccessor.registerListener(SettingKey.DEVICE_BLOCKING, this);
        // Running the change handler once for the enabled key, with a null command, applies its
        // current value at start-up instead of waiting for a change.
        onSettingChanged(SettingKey.ANTITHEFT_ENABLED, null);
    }


    @Override
    public void onSettingChanged(SettingKey<?> key, SettingsCommand<?> cmd) {
        super.onSettingChanged(key, cmd);

        if (SettingKey.DEVICE_BLOCKING.equals(key) && isEnabled()) {
            updateBlockingState(true);
        }
    }


    @Override
    protected void setEnabled(boolean value) {
        super.setEnabled(value);

        if (value) {
            updateBlockingState(false);
        }
    }


    private void lockDevice(int reason) {
        CommandDispatcher.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_LOCK, reason).getResult();
    }


    @Override
    public void handleCommand(ModuleChannel source, CommandMessage message) {
        switch (message.getCode()) {
            case BROADCAST_DEVICE_ADMIN_EXTERNAL_ATTEMPT_TO_REMOVE:
                if (isActive()) {
                    lockDevice(3);
                }
                break;

            default:
                break;

        }

        super.handleCommand(source, message);
    }

}
