/*
 * Free activation variant whose startActivation sends a FREE-type LICENSE_ACTIVATE request to
 * ModuleAddress.DEXTER, with the URL built from the supplied key and email and this module's
 * address as the reply target.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class FreeLicenseActivation extends FreeActivationHandler {

    @Override
    protected void startActivation(String key, String email) {
        Logger.log(4, FreeLicenseActivation.class, new Object[]{"Starting license activation."});
        CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE,
                new ActivationEvent.ActivationRequest(getAddress(),
                        ActivationUrlBuilder.buildFreeUrl(key, email,
                                LicenseManager.LicenseType.FREE),
                        LicenseManager.LicenseType.FREE));
    }

}
