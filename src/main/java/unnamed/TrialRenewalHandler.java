/*
 * Trial module that sends a trial-renewal URL instead. When DEXTER reports a successful premium
 * activation for this module's address, it starts a task that registers the trial license.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import unnamed.ActivationEvent.ActivationRequest;
import unnamed.ActivationEvent.ActivationResponse;
import unnamed.LicenseManager.LicenseType;

/**
 * Trial renewal activation module.
 */
public class TrialRenewalHandler extends TrialActivationHandler {

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage command) {
        // The parent still handles ACTIVATION_ACTIVATE, saving the params and calling the
        // startActivation override below.
        super.handleCommand(channel, command);

        switch (command.getCode()) {
            case LICENSE_ACTIVATION_FINISHED_BROADCAST:
                onActivationFinished((ActivationResponse) command.getData());
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void startActivation(final String key) {
        Logger.log(4, TrialActivationHandler.class, "Starting license activation.");
        
        // Uses the same key and stored email as the parent, but builds a renewal URL from them.
        CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationRequest(getAddress(),
                ActivationUrlBuilder.buildTrialRenewalUrl(key, SettingsAccessor.getSetting(SettingKey.EMAIL),
                        LicenseType.PREMIUM), LicenseType.PREMIUM));
    }


    /**
     * Handle activation response and if premium activation of this module was successful register the trial license.
     * 
     * @param response
     *            Activation response with activation statuses.
     */
    private void onActivationFinished(final ActivationResponse response) {
        // All three checks must pass; broadcasts from other modules, non-zero codes or non-premium
        // types register nothing.
        if (response.getAddress() == getAddress() && response.getResult().getCode() == 0
                && response.getLicenseType() == LicenseType.PREMIUM) {
            // Register trial license.
            MessageSender.sendMessage(new TrialLicenseRegistrationTask());
        }
    }
}
