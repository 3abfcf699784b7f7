/*
 * Reads SIM and telephony details from the application's TelephonyManager and from system
 * settings, each as an independent static query. getSubscriberId, hasDeviceId, getSimState,
 * getNetworkOperatorName and getSimCountryIso log exceptions and fall back to an empty string,
 * false or UNKNOWN. isCdmaNonUs, hasTelephony and isAirplaneModeOn have no exception handling, so
 * their errors reach the caller. isCdmaNonUs builds on getSubscriberId and relies on its never
 * returning null.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.quanorix.ems2.core.EmsApplication;

/**
 * Provides access to information about state of the SIM card.
 */
@LogLevel(level = 8)
public class SimInfo {
    /**
     * Coarse SIM state reported by getSimState; PIN-locked and PUK-locked cards both map to
     * LOCKED.
     */
    public enum SimState { ABSENT, UNKNOWN, READY, LOCKED };
    
    /**
     * Default constructor
     */
    private SimInfo() {
        
    }
    
    /**
     * Never returns null: a missing service, an exception or a null id from the platform all yield
     * an empty string.
     */
    public static String getSubscriberId() {
        Context context = ServiceLocator2.get(EmsApplication.class);
        
        String subscriberId = null;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                subscriberId = telephonyManager.getSubscriberId();
            }
        } catch (Exception e) {
            Logger.log(16, SimInfo.class, "${101}", e); //$NON-NLS-1$
        }
        
        if (subscriberId == null) {
            subscriberId = ""; //$NON-NLS-1$
        }

        if (DeviceInfo.isPhoneDevice()) {
        }

        return subscriberId;
    }

    /**
     * True only when the platform reports a non-empty device id; a missing service or an exception
     * counts as false.
     */
    public static boolean hasDeviceId() {
        Context context = ServiceLocator2.get(EmsApplication.class);
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String deviceId = telephonyManager.getDeviceId();
                return !TextUtils2.isEmpty(deviceId);
            }
        } catch (Exception e) {
            Logger.log(16, SimInfo.class, "${102}", e); //$NON-NLS-1$
        }
        return false;
    }
    
    /**
     * True only for a CDMA phone with a device id whose subscriber id is empty or does not start
     * with any prefix from 310 to 316. A missing service, an empty device id or a non-CDMA phone
     * gives false.
     */
    public static boolean isCdmaNonUs() {
        Context context = ServiceLocator2.get(EmsApplication.class);

        boolean result = true;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (!TextUtils2.isEmpty(telephonyManager.getDeviceId())) {
                if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    String subscriberId = getSubscriberId();
                    // An empty subscriber id skips the prefix test and leaves the initial true.
                    if (!subscriberId.equals("")) { //$NON-NLS-1$
                        // Prefix test on the subscriber id, for example "3104…" gives false and
                        // "4041…" gives true.
                        result = !(subscriberId.startsWith("310") || subscriberId.startsWith("311") || //$NON-NLS-1$
                                subscriberId.startsWith("312") || subscriberId.startsWith("313") || //$NON-NLS-1$
                                subscriberId.startsWith("314") || subscriberId.startsWith("315") || //$NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$ $NON-NLS-4$
                                subscriberId.startsWith("316")); //$NON-NLS-1$
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Indicates whether the device supports telephony.
     * @return <code>true</code> when the device has telephony
     */
    public static boolean hasTelephony() {
        // Requires both a telephony service and a phone type other than NONE.
        Context context = ServiceLocator2.get(EmsApplication.class);

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return (telephonyManager != null) && (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    /**
     * Returns sim card state.
     * @return sim card state, UNKNOWN when it cannot be determined
     */
    public static SimState getSimState() {
        Context context = ServiceLocator2.get(EmsApplication.class);
        SimState state = SimState.UNKNOWN;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Platform states other than absent, PIN required, PUK required and ready, such as
                // network locked, leave UNKNOWN.
                switch (telephonyManager.getSimState()) {
                case TelephonyManager.SIM_STATE_ABSENT:
                    state = SimState.ABSENT;
                    break;
                case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                    state = SimState.LOCKED;
                    break;
                case TelephonyManager.SIM_STATE_READY:
                    state = SimState.READY;
                    break;
                default:
                    break;
                }
            }

        }
        catch (Exception e) {
            Logger.log(16, SimInfo.class, "${103}", e); //$NON-NLS-1$
        }

        return state;
    }
    
    public static boolean isAirplaneModeOn() {
        Context context = ServiceLocator2.get(EmsApplication.class);
        
        // A missing setting reads as 0, so airplane mode then counts as off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }
    
    public static String getNetworkOperatorName() {
        Context context = ServiceLocator2.get(EmsApplication.class);
        
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Unlike getSubscriberId, the platform's value is passed through without a null
                // check; an empty string is substituted only for a missing service or an
                // exception.
                return telephonyManager.getNetworkOperatorName();
            }
        } catch (Exception e) {
            Logger.log(16, SimInfo.class, "${104}", e); //$NON-NLS-1$
        }
        
        return ""; //$NON-NLS-1$
    }

    public static String getSimCountryIso() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ServiceLocator2.get(EmsApplication.class).getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                return telephonyManager.getSimCountryIso();
            }
        } catch (Exception e) {
            Logger.log(16, SimInfo.class, "${105}",e); //$NON-NLS-1$
        }

        return ""; //$NON-NLS-1$
    }
}
