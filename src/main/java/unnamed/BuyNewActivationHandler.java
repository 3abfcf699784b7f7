/*
 * Runs the purchase-then-activate flow for a first-time premium purchase. It supplies the new
 * product id and stays offered until a valid non-trial premium license with a matching original
 * product code exists. A verified purchase is sent to the DEXTER module as a premium activation
 * request before the base class records it. After a successful activation it posts a statistics
 * event with the age of the purchase.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule.LicenseInfo;

import unnamed.ActivationEvent.ActivationRequest;
import unnamed.LicenseManager.LicenseType;

/**
 * Module is responsible for processing purchase and extends process for new purchases.
 */
public class BuyNewActivationHandler extends PurchaseActivationHandler {

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.GOOGLE_PLAY_BUY_NEW_ACTIVATION;
    }

    @Override
    protected String getProductId() {
        return ProductInfoProvider.getProductInfo().newProductId;
    }

    @Override
    protected ModuleState getStatus() {
        ModuleState status = ModuleState.DEFAULT;

        LicenseInfo info = LicenseStatus.getLicenseInfoFor(LicenseType.PREMIUM);
        // All three conditions must hold to disable the module; an invalid license, a trial, or a
        // license from a different product code leaves buying at DEFAULT.
        if (info.isOk() && !info.isTrial() && LicenseStatus.isOriginalProductCodeMatching()) {
            status = ModuleState.DISABLED;
        }

        return status;
    }

    @Override
    protected void activatePurchase(PurchaseInfo purchase) {
        String url = ActivationUrlBuilder.buildPurchaseUrl(purchase, SettingsAccessor.getSetting(SettingKey.KEY),
                SettingsAccessor.getSetting(SettingKey.EMAIL), LicenseType.PREMIUM);
        CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationRequest(getAddress(), url,
                LicenseType.PREMIUM));

        // The base call runs after the DEXTER request is sent; it stores the purchase for later
        // consumption and tells the UI to wait.
        super.activatePurchase(purchase);
    }

    @Override
    protected void onPurchaseCompleted() {
        PurchaseEvent entry = new PurchaseEvent(StatisticsEvent.PURCHASE_NEW, LabelFormatter.describeAge(
                SettingsAccessor.getSetting(SettingKey.PURCHASE_TIME).longValue()));
        EventBus.send(entry);
    }
}
