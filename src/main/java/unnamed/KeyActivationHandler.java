/*
 * Activates a premium license from an email and key pair sent with ACTIVATION_ACTIVATE. It passes
 * DEXTER a URL built from that pair and the stored email, and is always offered.
 */
package unnamed;

import android.util.Pair;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import unnamed.ActivationEvent.ActivationRequest;
import unnamed.LicenseManager.LicenseType;

/**
 * Key license activation module.
 */
public class KeyActivationHandler extends BaseModule {
    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.KEY_ACTIVATION;
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage command) {
        // The base class sees every command first; only activation is handled here.
        super.handleCommand(channel, command);

        switch (command.getCode()) {
            case ACTIVATION_ACTIVATE:
                activate(command);
                break;
            default:
                break;
        }
    }

    /**
     * Start license activation.
     * 
     * @param message
     *            Activation message.
     */
    private void activate(CommandMessage message) {
        // The data must be a Pair holding the entered email first and the key second; a non-Pair
        // payload throws ClassCastException.
        Pair<String, String> pair = (Pair<String, String>) message.getData();
        String email = pair.first;
        String key = pair.second;
        CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationRequest(getAddress(),
                ActivationUrlBuilder.buildKeyUrl(email, key, SettingsAccessor.getSetting(SettingKey.EMAIL), LicenseType.PREMIUM),
                LicenseType.PREMIUM));
    }

    @Override
    protected ModuleState getStatus() {
        return ModuleState.DEFAULT;
    }
}
