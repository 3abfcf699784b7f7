/*
 * Web activation module that is offered only while no valid non-trial premium license exists; the
 * URL goes unchanged to the base module.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.common.UtilityModule.LicenseInfo;

import unnamed.LicenseManager.LicenseType;

public class CodeActivationHandler extends WebActivationModule {

    public CodeActivationHandler(final String url) {
        super(url);
    }

    @Override
    protected ModuleState getStatus() {
        ModuleState status = ModuleState.DEFAULT;

        LicenseInfo info = LicenseStatus.getLicenseInfoFor(LicenseType.PREMIUM);

        if (info.isOk() && !info.isTrial()) {
            status = ModuleState.DISABLED;
        }

        return status;
    }
}
