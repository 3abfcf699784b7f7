package unnamed;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quanorix.ems2.core.EmsApplication;

/**
 * Monitors phone state using PhoneStateListener.
 */
public class PhoneStateMonitor2 {
	/**
	 * Listener used for phone state monitoring.
	 */
	private static final PhoneStateListener listener = new PhoneServiceStateListener();

	/**
	 * Starts listening to phone state changes.
	 */
	public static void startListening() {
		Context context = ServiceLocator2.get(EmsApplication.class);

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Without a telephony service, start and stop do nothing.
		if (telephonyManager != null) {
			telephonyManager.listen(listener, PhoneStateListener.LISTEN_SERVICE_STATE);
		}
	}

	/**
	 * Stops listening to phone state changes.
	 */
	public static void stopListening() {
		Context context = ServiceLocator2.get(EmsApplication.class);

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			// LISTEN_NONE removes the registration only because this is the same static listener
			// instance that startListening registered.
			telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
		}
	}
}
