/*
 * Reports the end of a call to ANTISPAM_CORE by remembering the previous call state and sending
 * PHONE_STATE_CALL_ENDED only on an off-hook to idle change.
 */
package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

final class CallStateListener extends PhoneStateListener {

    private int callState = TelephonyManager.CALL_STATE_IDLE;

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // detect call ended from phone state
        if (callState == TelephonyManager.CALL_STATE_OFFHOOK
                && state == TelephonyManager.CALL_STATE_IDLE) {
            CommandDispatcher.sendCommand(ModuleAddress.ANTISPAM_CORE,
                    CmdCode.PHONE_STATE_CALL_ENDED);
        }

        // Stored after the check so the next callback compares against this one; a ringing call
        // that goes straight to idle is not reported.
        callState = state;
    }
}
