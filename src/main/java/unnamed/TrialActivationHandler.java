package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule.LicenseInfo;

import unnamed.DexterActivation.ActivationRequest;
import unnamed.Licensing.LicenseType;

/**
 * Trial license activation module.
 */
public class TrialActivationHandler extends BaseModule {

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.TRIAL_ACTIVATION;
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage command) {
        super.handleCommand(channel, command);

        switch (command.getCode()) {
            case ACTIVATION_ACTIVATE:
                TrialParams params = (TrialParams) command.getData();
                // The trial email is stored, but the request itself reads PrefKey.EMAIL.
                Preferences.addSettingItem(PrefKey.TRIAL_EMAIL, params.email);
                Preferences.addSettingItem(PrefKey.KEY, params.key);
                startActivation(params.key);
                break;
            default:
                break;
        }
    }

    /**
     * Perform the activation of license.
     * 
     * @param key
     *            Activation key of a license.
     */
    protected void startActivation(final String key) {
        Log.log(4, TrialActivationHandler.class, "Starting license activation.");
        // Uses the free URL builder but requests a premium license.
        CommandBus.send(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationRequest(getAddress(),
                ActivationUrlBuilder.buildFreeUrl(key, Preferences.getSetting(PrefKey.EMAIL), LicenseType.PREMIUM),
                LicenseType.PREMIUM));
    }

    @Override
    protected PriceStatus getStatus() {
        // Offered when premium is not allowed at all. It is also offered when premium is allowed
        // but its info is not OK and the product allows a trial. Otherwise it is disabled.
        PriceStatus status = PriceStatus.DISABLED;

        if (!LicenseManager.isLicenseTypeAllowed(LicenseType.PREMIUM)) {
            status = PriceStatus.DEFAULT;
        } else {
            LicenseInfo info = LicenseManager.getLicenseInfoFor(LicenseType.PREMIUM);
            if (!info.isOk() && AppConfig.getProductInfo().trialAvailable) {
                status = PriceStatus.DEFAULT;
            }
        }

        return status;
    }

    /**
     * Class is used for passing two parameters via the {@link CommandMessage}.
     */
    public static class TrialParams {

        private String key;
        private String email;

        /**
         * The email comes first and the key second.
         */
        public TrialParams(String email, String key) {
            this.key = key;
            this.email = email;
        }
    }
}
