package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

final class PhoneServiceStateListener extends PhoneStateListener {
    /**
     * Called when the service state changes.
     * @param serviceState service state
     */
    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        // Only transitions into IN_SERVICE or OUT_OF_SERVICE notify. Both modules are told on each
        // one, whether or not the SIM actually changed.
        if (serviceState.getState() == ServiceState.STATE_IN_SERVICE || serviceState.getState() == ServiceState.STATE_OUT_OF_SERVICE) {
            // Notify sim matching module about a possible sim state change.
            CommandDispatcher.sendCommand(ModuleAddress.ANTITHEFT_SIM_MATCHING, CmdCode.ANTITHEFT_SIM_STATE_CHANGED);
            
            // Notify device lock module about a possible sim state change.
            CommandDispatcher.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_SIM_STATE_CHANGED);
        }
    }
}
