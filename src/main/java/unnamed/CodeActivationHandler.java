package unnamed;

import com.quanorix.ems2.nativeapi.common.UtilityModule.LicenseInfo;

import unnamed.Licensing.LicenseType;

public class CodeActivationHandler extends WebActivationModule {

    public CodeActivationHandler(final String url) {
        super(url);
    }

    @Override
    protected PriceStatus getStatus() {
        PriceStatus status = PriceStatus.DEFAULT;

        LicenseInfo info = LicenseManager.getLicenseInfoFor(LicenseType.PREMIUM);

        // Disabled only when a working, non-trial premium license exists.
        if (info.isOk() && !info.isTrial()) {
            status = PriceStatus.DISABLED;
        }

        return status;
    }
}
