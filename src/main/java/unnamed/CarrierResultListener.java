/*
 * Turns the result of the carrier validation task into replies on the owning handler, and clears
 * the handler's task reference on both success and failure.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

class CarrierResultListener implements BillingCallbacks.BillingListener {
    final CarrierActivationHandler owner;
    CarrierResultListener(CarrierActivationHandler carrierActivationHandler) {
        this.owner = carrierActivationHandler;
    }

    @Override
    public void onEvent(int resultCode, Object data) {
        if (resultCode == BillingCallbacks.EVENT_FINISHED) {
            // On success a resync is requested from the ACTIVATION module, the UI is told to wait
            // for DEXTER, and the finished transaction is cleared.
            CommandDispatcher.sendCommand(ModuleAddress.ACTIVATION, CmdCode.ACTIVATION_RESYNC);
            owner.reply(ReplyCmdCode.ACTIVATION_WAIT_FOR_DEXTER_ACTIVATION, null);
            SettingsAccessor.setSetting(SettingKey.PENDING_TRANSACTION, (String) null);
            owner.resyncTask = null;
        } else if (resultCode == BillingCallbacks.EVENT_FAILED) {
            owner.reply(ReplyCmdCode.ACTIVATION_FINISHED_WITH_ERROR, new ActivationResult(181, 0));
            owner.resyncTask = null;
            // The pending transaction survives only when the failure data is the Integer 1, so the
            // next UI init still reports an activation as pending.
            if (data instanceof Integer && ((Integer) data).intValue() != 1) {
                    // remove pending transaction on all error codes except 1
                    SettingsAccessor.setSetting(SettingKey.PENDING_TRANSACTION, (String) null);
            }
        }
    }
}
