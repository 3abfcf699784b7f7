package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class FreeLicenseActivation extends ActivationBase {

    @Override
    protected void startActivation(String email, String nonce) {
        Log.log(4, FreeLicenseActivation.class, new Object[]{"Starting license activation."});
        CommandBus.send(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE,
                new ActivationEvent.ActivationRequest(getAddress(),
                        ActivationUrlBuilder.buildFreeUrl(email,
                                Preferences.getSetting(PrefKey.FREE_EMAIL),
                                ActivationType.LicenseType.FREE),
                        ActivationType.LicenseType.FREE));
    }

}
