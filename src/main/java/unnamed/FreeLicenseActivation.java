package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class FreeLicenseActivation extends ActivationBase {

    @Override
    protected void startActivation(String email, String nonce) {
        Logger.log(4, FreeLicenseActivation.class, new Object[]{"Starting license activation."});
        CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE,
                new ActivationEvent.ActivationRequest(getAddress(),
                        ActivationUrlBuilder.buildFreeUrl(email,
                                SettingsAccessor.getSetting(SettingKey.FREE_EMAIL),
                                LicenseManager.LicenseType.FREE),
                        LicenseManager.LicenseType.FREE));
    }

}
