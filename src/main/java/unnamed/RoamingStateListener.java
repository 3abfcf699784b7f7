/*
 * Turns telephony service-state changes into a DEVICE_AUDIT_ROAMING_STATE_CHANGED command for
 * ModuleAddress.DEVICE_AUDIT. The command carries no data, so the receiver must read the state
 * itself. startListening registers with TelephonyManager for LISTEN_SERVICE_STATE, and
 * stopListening unregisters by passing LISTEN_NONE.
 */
package unnamed;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.EmsApplication;

public class RoamingStateListener extends PhoneStateListener {
    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        // Sent for every change, whether or not roaming changed.
        CommandDispatcher.sendCommand(ModuleAddress.DEVICE_AUDIT,
                CmdCode.DEVICE_AUDIT_ROAMING_STATE_CHANGED);
    }

    public void startListening() {
        TelephonyManager telephonyManager = (TelephonyManager) ServiceLocator2.get(EmsApplication.class).getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(this, PhoneStateListener.LISTEN_SERVICE_STATE);
    }

    public void stopListening() {
        TelephonyManager telephonyManager = (TelephonyManager) ServiceLocator2.get(EmsApplication.class).getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
    }
}
