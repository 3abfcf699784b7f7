/*
 * Handles activation for devices whose subscriber id may still need migrating. Devices whose
 * subscriber id starts with a configured prefix count as migrated and resync with their telecom
 * identity. The others, while a migration deadline is set, first send a migration request tagged
 * "MIGRATED_IDENTIFIER", and the matching response triggers a second, identity-based PREMIUM
 * activation. Unmigrated devices also run a timer in LAST_RESYNC_TIME that removes both licenses
 * once resyncIntervalMs has passed.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class MigratedActivation extends ActivationHandler {

    /**
     * True only during the nested activateLicense call in handleActivationResult, which runs
     * synchronously.
     */
    private boolean migrating = false;

    @Override
    public void handleCommand(ModuleChannel responder, CommandMessage cmd) {
        switch (cmd.getCode()) {
            case ACTIVATION_RESYNC:
                if (!isResyncPending()) {
                    if (isMigrated()) {
                        activateLicense(LicenseManager.LicenseType.PREMIUM);
                    } else {
                        // An unmigrated device gets a delayed error result from
                        // ResyncDelayCallback in place of an activation, and the pending flag
                        // stays unset.
                        Timer.schedule(new ResyncDelayCallback(this), 500);
                    }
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
    protected void handleActivationResult(ActivationEvent.ActivationResponse response) {
        // Tagged responses skip the base handling, so the pending flag stays set and no result is
        // reported until the identity-based response arrives.
        if ("MIGRATED_IDENTIFIER".equals(response.getExtraData())) {
            migrating = true;
            activateLicense(LicenseManager.LicenseType.PREMIUM);
            migrating = false;
        } else {
            super.handleActivationResult(response);
        }
    }

    @Override
    protected void activateLicense(LicenseManager.LicenseType licenseType) {
        if (licenseType == LicenseManager.LicenseType.PREMIUM) {
            setResyncPending(true);
            // A deadline of zero sends the identity request directly.
            if (ProductInfoProvider.getProductInfo().migrationDeadline == 0 || migrating) {
                sendActivation(licenseType, TelecomActivationHandler.getActivationIdentity(licenseType));
            } else {

                String url = ActivationUrlBuilder.buildMigrationUrl(
                        SettingsAccessor.getSetting(SettingKey.CUSTOMER_EMAIL));
                CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE,
                        new ActivationEvent.ActivationRequest(getAddress(), url, licenseType, "MIGRATED_IDENTIFIER"));
            }
        } else {
            // Non-premium types use the customer email and the current identifier.
            sendActivation(licenseType, ActivationUrlBuilder
                    .buildIdentifierUrl(SettingsAccessor.getSetting(SettingKey.CUSTOMER_EMAIL),
                            ActivationUrlBuilder.getIdentifier(), licenseType));
        }
    }

    @Override
    protected void onAsyncInitFinished() {
        super.onAsyncInitFinished();
        updateLastCheck();
    }

    protected void updateLastCheck() {
        if (isMigrated()) {
            SettingsAccessor.setSetting(SettingKey.LAST_RESYNC_TIME, Long.valueOf(0));
        } else {
            long now = AndroidVersion.now();
            long lastCheck = SettingsAccessor.getSetting(SettingKey.LAST_RESYNC_TIME).longValue();
            // Same timer rule as LicenseResyncActivation: zero or a future time restarts it at
            // now, and removal needs a later check at least resyncIntervalMs after that.
            if ((lastCheck == 0) || (lastCheck > now)) {
                lastCheck = now;
                SettingsAccessor.setSetting(SettingKey.LAST_RESYNC_TIME, Long.valueOf(now));
            }

            if ((lastCheck + LicenseResyncActivation.resyncIntervalMs) <= now) {
                CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_REMOVE,
                        LicenseManager.LicenseType.PREMIUM);
                CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_REMOVE,
                        LicenseManager.LicenseType.FREE);
                SettingsAccessor.setSetting(SettingKey.LAST_RESYNC_TIME, Long.valueOf(0));
            }
        }
    }

    private boolean isMigrated() {
        boolean result = false;

        String imsi = DeviceInfo.getSubscriberId();
        // Any matching prefix counts; an empty prefix list means not migrated.
        for (String identifier : ProductInfoProvider.getProductInfo().identifierPrefixes) {
            if (imsi.startsWith(identifier)) {
                result = true;
                break;
            }
        }

        return result;
    }

}
