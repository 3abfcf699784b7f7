/*
 * Turns an activation command carrying a username and password into a premium credentials request
 * and forwards it as LICENSE_ACTIVATE to the DEXTER module.
 */
package unnamed;

import android.util.Pair;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import unnamed.ActivationEvent.ActivationRequest;
import unnamed.LicenseManager.LicenseType;

public class UpActivationHandler extends BaseModule {

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.UP_ACTIVATION;
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage args) {

        super.handleCommand(channel, args);

        switch (args.getCode()) {
            case ACTIVATION_ACTIVATE:
                activate(args);
                break;
        }
    }

    private void activate(CommandMessage args) {

        // The data must be a Pair of username, then password; any other type throws
        // ClassCastException. buildPremiumUrl turns it into a query such as
        // method=credentials&username=…&password=…&licenseType=PREMIUM, followed by product code,
        // language and installation id.
        Pair<String, String> accountData = (Pair<String, String>) args.getData();

        ActivationRequest request = new ActivationRequest(getAddress(),
                ActivationUrlBuilder.buildPremiumUrl(accountData.first, accountData.second, LicenseType.PREMIUM),
                LicenseType.PREMIUM);

        CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, request);
    }

    @Override
    protected ModuleState getStatus() {
        return ModuleState.DEFAULT;
    }

}
