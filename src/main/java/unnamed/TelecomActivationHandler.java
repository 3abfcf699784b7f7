/*
 * Activates a premium license from a telephony identity. ACTIVATION_ACTIVATE sends DEXTER a
 * request built by getActivationIdentity unless one is already in flight, and the
 * activation-finished broadcast clears that flag. The identity is either an encoded IMSI URL or a
 * URL built from the Google account and IMEI. TelephonyUtils reports which one to use.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import unnamed.ActivationEvent.ActivationRequest;
import unnamed.LicenseManager.LicenseType;

/**
 * Telecom license activation module.
 */
public class TelecomActivationHandler extends BaseModule {

    /**
     * Set when a request is sent and cleared by any activation-finished broadcast, including ones
     * for other modules; while set, further activation commands are ignored.
     */
    private boolean activationInProgress;

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.TELECOM_ACTIVATION;

    }

    @Override
    protected ModuleState getStatus() {
        return ModuleState.DEFAULT;
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage command) {

        // Only commands this module does not handle reach the base class.
        switch (command.getCode()) {
            case ACTIVATION_ACTIVATE:
                if (!activationInProgress) {
                    startActivation();
                }
                break;
            case LICENSE_ACTIVATION_FINISHED_BROADCAST:
                activationInProgress = false;
                break;
            default:
                super.handleCommand(channel, command);
                break;
        }
    }

    /**
     * Start license activation.
     */
    protected void startActivation() {
        Logger.log(4, TelecomActivationHandler.class, "Starting license activation.");
        activationInProgress = true;
        CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationRequest(getAddress(),
                getActivationIdentity(LicenseType.PREMIUM), LicenseType.PREMIUM));
    }

    /**
     * Return activation identity.
     * 
     * @param type
     *            License type.
     * @return String with data used for activation.
     */
    public static String getActivationIdentity(LicenseType type) {
        String result = null;

        // Any identity type other than the two handled leaves the result null, and that null is
        // sent as the request payload.
        switch (TelephonyUtils.getIdentityType()) {
            case ENCODED_IMSI:
                result = ActivationUrlBuilder.buildEncodedImsiUrl(type);
                break;
            case GOOGLE_ACCOUNT:
                String imei = DeviceIds.getImei();
                result = ActivationUrlBuilder.buildTelecomUrl(DeviceIds.getGoogleAccount(), imei, type);
                break;
            default:
                break;
        }

        return result;
    }

    /**
     *
     * Identity type.
     */
    public enum IdentityType {
        /**
         * Encoded IMSI.
         */
        ENCODED_IMSI("ENCODED_IMSI"),
        /**
         * User google account.
         */
        GOOGLE_ACCOUNT("GOOGLE_ACCOUNT");

        private String value;

        private IdentityType(String value) {
            this.value = value;
        }

        public static IdentityType fromValue(String anotherValue) {
            // An unknown or null value falls back to ENCODED_IMSI, since no value matches it.
            IdentityType result = ENCODED_IMSI;

            for (IdentityType type : values()) {
                if (type.value.equals(anotherValue)) {
                    result = type;
                    break;
                }
            }

            return result;
        }
    }
}
