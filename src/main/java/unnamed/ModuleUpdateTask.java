/*
 * Background task that runs the native module update against an update URL, using a user agent
 * built from device, license and signature database details. The work item is a time in
 * milliseconds, which is passed to the updater in seconds. The native result code becomes the task
 * result, and code 0 also reloads the signature database and reports the time of the update.
 */
package unnamed;

import android.util.Base64;

import com.quanorix.ems2.nativeapi.common.UpdaterModule;

public class ModuleUpdateTask extends BillingCallbacks {
    /**
     * Default target, used until setUpdateUrl replaces it.
     */
    private String updateUrl = "http://update.vendor.example/mobile/ad2";
    private int updateType = 0;

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    @Override
    public void doWork(Object timeMillis) {
        int updateResult;
        // Example: 90500 ms becomes 90 seconds, because integer division drops the remainder.
        int seconds = (int) (((Long) timeMillis).longValue() / 1000L);

        // Proxy settings are applied before the native call.
        ProxySetup.applyProxySettings();
        updateResult = UpdaterModule.performUpdate(
                this.updateUrl,
                this.updateType, buildUserAgent(), LicenseStatus.getUpdateUsername(),
                LicenseStatus.getUpdatePassword(), seconds);
        Logger.log(4, ModuleUpdateTask.class, new Object[]{"doWork()", Integer.valueOf(updateResult)});
        setResult(new Integer(updateResult));
        // Code 0 reloads signatures and notifies state 1 with the current time; code 1 is accepted
        // with no further action; every other code marks the task failed.
        switch (updateResult) {
            default:
                fail();
                break;
            case 1:
                break;
            case 0:
                SignatureDatabase.reload();
                notifyState(1, new Long(System.currentTimeMillis()));
        }
    }

    /**
     * Fills nine placeholders in order: signature database version, app version, OS release,
     * locale, the SHA-1 of the device id in Base64 without line wraps, 1 for beta builds or 2
     * otherwise, and the major, minor and build product codes for the current license type.
     */
    private String buildUserAgent() {
        Object[] userAgentArgs = new Object[9];
        userAgentArgs[0] = SignatureDatabase.getVersion();
        userAgentArgs[1] = DeviceInfo.getVersion();
        userAgentArgs[2] = DeviceInfo.getOsRelease();
        userAgentArgs[3] = SettingsAccessor.getSetting(SettingKey.PRODUCT_LOCALE);
        userAgentArgs[4] = Base64.encodeToString(CryptoUtils.sha1(DeviceIds.getDeviceId()), 2);

        int i = DeviceInfo.isBetaBuild() ? 1 : 2;
        userAgentArgs[5] = Integer.valueOf(i);
        userAgentArgs[6] = ProductInfoProvider.getProductInfo().getMajorCode(LicenseStatus.getLicenseType());
        userAgentArgs[7] = ProductInfoProvider.getProductInfo().getMinorCode(LicenseStatus.getLicenseType());
        userAgentArgs[8] = ProductInfoProvider.getProductInfo().getBuildCode(LicenseStatus.getLicenseType());
        String userAgent = TextUtils2.format(false, "EMS Update (Android; U; 32bit; TDB %s; BPC %s; OSR %s; PLOC %s; x32c; APP ems; HWF: %s; BEO %d; PCODE %d.%d.%d)", userAgentArgs);
        Logger.log(4, ModuleUpdateTask.class, new Object[]{"getUserAgentKey()", userAgent});
        return userAgent;
    }
}
