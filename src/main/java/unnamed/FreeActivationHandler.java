package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import unnamed.ActivationEvent.ActivationRequest;
import unnamed.ActivationEvent.ActivationResponse;
import unnamed.LicenseManager.LicenseType;

/**
 * Free license activation module.
 */
public class FreeActivationHandler extends BaseModule {

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.FREE_ACTIVATION;
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage command) {
        super.handleCommand(channel, command);

        switch (command.getCode()) {
            case LICENSE_ACTIVATION_FINISHED_BROADCAST:
                onActivationFinished(command);
                break;
            case ACTIVATION_ACTIVATE:
                onActivate(command);
                break;
            default:
                break;
        }
    }

    /**
     * Handle activation response and, after a successful premium activation by another module, activates the Free
     * license when it is not allowed yet.
     *
     * @param command
     *            Command message with activation statuses.
     */
    private void onActivationFinished(final CommandMessage command) {
        ActivationResponse response = (ActivationResponse) command.getData();
        ActivationResult result = response.getResult();

        // Skips responses from the ACTIVATION module and from this module itself, so its own free
        // result never triggers a second run. Only a code 0 premium result counts, and only while
        // Free is not yet allowed.
        if (response.getAddress() != ModuleAddress.ACTIVATION
                && response.getAddress() != getAddress() && Integer.valueOf(0).equals(result.getCode())
                && response.getLicenseType() == LicenseType.PREMIUM
                && !LicenseStatus.isLicenseTypeAllowed(LicenseType.FREE)) {
            // The stored key and email are used, not data from the response.
            startActivation(SettingsAccessor.getSetting(SettingKey.KEY), SettingsAccessor.getSetting(SettingKey.EMAIL));
        }
    }

    /**
     * Start license activation.
     *
     * @param message
     *            Activation message.
     */
    private void onActivate(CommandMessage message) {
        // The message carries the email the user entered; it is kept for later activations.
        String email = (String) message.getData();
        SettingsAccessor.setSetting(SettingKey.EMAIL, email);
        startActivation(SettingsAccessor.getSetting(SettingKey.KEY), email);
    }

    /**
     * Perform the activation of license.
     *
     * @param key
     *            Activation key of a license.
     * @param email
     *            Email address of a user.
     */
    protected void startActivation(final String key, final String email) {
        Logger.log(4, FreeActivationHandler.class, "Starting license activation.");
        CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationRequest(getAddress(),
                ActivationUrlBuilder.buildFreeUrl(key, email, LicenseType.FREE), LicenseType.FREE));
    }

    @Override
    protected ModuleState getStatus() {
        ModuleState status = ModuleState.DEFAULT;
        // Free is disabled only when it is already allowed and the current license is valid.
        if (LicenseStatus.isLicenseTypeAllowed(LicenseType.FREE) && LicenseStatus.isLicenseValid()) {
            status = ModuleState.DISABLED;
        }

        return status;
    }
}
