/*
 * Resyncs the premium license with the device's telecom identity and removes the license when that
 * identity stops matching. Resync requests send the identity from TelecomActivationHandler in
 * place of a credential URL. On each periodic refresh and after each activation result,
 * updateLastCheck compares the identifier in the license's aux params with the current one. A
 * mismatch starts a timer in LAST_RESYNC_TIME, and the premium license is removed once that timer
 * has run for resyncIntervalMs.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

public class LicenseResyncActivation extends ActivationHandler {

    // two days in milliseconds
    public static long resyncIntervalMs = 172800000L;

    @Override
    public void handleCommand(ModuleChannel responder, CommandMessage cmd) {
        switch (cmd.getCode()) {
            case ACTIVATION_RESYNC:
                // ACTIVATION_RESYNC and BROADCAST_PERIODIC_REFRESH are handled here and not passed
                // to the base class.
                if (!isResyncPending()) {
                    activateLicense(LicenseManager.LicenseType.PREMIUM);
                }
                break;
            case BROADCAST_PERIODIC_REFRESH:
                updateLastCheck();
                break;
            default:
                super.handleCommand(responder, cmd);
                break;
        }
    }


    @Override
    protected ModuleState getStatus() {
        return ModuleState.DEFAULT;
    }

    @Override
    protected void activateLicense(LicenseManager.LicenseType licenseType) {
        if (licenseType == LicenseManager.LicenseType.PREMIUM) {
            Logger.log(4, LicenseResyncActivation.class, new Object[]{"invokeLicenseResync() tarting license resync."});
            setResyncPending(true);
            CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE,
                    new ActivationEvent.ActivationRequest(getAddress(),
                            TelecomActivationHandler.getActivationIdentity(licenseType), LicenseManager.LicenseType.PREMIUM));
        } else {
            super.activateLicense(licenseType);
        }
    }

    @Override
    protected void handleActivationResult(ActivationEvent.ActivationResponse response) {
        super.handleActivationResult(response);
        // A successful result resets the timer before updateLastCheck runs.
        switch (response.getResult().getCode()) {
            case 0:
                SettingsAccessor.setSetting(SettingKey.LAST_RESYNC_TIME, Long.valueOf(0));
                break;
        }
        updateLastCheck();
    }

    protected void updateLastCheck() {
        // Only devices identified by ENCODED_IMSI are checked; on any other device the timer is
        // left alone.
        if (TelephonyUtils.getIdentityType() == TelecomActivationHandler.IdentityType.ENCODED_IMSI) {
            UtilityModule.LicenseInfo licenseInfo = LicenseStatus.getLicenseInfo();
            if (licenseInfo != null) {
                XmlConfigReader auxAttributes = licenseInfo.getAuxParams();
                if (auxAttributes != null) {
                    String licIdentifier = auxAttributes.getValue("identifier", "");
                    String identifier = ActivationUrlBuilder.getIdentifier();
                    if ((licIdentifier != null) && identifier.equals(licIdentifier)) {
                        // the current identifier matches the licensed one, reset the timer
                        SettingsAccessor.setSetting(SettingKey.LAST_RESYNC_TIME, Long.valueOf(0));
                    } else {
                        long now = AndroidVersion.now();
                        long lastCheck = SettingsAccessor.getSetting(SettingKey.LAST_RESYNC_TIME)
                                .longValue();
                        // Zero means no timer is running and a time in the future means the clock
                        // went back; both restart the timer at now.
                        if ((lastCheck == 0) || (lastCheck > now)) {
                            lastCheck = now;
                            SettingsAccessor.setSetting(SettingKey.LAST_RESYNC_TIME, Long.valueOf(now));
                        }

                        // For example, a timer started at 1,000,000,000 expires at the first check
                        // at or after 1,172,800,000, so removal never happens on the call that
                        // starts the timer.
                        if ((lastCheck + resyncIntervalMs) <= now) {
                            CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_REMOVE,
                                    LicenseManager.LicenseType.PREMIUM);
                            // Reset so that a fresh timer starts at the next mismatching check.
                            SettingsAccessor.setSetting(SettingKey.LAST_RESYNC_TIME, Long.valueOf(0));
                        }
                    }
                }
            }
        }
    }

}
