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
        return AppConfig.getProductInfo().amazonBuyNewProductId;
    }

    /**
     * Buying new is disabled once a valid non-trial premium license exists. With no license, or
     * only a trial, it stays available.
     */
    @Override
    protected PriceStatus getStatus() {
        PriceStatus result = PriceStatus.DEFAULT;

        UtilityModule.LicenseInfo licenseInfo = LicenseManager.getLicenseInfoFor(ActivationType.LicenseType.PREMIUM);
        if ((licenseInfo.isOk()) && !licenseInfo.isTrial()) {
            result = PriceStatus.DISABLED;
        }
        return result;
    }

    /**
     * productId holds the store receipt id passed in by the base class. The request is sent before
     * super tells the UI to wait.
     */
    @Override
    protected void startPurchase(String productId) {
        CommandBus.send(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE,
                new ActivationEvent.ActivationRequest(getAddress(),
                        ActivationUrlBuilder.buildPurchaseUrl(productId,
                                Preferences.getSetting(PrefKey.CUSTOMER_EMAIL),
                                Preferences.getSetting(PrefKey.ACTIVATION_KEY),
                                ActivationType.LicenseType.PREMIUM),
                        ActivationType.LicenseType.PREMIUM));
        super.startPurchase(productId);
    }

}
