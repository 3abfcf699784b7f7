/*
 * Starts a premium trial. ACTIVATION_ACTIVATE carries a TrialParams whose email and key are saved
 * in settings. A URL built by buildFreeUrl with the premium type is then sent to DEXTER. The
 * module is offered while premium is not allowed, or while it is allowed but invalid and the
 * product permits a trial.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule.LicenseInfo;

import unnamed.ActivationEvent.ActivationRequest;
import unnamed.LicenseManager.LicenseType;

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
                // The email must be saved before startActivation, which reads it back from
                // settings rather than from the params.
                SettingsAccessor.setSetting(SettingKey.EMAIL, params.email);
                SettingsAccessor.setSetting(SettingKey.KEY, params.key);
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
        Logger.log(4, TrialActivationHandler.class, "Starting license activation.");
        CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationRequest(getAddress(),
                ActivationUrlBuilder.buildFreeUrl(key, SettingsAccessor.getSetting(SettingKey.EMAIL), LicenseType.PREMIUM),
                LicenseType.PREMIUM));
    }

    @Override
    protected ModuleState getStatus() {
        // Disabled unless one of the two cases below applies.
        ModuleState status = ModuleState.DISABLED;

        if (!LicenseStatus.isLicenseTypeAllowed(LicenseType.PREMIUM)) {
            status = ModuleState.DEFAULT;
        } else {
            LicenseInfo info = LicenseStatus.getLicenseInfoFor(LicenseType.PREMIUM);
            if (!info.isOk() && ProductInfoProvider.getProductInfo().trialAvailable) {
                status = ModuleState.DEFAULT;
            }
        }

        return status;
    }

    /**
     * Class is used for passing two parameters via the {@link CommandMessage}.
     */
    public static class TrialParams {

        /**
         * Read directly by the enclosing class; there are no getters.
         */
        private String key;
        private String email;

        /**
         * Arguments come email first, then key.
         */
        public TrialParams(String email, String key) {
            this.key = key;
            this.email = email;
        }
    }
}
