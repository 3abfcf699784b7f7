/*
 * Purchase activation for extending an existing paid premium license, the mirror of the buy-new
 * module. It is DEFAULT only when a premium license is ok and not a trial. Its activation URL also
 * names the current license's product name and code.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

public class AmazonExtendActivation extends AbstractPurchaseActivation {

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.AMAZON_EXTEND_ACTIVATION;
    }

    @Override
    protected String getProductId() {
        return ProductInfoProvider.getProductInfo().amazonExtendProductId;
    }

    @Override
    protected ModuleState getStatus() {
        ModuleState result = ModuleState.DEFAULT;

        UtilityModule.LicenseInfo licenseInfo = LicenseStatus.getLicenseInfoFor(LicenseManager.LicenseType.PREMIUM);
        // Any invalid or trial premium license disables it, so price updates are skipped.
        if (!licenseInfo.isOk() || licenseInfo.isTrial()) {
            result = ModuleState.DISABLED;
        }
        return result;
    }

    @Override
    protected void startPurchase(String productId) {
        // Read at purchase time, so the URL reflects the license that is current when the receipt
        // is submitted.
        UtilityModule.LicenseInfo licenseInfo = LicenseStatus
                .getLicenseInfoFor(LicenseManager.LicenseType.PREMIUM);
        CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE,
                new ActivationEvent.ActivationRequest(getAddress(),
                        ActivationUrlBuilder.buildUrl(productId, licenseInfo.getProductName(),
                                licenseInfo.getProductCode(),
                                SettingsAccessor.getSetting(SettingKey.CUSTOMER_EMAIL),
                                SettingsAccessor.getSetting(SettingKey.KEY),
                                LicenseManager.LicenseType.PREMIUM),
                        LicenseManager.LicenseType.PREMIUM));
        // Sends the wait reply after the request.
        super.startPurchase(productId);
    }


}
