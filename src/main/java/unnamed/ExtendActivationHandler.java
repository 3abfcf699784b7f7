/*
 * Runs the purchase-then-activate flow for renewing a premium license. It supplies the extend
 * product id and is offered only when a valid non-trial premium license with a matching original
 * product code exists. On a verified purchase it sends DEXTER an activation request that also
 * carries the current license's product name and code. After success it posts a renewal statistics
 * event with the purchase age.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule.LicenseInfo;

import unnamed.ActivationEvent.ActivationRequest;
import unnamed.LicenseManager.LicenseType;

/**
 * Module is responsible for processing purchase and extends process for renewals.
 */
public class ExtendActivationHandler extends PurchaseActivationHandler {

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.GOOGLE_PLAY_EXTEND_ACTIVATION;
    }

    @Override
    protected String getProductId() {
        return ProductInfoProvider.getProductInfo().extendProductId;
    }

    @Override
    protected ModuleState getStatus() {
        ModuleState status = ModuleState.DEFAULT;

        LicenseInfo info = LicenseStatus.getLicenseInfoFor(LicenseType.PREMIUM);
        // This is the exact negation of the buy-new condition, so for the same license state
        // exactly one of the two purchase modules reports DEFAULT.
        if (!info.isOk() || info.isTrial() || !LicenseStatus.isOriginalProductCodeMatching()) {
            status = ModuleState.DISABLED;
        }

        return status;
    }
    
    @Override
    protected void activatePurchase(PurchaseInfo purchase) {
        LicenseInfo info = LicenseStatus.getLicenseInfoFor(LicenseType.PREMIUM);
        String url = ActivationUrlBuilder.buildExtendUrl(purchase, info.getProductName(), info.getProductCode(),
                SettingsAccessor.getSetting(SettingKey.KEY), SettingsAccessor.getSetting(SettingKey.EMAIL), LicenseType.PREMIUM);
        CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationRequest(getAddress(), url,
                LicenseType.PREMIUM));

        // The base call stores the purchase and its time and replies that DEXTER activation is
        // awaited.
        super.activatePurchase(purchase);
    }

    @Override
    protected void onPurchaseCompleted() {
        PurchaseEvent entry = new PurchaseEvent(StatisticsEvent.PURCHASE_RENEW, LabelFormatter.describeAge(SettingsAccessor
                .getSetting(SettingKey.PURCHASE_TIME).longValue()));
        EventBus.send(entry);
    }
}
