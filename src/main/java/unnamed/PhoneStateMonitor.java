/*
 * Subscribes one shared CallStateListener to call-state changes through the TelephonyManager of
 * the application. If no telephony service is available, nothing is subscribed.
 */
package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quanorix.ems2.core.EmsApplication;

public class PhoneStateMonitor {
    /**
     * A single static instance, so repeated start calls register the same listener object again.
     */
    private static final PhoneStateListener listener = new CallStateListener();

    public static void startPhoneStateListener() {
        EmsApplication app = ServiceLocator2.get(EmsApplication.class);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(EmsApplication.TELEPHONY_SERVICE);
        if (tm != null) {
            //Subscribes to changes
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
