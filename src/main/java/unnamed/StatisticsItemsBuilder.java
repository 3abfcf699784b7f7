/*
 * Builds lists of PurchaseEvent items that describe current settings, license state and device
 * facts, for analytics. buildAll joins four section builders in a fixed order; AnalyticsModule
 * sends the result as its periodic snapshot. buildDeviceInfoItems is a separate public entry
 * point. Items are labelled with StatisticsEvent constants. Values are raw settings or strings
 * from LabelFormatter, and sections are included or left out by enabled flags and the premium
 * license.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

import java.util.LinkedList;
import java.util.List;

public class StatisticsItemsBuilder {

    /**
     * A new list is built on each call, in the order antivirus, security audit, antispam and
     * other, then antitheft. Device info items are not included.
     */
    public static List<PurchaseEvent> buildAll() {
        List<PurchaseEvent> result = new LinkedList<PurchaseEvent>();
        result.addAll(buildAntivirusItems());
        result.addAll(buildSecurityAuditItems());
        result.addAll(buildAntispamAndOtherItems());
        result.addAll(buildAntitheftItems());
        return result;
    }

    private static List<PurchaseEvent> buildAntitheftItems() {
        List<PurchaseEvent> result = new LinkedList<PurchaseEvent>();

        // The antitheft on/off state is always reported, even when antitheft is disabled and the
        // rest of the section is left out.
        result.add(new PurchaseEvent(StatisticsEvent.ANTITHEFT,
                SettingsAccessor.getSetting(SettingKey.ANTITHEFT_ENABLED)));

        if (SettingsAccessor.getSetting(SettingKey.ANTITHEFT_ENABLED)) {
            if (ProductInfoProvider.getProductInfo().hasAntitheftPortal()) {
                // createBooleanItem differs from the two-argument constructor only in passing an
                // extra true argument.
                result.add(createBooleanItem(StatisticsEvent.ANTITHEFT_PORTAL,
                        SettingsAccessor.getSetting(SettingKey.ANTITHEFT_PORTAL_ENABLED)));
            }

            if (FeatureChecks.isSimMatchingAvailable()) {
                result.add(createBooleanItem(StatisticsEvent.ANTITHEFT_SIM_MATCHING,
                        SettingsAccessor.getSetting(SettingKey.SIM_MATCHING_ENABLED)));

                if (SettingsAccessor.getSetting(SettingKey.SIM_MATCHING_ENABLED)
                        && LicenseStatus.isPremium()) {
                    // Only the formatted count of trusted SIMs is sent, and only when SIM matching
                    // is on and the license is premium.
                    result.add(new PurchaseEvent(StatisticsEvent.ANTITHEFT_TRUSTED_SIM_CARD_COUNT,
                            LabelFormatter.describeItemCount(SettingsAccessor.getSettingList(SettingKey.TRUSTED_SIMS).size())));
                }
            }

            result.add(createBooleanItem(StatisticsEvent.ANTITHEFT_TRUSTED_FRIENDS, SettingsAccessor.getSetting(SettingKey.TRUSTED_FRIENDS_ENABLED)));

            if (SettingsAccessor.getSetting(SettingKey.TRUSTED_FRIENDS_ENABLED)
                    && LicenseStatus.isPremium()) {
                result.add(new PurchaseEvent(StatisticsEvent.ANTITHEFT_TRUSTED_FRIENDS_RULES,
                        LabelFormatter.describeItemCount(SettingsAccessor.getSettingList(SettingKey.TRUSTED_FRIENDS).size())));
            }

            result.add(new PurchaseEvent(StatisticsEvent.ANTITHEFT_SMS_COMMANDS,
                    SettingsAccessor.getSetting(SettingKey.SMS_COMMANDS_ENABLED)));

            // Asks the device-admin module synchronously; the reply's result is cast to Boolean
            // and unboxed, so it must be a non-null Boolean.
            result.add(new PurchaseEvent(StatisticsEvent.ANTITHEFT_UNINSTALL_PROTECTION,
                    ((Boolean) CommandDispatcher.sendCommand(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_IS_ACTIVE).getResult()).booleanValue()));

            result.add(new PurchaseEvent(StatisticsEvent.SETTINGS_PASSWORD_QUALITY,
                    SettingsAccessor.getSetting(SettingKey.PASSWORD_QUALITY)));

            // Reports the string "true" when a password hint is stored and "false" when it is
            // empty.
            result.add(new PurchaseEvent(StatisticsEvent.SETTINGS_REMINDER_PHRASE,
                    TextUtils2.isEmpty(SettingsAccessor.getSetting(SettingKey.PASSWORD_HINT))
                    ? String.valueOf(false)
                    : String.valueOf(true)));
        }
        return result;
    }

    /**
     * Every antivirus item is added with no condition, so the section always has the same eleven
     * entries.
     */
    private static List<PurchaseEvent> buildAntivirusItems() {
        List<PurchaseEvent> result = new LinkedList<PurchaseEvent>();

        result.add(new PurchaseEvent(StatisticsEvent.ANTIVIRUS_REALTIME_SCAN,
                SettingsAccessor.getSetting(SettingKey.ON_ACCESS_SCAN_ENABLED)));

        result.add(createBooleanItem(StatisticsEvent.SCHEDULED_SCAN,
                SettingsAccessor.getSetting(SettingKey.SCHEDULED_SCAN_ENABLED)));

        result.add(new PurchaseEvent(StatisticsEvent.ANTIVIRUS_UNSAFE_APPS,
                SettingsAccessor.getSetting(SettingKey.DETECT_UNSAFE_APPS)));

        result.add(new PurchaseEvent(StatisticsEvent.ANTIVIRUS_UNWANTED_APPS,
                SettingsAccessor.getSetting(SettingKey.DETECT_UNWANTED_APPS)));

        result.add(new PurchaseEvent(StatisticsEvent.ANTIVIRUS_LIVE_GRID,
                SettingsAccessor.getSetting(SettingKey.LIVE_GRID_ENABLED)));

        result.add(createStringItem(StatisticsEvent.ANTIVIRUS_UPDATE_INTERVAL,
                LabelFormatter.describeDelayMinutes(SettingsAccessor.getSetting(SettingKey.UPDATE_INTERVAL))));

        // Known default server URLs are reduced to a short label before sending; any other value
        // is passed through as stored.
        String updateServer = SettingsAccessor.getSetting(SettingKey.UPDATE_SERVER_URL);
        result.add(new PurchaseEvent(StatisticsEvent.ANTIVIRUS_UPDATE_SERVER,
                normalizeUpdateServer(updateServer)));

        result.add(new PurchaseEvent(StatisticsEvent.ANTIVIRUS_SCANNER_LEVEL,
                LabelFormatter.describeScanType(SettingsAccessor.getSetting(SettingKey.ON_DEMAND_SCAN_LEVEL))));

        result.add(new PurchaseEvent(StatisticsEvent.ANTIVIRUS_DEFAULT_ACTION,
                LabelFormatter.describeAction(SettingsAccessor.getSetting(SettingKey.DEFAULT_ACTION))));

        result.add(new PurchaseEvent(StatisticsEvent.ANTIVIRUS_QUARANTINE_ITEMS,
                LabelFormatter.describeItemCount(QuarantinePaths.getQuarantineCount())));

        result.add(new PurchaseEvent(StatisticsEvent.ANTIVIRUS_WHITELIST_RULES,
                LabelFormatter.describeItemCount(SettingsAccessor.getSettingList(SettingKey.WHITELIST_RULES).size())));

        return result;
    }

    private static List<PurchaseEvent> buildSecurityAuditItems() {
        List<PurchaseEvent> result = new LinkedList<PurchaseEvent>();

        // The audit on/off item is always added; the detailed items below also need a premium
        // license.
        result.add(createBooleanItem(StatisticsEvent.SECURITY_AUDIT_MAIN,
                SettingsAccessor.getSetting(SettingKey.SECURITY_AUDIT_ENABLED)));

        if (SettingsAccessor.getSetting(SettingKey.SECURITY_AUDIT_ENABLED)
                && LicenseStatus.isPremium()) {

            result.add(new PurchaseEvent(StatisticsEvent.DEVICE_APPLICATION_MAIN,
                    SettingsAccessor.getSetting(SettingKey.APPLICATIONS_AUDIT_ENABLED)));

            result.add(new PurchaseEvent(StatisticsEvent.DEVICE_AUDIT_MAIN,
                    SettingsAccessor.getSetting(SettingKey.DEVICE_AUDIT_ENABLED)));

            if (SettingsAccessor.getSetting(SettingKey.DEVICE_AUDIT_ENABLED)) {

                result.add(new PurchaseEvent(StatisticsEvent.DEVICE_WIFI,
                        SettingsAccessor.getSetting(SettingKey.AUDIT_WIFI)));

                result.add(new PurchaseEvent(StatisticsEvent.DEVICE_MEMORY,
                        SettingsAccessor.getSetting(SettingKey.AUDIT_MEMORY)));

                if (FeatureChecks.isRoamingCheckAvailable()) {

                    result.add(new PurchaseEvent(StatisticsEvent.DEVICE_DATA_ROAMING,
                            SettingsAccessor.getSetting(SettingKey.AUDIT_DATA_ROAMING)));

                    result.add(new PurchaseEvent(StatisticsEvent.DEVICE_CELLULAR_ROAMING,
                            SettingsAccessor.getSetting(SettingKey.AUDIT_CELLULAR_ROAMING)));
                }

                result.add(new PurchaseEvent(StatisticsEvent.DEVICE_UNKNOWN_SOURCES,
                        SettingsAccessor.getSetting(SettingKey.AUDIT_UNKNOWN_SOURCES)));

                result.add(new PurchaseEvent(StatisticsEvent.DEVICE_DEBUG_MODE,
                        SettingsAccessor.getSetting(SettingKey.AUDIT_DEBUG_MODE)));

            }
        }

        return result;
    }

    private static List<PurchaseEvent> buildAntispamAndOtherItems() {
        List<PurchaseEvent> result = new LinkedList<PurchaseEvent>();

        result.add(new PurchaseEvent(StatisticsEvent.SETTINGS_PERMANENT_ICON,
                SettingsAccessor.getSetting(SettingKey.PERMANENT_APP_ICON_ENABLED)));

        result.add(createBooleanItem(StatisticsEvent.ANTIPHISHING,
                SettingsAccessor.getSetting(SettingKey.ANTIPHISHING_ENABLED)));

        result.add(createBooleanItem(StatisticsEvent.ANTISPAM_MAIN,
                SettingsAccessor.getSetting(SettingKey.ANTISPAM_ENABLED)));

        if (SettingsAccessor.getSetting(SettingKey.ANTISPAM_ENABLED)
                && LicenseStatus.isPremium()) {
            result.add(new PurchaseEvent(StatisticsEvent.ANTISPAM_RULES,
                    LabelFormatter.describeItemCount(SettingsAccessor.getSettingList(SettingKey.ANTISPAM_RULES).size())));
        }

        result.add(new PurchaseEvent(StatisticsEvent.OTHER_INSTALL_TIME,
                LabelFormatter.describeAge(SettingsAccessor.getSetting(SettingKey.INSTALL_TIME))));

        result.add(new PurchaseEvent(StatisticsEvent.OTHER_VISIT_TIME,
                LabelFormatter.describeAge(SettingsAccessor.getSetting(SettingKey.LAST_VISIT_TIME))));

        // String.valueOf turns a null result into the text "null" instead of failing.
        String languageCode = String.valueOf(CommandDispatcher.sendCommand(ModuleAddress.LOCALIZATION,
                CmdCode.LOCALIZATION_GET_CURRENT_LANGUAGE_CODE)
                .getResult());

        result.add(new PurchaseEvent(StatisticsEvent.SETTINGS_LANGUAGE,
                languageCode));

        // The product type becomes the event description, under the bare category "Activation";
        // its value is the same install age as OTHER_INSTALL_TIME.
        result.add(new PurchaseEvent("Activation",
                getProductType(),
                LabelFormatter.describeAge(SettingsAccessor.getSetting(SettingKey.INSTALL_TIME))));

        result.add(new PurchaseEvent(StatisticsEvent.VIRUS_DB_MODULE_VERSION,
                ModuleVersions.getVirusDbVersion()));
        return result;
    }

    /**
     * Maps the license type to a label. UNKNOWN gives "Unknown". PREMIUM gives "Trial" when
     * expired and "Premium" otherwise. FREE gives "Free after Trial" if the stored premium info is
     * a trial, "Free after Premium" if it has both a product name and code, and "Free" otherwise.
     * Any other type keeps "Free".
     */
    private static String getProductType() {
        String result = "Free";
        LicenseManager.LicenseType type = LicenseStatus.getLicenseType();
        switch (type) {
            case UNKNOWN:
                result = "Unknown";
                break;
            case PREMIUM:
                result = LicenseStatus.isLicenseExpired()
                        ? "Trial" : "Premium";
                break;
            case FREE:

                UtilityModule.LicenseInfo info = LicenseStatus.getLicenseInfoFor(LicenseManager.LicenseType.PREMIUM);

                // LicenseInfo.UNKNOWN is compared by identity, as a sentinel meaning no premium
                // info is stored.
                if (UtilityModule.LicenseInfo.UNKNOWN != info) {
                    if (info.isTrial()) {
                        result = "Free after Trial";
                        break;
                    } else if (!TextUtils2.isEmpty(info.getProductName()) && !TextUtils2.isEmpty(info.getProductCode())) {
                        result = "Free after Premium";
                        break;
                    }
                }

                break;
        }
        return result;
    }

    private static PurchaseEvent createBooleanItem(StatisticsEvent eventName, boolean value) {
        return new PurchaseEvent(eventName, value, true);
    }

    private static PurchaseEvent createStringItem(StatisticsEvent eventName, String value) {
        return new PurchaseEvent(eventName, value, true);
    }

    /**
     * Maps exactly one known server URL to "release"; any other value, including null, is returned
     * unchanged.
     */
    private static String normalizeUpdateServer(String updateServer) {
        String result = updateServer;
        if ("http://update.vendor.example/mobile_updates/ad2".equals(updateServer)) {
            result = "release";
        }

        return result;
    }

    /**
     * Collects device facts on demand for callers outside buildAll; every item is added with no
     * condition.
     */
    public static List<PurchaseEvent> buildDeviceInfoItems() {
        List<PurchaseEvent> result = new LinkedList<PurchaseEvent>();

        result.add(new PurchaseEvent(StatisticsEvent.DEVICE_IS_ROOTED, RootDetector.isRooted()));
        result.add(new PurchaseEvent(StatisticsEvent.CPU_INSTRUCTION_SET, DeviceInfo.getCpuAbi()));
        result.add(new PurchaseEvent(StatisticsEvent.CONNECTION_TYPE, ConnectivityInfo.getConnectionType().name()));
        result.add(new PurchaseEvent(StatisticsEvent.PLAY_SERVICES, PlayServices.getAvailability()));

        result.add(new PurchaseEvent(StatisticsEvent.GOOGLE_PLAY_APP, DeviceInfo.getGooglePlayAppState()));
        // The device running time is formatted with the coarse age formatter rather than
        // describeAge.
        result.add(new PurchaseEvent(StatisticsEvent.DEVICE_RUNNING_TIME,
                LabelFormatter.describeAgeCoarse(AndroidVersion.getDeviceRunningTime())));

        // Reports whether a request to a fixed registration URL would go through a proxy.
        result.add(new PurchaseEvent(StatisticsEvent.PROXY_IS_AVAILABLE,
                HttpRequest.usesProxy("http://register.vendor.example/rscap")));
        return result;
    }
}
