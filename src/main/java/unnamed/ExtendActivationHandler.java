package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule.LicenseInfo;

import unnamed.DexterActivation.ActivationRequest;
import unnamed.Licensing.LicenseType;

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
        return AppConfig.getProductInfo().extendProductId;
    }

    @Override
    protected PriceStatus getStatus() {
        PriceStatus status = PriceStatus.DEFAULT;

        LicenseInfo info = LicenseManager.getLicenseInfoFor(LicenseType.PREMIUM);
        // Complement of the buy-new condition: extending is offered only for a working, non-trial
        // premium license whose original product code matches.
        if (!info.isOk() || info.isTrial() || !LicenseManager.isOriginalProductCodeMatching()) {
            status = PriceStatus.DISABLED;
        }

        return status;
    }
    
    @Override
    protected void activatePurchase(Purchase purchase) {
        // The current premium product name and code go into the URL, so the existing license is
        // the one extended.
        LicenseInfo info = LicenseManager.getLicenseInfoFor(LicenseType.PREMIUM);
        String url = ActivationUrlBuilder.buildExtendUrl(purchase, info.getProductName(), info.getProductCode(),
                Preferences.getSetting(PrefKey.KEY), Preferences.getSetting(PrefKey.EMAIL), LicenseType.PREMIUM);
        CommandBus.send(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationRequest(getAddress(), url,
                LicenseType.PREMIUM));

        super.activatePurchase(purchase);
    }

    @Override
    protected void onPurchaseCompleted() {
        // Reports a renewal statistic with the age of the stored purchase time.
        ErrorLogEntry entry = new ErrorLogEntry(StatisticsEvent.PURCHASE_RENEW, LabelFormatter.describeAge(Preferences
                .getSetting(PrefKey.PURCHASE_TIME).longValue()));
        ErrorReporter.report(entry);
    }
}
