/*
 * Runs license activation for the ACTIVATION address. activateLicense marks a resync as pending
 * and sends a LICENSE_ACTIVATE request with a URL to ModuleAddress.DEXTER. The
 * LICENSE_ACTIVATION_FINISHED_BROADCAST answer comes back through handleActivationResult, which
 * clears the flag, records the result and reports it to the UI channel. The resyncPending flag
 * keeps resync triggers from starting a second request while one is outstanding, and lastResult
 * lets a restored UI see an outcome it missed. Subclasses override activateLicense and
 * handleActivationResult to change which license types are tried and in what order.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

public class ActivationHandler extends BaseModule {

    private ModuleChannel responder;
    /**
     * True from activateLicense until a result arrives; subclasses also set and clear it through
     * setResyncPending.
     */
    private boolean resyncPending;
    private ActivationResult lastResult;

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.ACTIVATION;
    }

    @Override
    public void handleCommand(ModuleChannel responder, CommandMessage cmd) {
        // Called before the switch, unlike in AbstractPurchaseActivation, so the base module
        // handles each command first.
        super.handleCommand(responder, cmd);
        switch (cmd.getCode()) {
            case UI_CHANNEL_INIT:
                this.responder = responder;
                // Tells the UI whether an activation is still outstanding.
                cmd.setResult(Boolean.valueOf(resyncPending));
                handleUiInit((Boolean) cmd.getData());
                break;
            case ACTIVATION_RESYNC:
                if (!resyncPending) {
                    activateLicense(LicenseManager.LicenseType.PREMIUM);
                }
                break;
            case LICENSE_ACTIVATION_FINISHED_BROADCAST:
                handleActivationResult((ActivationEvent.ActivationResponse) cmd.getData());
                break;
            case LICENSE_STATE_CHANGED:
                handleLicenseState((ValidityState) cmd.getData());
                break;
            case ACTIVATION_GET_DEFAULT_EMAIL:
                cmd.setResult(SettingsAccessor.getSetting(SettingKey.CUSTOMER_EMAIL));
                break;
            case ACTIVATION_SET_DEFAULT_EMAIL:
                SettingsAccessor.setSetting(SettingKey.CUSTOMER_EMAIL, (String) cmd.getData());
                break;
        }
    }

    private void handleUiInit(Boolean restored) {
        // A restored UI gets the stored result again; a fresh UI clears it so an old outcome is
        // not replayed later.
        if ((Boolean.TRUE.equals(restored)) && (getLastResult() != null)) {
            notifyResult(getLastResult());
        } else {
            setLastResult((ActivationResult) null);
        }
    }

    private void handleLicenseState(ValidityState state) {
        switch (state) {
            case RESYNC_NEEDED:
                if (!resyncPending) {
                    activateLicense(LicenseManager.LicenseType.PREMIUM);
                }
                break;
        }
    }

    protected void activateLicense(LicenseManager.LicenseType licenseType) {
        resyncPending = true;

        UtilityModule.LicenseInfo licenseInfo;
        String url;
        // Thanks to short-circuiting, the assignment inside the condition runs only for PREMIUM.
        // The stored product name and code are reused unless the license info is not ok, the name
        // is empty or the product info says to ignore stored credentials; in those cases the
        // customer email URL is used instead.
        if ((LicenseManager.LicenseType.PREMIUM == licenseType) &&
                (licenseInfo = LicenseStatus.getLicenseInfoFor(LicenseManager.LicenseType.PREMIUM)).isOk() &&
                !TextUtils2.isEmpty(licenseInfo.getProductName()) &&
                !ProductInfoProvider.getProductInfo().ignoreStoredCredentials) {
            url = ActivationUrlBuilder.buildPremiumUrl(
                    licenseInfo.getProductName(), licenseInfo.getProductCode(), licenseType);
        } else {
            url = ActivationUrlBuilder.buildEmailUrl(
                    SettingsAccessor.getSetting(SettingKey.CUSTOMER_EMAIL), licenseType);
        }

        sendActivation(licenseType, url);
    }

    protected void sendActivation(LicenseManager.LicenseType licenseType, String url) {
        CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE,
                new ActivationEvent.ActivationRequest(getAddress(), url, licenseType));
    }

    protected void handleActivationResult(ActivationEvent.ActivationResponse response) {
        // Cleared first; the FREE follow-up below sets it again through activateLicense.
        resyncPending = false;
        boolean keepParams = true;
        if (response != null) {
            // A premium response for the ACTIVATION address is followed by a free activation
            // whenever the product grants a free license duration above zero, and the premium
            // result itself is not reported.
            if ((response.getAddress() == ModuleAddress.ACTIVATION) &&
                    (response.getLicenseType() == LicenseManager.LicenseType.PREMIUM) &&
                    (ProductInfoProvider.getProductInfo().getLicenseDuration(
                            LicenseManager.LicenseType.FREE) > 0L)) {    // if free  enabled
                activateLicense(LicenseManager.LicenseType.FREE);
            } else {
                ActivationResult result = response.getResult();
                // keepParams is false for responses that came from a different module's
                // activation.
                if (response.getAddress() != getAddress()) {
                    keepParams = false;
                }

                // For this module's own responses, error code 21002 is rewritten as a code 0
                // result that keeps the error code, so it is reported as finished.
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
                            // A successful activation started by another module triggers a
                            // database update; this module's own successes do not.
                            CommandDispatcher.sendCommand(ModuleAddress.UPDATER,
                                    CmdCode.VIRUS_DATABASE_UPDATE);
                        }
                        break;
                }
            }
        } else {
            Logger.log(16, ActivationHandler.class, new Object[]{"${188}"});
        }
    }

    protected void notifyResult(ActivationResult result) {
        ReplyMessage reply;
        // Results are dropped when no UI channel has been initialised yet, so callers store them
        // with setLastResult first, which lets handleUiInit replay them.
        if (result.getCode() == 0) {
            if (responder != null) {
                reply = new ReplyMessage(ReplyCmdCode.ACTIVATION_FINISHED);
                responder.onReply(reply);
            }
        } else if (responder != null) {
            reply = new ReplyMessage(ReplyCmdCode.ACTIVATION_FINISHED_WITH_ERROR, result);
            responder.onReply(reply);
        }
    }

    protected void setResyncPending(boolean pending) {
        this.resyncPending = pending;
    }

    public boolean isResyncPending() {
        return resyncPending;
    }

    protected ActivationResult getLastResult() {
        return lastResult;
    }

    protected void setLastResult(ActivationResult result) {
        this.lastResult = result;
    }
}
