/*
 * Variant of ActivationHandler that obtains a free license before a premium one. A resync first
 * asks for an email through an EmailRequest, FreeEmailCallback then starts a FREE activation, and
 * a successful FREE response leads to a PREMIUM activation. Any customer email found in the
 * license's aux params is copied into CUSTOMER_EMAIL along the way.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class FreeFallbackActivation extends ActivationHandler {

    @Override
    public void handleCommand(ModuleChannel responder, CommandMessage cmd) {
        switch (cmd.getCode()) {
            case ACTIVATION_RESYNC:
                // The flag is set before the email request, so repeated resync commands are
                // ignored until the callback or an activation result clears it. ACTIVATION_RESYNC
                // is not passed to the base class.
                if (!isResyncPending()) {
                    setResyncPending(true);
                    MessageSender.sendMessage(createEmailRequest());
                }
                break;
            default:
                super.handleCommand(responder, cmd);
                break;
        }
    }

    private EmailRequest createEmailRequest() {
        EmailRequest request = new EmailRequest();
        request.setListener(new FreeEmailCallback(this));
        return request;
    }

    @Override
    protected void activateLicense(LicenseManager.LicenseType licenseType) {
        if (LicenseManager.LicenseType.FREE == licenseType) {
            // Uses the email that FreeEmailCallback stored under FREE_EMAIL.
            sendActivation(licenseType,
                    ActivationUrlBuilder.buildFreeUrl("",
                            SettingsAccessor.getSetting(SettingKey.FREE_EMAIL), licenseType));
        } else {
            super.activateLicense(licenseType);
        }
    }

    @Override
    protected void handleActivationResult(ActivationEvent.ActivationResponse response) {
        boolean keepParams = true;
        setResyncPending(false);
        if (response != null) {
            ActivationResult result = response.getResult();
            if ((response.getAddress() == ModuleAddress.ACTIVATION) &&
                    (response.getLicenseType() == LicenseManager.LicenseType.FREE)) {
                // activateLicense(PREMIUM) sets the pending flag again, so the UI hears no result
                // until the premium response arrives.
                if (result.getCode() == 0) {
                    // We successfully registered a free license.
                    // Now try to submit a premium license.
                    saveCustomerEmail();
                    activateLicense(LicenseManager.LicenseType.PREMIUM);
                } else {
                    // No keepParams check is needed here because the response address equals this
                    // module's address.
                    if (result.getErrorCode() == 21002) {
                        result = new ActivationResult(0,
                                result.getErrorCode());
                    }
                    setLastResult(result);
                    notifyResult(result);
                }
            } else {
                // From here on this matches the base handling, plus the email copy below.
                if (response.getAddress() != getAddress()) {
                    keepParams = false;
                }

                if ((result.getErrorCode() == 21002) &&
                        keepParams) {
                    result = new ActivationResult(0,
                            result.getErrorCode());
                }
                setLastResult(result);
                notifyResult(result);

                switch (result.getCode()) {
                    case 0:
                        if (!keepParams) {
                            CommandDispatcher.sendCommand(ModuleAddress.UPDATER,
                                    CmdCode.VIRUS_DATABASE_UPDATE);
                        }
                        break;
                }

                // A free license activated by another module also updates the stored customer
                // email.
                if ((response.getLicenseType() == LicenseManager.LicenseType.FREE) &&
                        !keepParams) {
                    saveCustomerEmail();
                }
            }
        } else {
            Logger.log(16, ActivationHandler.class, new Object[]{"${187}"});
        }
    }

    private void saveCustomerEmail() {
        XmlConfigReader auxParams = LicenseStatus.getLicenseInfo().getAuxParams();
        // A missing or empty value leaves the existing CUSTOMER_EMAIL unchanged.
        if ((auxParams != null) && !TextUtils2.isEmpty(auxParams.getValue("CustomerEmail"))) {
            SettingsAccessor.setSetting(SettingKey.CUSTOMER_EMAIL,
                    auxParams.getValue("CustomerEmail"));
        }
    }
}
