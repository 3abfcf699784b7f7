package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule.LicenseInfo;

import unnamed.DexterActivation.ActivationRequest;
import unnamed.Licensing.LicenseType;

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
        // Base handling runs for every command before the activation switch.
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
        String key = (String) message.getData();
        // The default email is read from the returned message right after the send to the key
        // activation module.
        CommandMessage reqEmail = CommandBus.send(ModuleAddress.KEY_ACTIVATION, CmdCode.ACTIVATION_GET_DEFAULT_EMAIL);
        String email = (String) reqEmail.getResult();
        String hash = LicenseManager.getLicenseKey();
        String type = LicenseManager.getLicenseName();
        String userEmail = Preferences.getSetting(PrefKey.EMAIL);

        Log.log(4, RenewActivationHandler.class, "Starting license renew activation: ", key, email, hash, type);
        // The request is always for a premium license. It carries the key, the default email, the
        // current license hash and name, and the stored user email.
        String url = ActivationUrlBuilder.buildRenewUrl(key, email, hash, type, userEmail, LicenseType.PREMIUM);
        CommandBus.send(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationRequest(getAddress(), url,
                LicenseType.PREMIUM));
    }

    @Override
    protected PriceStatus getStatus() {
        PriceStatus status = PriceStatus.DEFAULT;
        LicenseInfo info = LicenseManager.getLicenseInfoFor(LicenseType.PREMIUM);
        // Renewal is offered only for a working, non-trial premium license. Any other state
        // disables the price.
        if (!info.isOk() || info.isTrial()) {
            status = PriceStatus.DISABLED;
        }

        return status;
    }
}
