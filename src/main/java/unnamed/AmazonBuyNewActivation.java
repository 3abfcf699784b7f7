/*
 * Purchase activation for buying a new premium license, offered only while no paid premium license
 * is valid. It supplies the configured product id and, once a receipt exists, sends the
 * LICENSE_ACTIVATE request that carries it.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

public class AmazonBuyNewActivation extends AbstractPurchaseActivation {

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.AMAZON_BUY_NEW_ACTIVATION;
    }

    @Override
    protected String getProductId() {
        return ProductInfoProvider.getProductInfo().amazonBuyNewProductId;
    }

    @Override
    protected ModuleState getStatus() {
        ModuleState result = ModuleState.DEFAULT;

        UtilityModule.LicenseInfo licenseInfo = LicenseStatus.getLicenseInfoFor(LicenseManager.LicenseType.PREMIUM);
        // DISABLED when a premium license is ok and not a trial; a trial or invalid license keeps
        // it DEFAULT, which lets price updates run.
        if ((licenseInfo.isOk()) && !licenseInfo.isTrial()) {
            result = ModuleState.DISABLED;
        }
        return result;
    }

    @Override
    protected void startPurchase(String productId) {
        // The request URL combines the receipt id with the stored customer email and key.
        CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE,
                new ActivationEvent.ActivationRequest(getAddress(),
                        ActivationUrlBuilder.buildPurchaseUrl(productId,
                                SettingsAccessor.getSetting(SettingKey.CUSTOMER_EMAIL),
                                SettingsAccessor.getSetting(SettingKey.KEY),
                                LicenseManager.LicenseType.PREMIUM),
                        LicenseManager.LicenseType.PREMIUM));
        // Sends the wait reply after the request.
        super.startPurchase(productId);
    }

}
