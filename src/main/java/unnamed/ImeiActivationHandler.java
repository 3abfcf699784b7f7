/*
 * Resynchronizes the premium license by device IMEI from the ACTIVATION address. A resync request
 * tagged "Imei_Resync" goes to DEXTER. If it fails, that tag triggers a second request, an IMEI
 * activation tagged "Imei_Activation". Every other result goes to the base handler, and all other
 * commands go to the base class.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import unnamed.ActivationEvent.ActivationRequest;
import unnamed.ActivationEvent.ActivationResponse;
import unnamed.LicenseManager.LicenseType;

public class ImeiActivationHandler extends ActivationHandler {

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.ACTIVATION;
    }

    @Override
    protected ModuleState getStatus() {
        return ModuleState.DEFAULT;
    }

    @Override
    public void handleCommand(final ModuleChannel channel, final CommandMessage command) {
        switch (command.getCode()) {
            case ACTIVATION_RESYNC:
                // isResyncPending comes from the base class; skipping while it is true stops a
                // second resync request from being sent on top of one in flight.
                if (!isResyncPending()) {
                    startImeiResync();
                }
                break;

            default:
                super.handleCommand(channel, command);
                break;
        }
    }

    @Override
    protected void handleActivationResult(final ActivationResponse response) {
        switch (response.getResult().getCode()) {
            case 0:
                super.handleActivationResult(response);
                break;
            default:
                // Only a failed resync falls back to activation; a failed activation carries a
                // different tag and goes to the base handler, so the fallback cannot repeat.
                if ("Imei_Resync".equals(response.getExtraData())) {
                    startImeiActivation();
                } else {
                    super.handleActivationResult(response);
                }

                break;
        }
    }

    private void startImeiResync() {
        // The resync and activation URLs are both built from the same IMEI, read fresh on each
        // call.
        String payload = getImeiPayload();
        CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationRequest(getAddress(), payload,
                LicenseType.PREMIUM, "Imei_Resync"));
    }

    private String getImeiPayload() {
        String payload = ActivationUrlBuilder.buildImeiResyncUrl(DeviceIds.getImei());
        return payload;
    }

    private void startImeiActivation() {
        String payload = ActivationUrlBuilder.buildImeiActivationUrl(DeviceIds.getImei());
        CommandDispatcher.sendCommand(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationRequest(getAddress(), payload,
                LicenseType.PREMIUM, "Imei_Activation"));
    }
}
