/*
 * Renews a premium license with a key sent with ACTIVATION_ACTIVATE. It asks the ACTIVATION module
 * for the default email, then combines that with the current license key and name and the stored
 * user email into a renewal URL. That URL is sent to DEXTER. Renewal is offered only while a valid
 * non-trial premium license exists.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule.LicenseInfo;

import unnamed.ActivationEvent.ActivationRequest;
import unnamed.LicenseManager.LicenseType;

/**
 * Renewal license activation module.
 */
public class RenewActivationHandler extends BaseModule {

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.RENEW_ACTIVATION;
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage command) {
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
        // The command data must be the new key as a String.
        String key = (String) message.getData();
        // The default email is read from the returned message right after the send to the
        // activation module, which keeps it.
        CommandMessage reqEmail = CommandDispatcher.sendCommand(ModuleAddress.ACTIVATION, CmdCode.ACTIVATION_GET_DEFAULT_EMAIL);
        String email = (String) reqEmail.getResult();
        // The current license's key and name go into the URL next to the new key and both emails.
        String hash = LicenseStatus.getLicenseKey();
        String type = LicenseStatus.getLicenseName();
        String userEmail = SettingsAccessor.getSetting(SettingKey.EMAIL);

        Logger.log(4, RenewActivationHandler.class, "Starting license renew activation: ", key, email, hash, type);
        String url = ActivationUrlBuilder.buildRenewUrl(key, email, hash, type, userEmail, LicenseType.PREMIUM);
        CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationRequest(getAddress(), url,
                LicenseType.PREMIUM));
    }

    @Override
    protected ModuleState getStatus() {
        ModuleState status = ModuleState.DEFAULT;
        LicenseInfo info = LicenseStatus.getLicenseInfoFor(LicenseType.PREMIUM);
        // Either an invalid or a trial premium license disables renewal.
        if (!info.isOk() || info.isTrial()) {
            status = ModuleState.DISABLED;
        }

        return status;
    }
}
