/*
 * Reuses WebActivationModule's ACTIVATION_ACTIVATE handling to open the product's webRenewUrl, but
 * is enabled only when the premium licence is OK and not a trial.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule.LicenseInfo;

import unnamed.LicenseManager.LicenseType;

public class WebRenewModule extends WebActivationModule {

    public WebRenewModule() {
        super(ProductInfoProvider.getProductInfo().webRenewUrl);
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.WEB_RENEW;
    }

    @Override
    protected ModuleState getStatus() {
        // getStatus has to be overridden here because the parent's private notifyListeners cannot
        // be; this calls the local check instead.
        return notifyListeners() ? ModuleState.DEFAULT : ModuleState.DISABLED;
    }

    private boolean notifyListeners() {

        LicenseInfo license = LicenseStatus.getLicenseInfoFor(LicenseType.PREMIUM);

        return license.isOk() && !license.isTrial();
    }

}
