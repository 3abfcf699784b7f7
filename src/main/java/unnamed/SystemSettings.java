package unnamed;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.EmsApplication;

public class SystemSettings {
    /**
     * Registers content observer that posts command when specified system setting value has changed.
     * @param id            Identifier of setting that should be monitored
     * @param address       Address of destination module
     * @param code          Code of command that will be posted
     * @return              Object which can be used to unregister content observer by unregisterSettingObserver method
     */
    public static ContentObserver registerSettingObserver(int id, ModuleAddress address, CmdCode code) {
        Context context = ServiceLocator2.get(EmsApplication.class);
        ContentResolver resolver = context.getContentResolver();

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. Change callbacks arrive on that thread.
        ContentObserver contentObserver = new CommandContentObserver(address, code, new Handler());
        
        Uri settingUri = null;
        
        // Ids map as follows: 1 unknown sources, 2 ADB, 3 data roaming, 4 the "mobile_data" key by
        // name. Any other id returns an observer that was never registered.
        switch (id) {
        case 3:
            settingUri = Settings.Secure.getUriFor(Settings.Secure.DATA_ROAMING);
            break;
        case 4:
            settingUri = Settings.Secure.getUriFor("mobile_data");
            break;
        case 1:
        	settingUri = Settings.Secure.getUriFor(Settings.Secure.INSTALL_NON_MARKET_APPS);
        	break;
        case 2:
        	settingUri = Settings.Secure.getUriFor(Settings.Secure.ADB_ENABLED);
        	break;
        default:
            break;
        }
        
        if (settingUri != null) {
            // true also reports changes to URIs below the setting's URI.
            resolver.registerContentObserver(settingUri, true, contentObserver);
        }
        
        return contentObserver;
    }

    /**
     * Unregisters observer previously registered by registerSettingObserver method.
     * @param contentObserver   Observer to unregister
     */
    public static void unregisterSettingObserver(ContentObserver contentObserver) {
        if (contentObserver != null) {
            Context context = ServiceLocator2.get(EmsApplication.class);
            ContentResolver resolver = context.getContentResolver();

            resolver.unregisterContentObserver(contentObserver);
        }
    }
    
    /**
     * Checks if data roaming is ON.
     * Method does not check if SIM card is present.
     * 
     * @return <code>TRUE</code> if roaming is ON, <code>FALSE</code> otherwise
     */
    public static boolean isDataRoamingEnabled() {
    	// Roaming counts as on only when mobile data is also on, and an undeterminable mobile data
    	// state counts as on.
    	return isDataRoamingSettingOn() && isMobileDataEnabled();
    }
    
    private static boolean isDataRoamingSettingOn() {
        Context context = ServiceLocator2.get(EmsApplication.class);
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.DATA_ROAMING, 0) == 1;
    }
    
    public static boolean isMobileDataEnabled() {
    	Boolean mobileDataEnabled = queryMobileDataEnabled();

        // Assume enabled when the state cannot be determined
        return mobileDataEnabled != null ? mobileDataEnabled : true;
    }

	public static boolean isMobileDataKnown() {
		return queryMobileDataEnabled() != null;
	}

	private static Boolean queryMobileDataEnabled() {
		Context context = ServiceLocator2.get(EmsApplication.class);
    	Object connectivityService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// getMobileDataEnabled is called by name through reflection. A null result means the state
    	// is unknown, which isMobileDataEnabled treats as enabled and isMobileDataKnown reports as
    	// false.
    	return  (Boolean) ReflectionUtils.callMethod(connectivityService, "getMobileDataEnabled");
	}
	
	/**
	 * Checks if user allowed to install from unknown sources.
	 * 
	 * @return true if yes
	 */
	public static boolean isInstallFromUnknownSourcesEnabled() {
		return Settings.Secure.getInt(ServiceLocator2.get(EmsApplication.class).getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
	}

    public static boolean isAdbEnabled() {
        return Settings.Secure.getInt(ServiceLocator2.get(EmsApplication.class).getContentResolver(), Settings.Secure.ADB_ENABLED, 0) == 1;
    }
	
	/**
	 * Opens application settings on SDK lower than 11, security settings otherwise
	 *   
	 */
	public static void openApplicationSettings() {
		Intent intent;
		
		// API 11 is the cut-over between the application settings page and the security settings
		// page.
		if(AndroidVersion.getSdkVersion() < 11) {
			intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
		} else {
			intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
		}
		
		// NEW_TASK allows starting from a non-Activity context. Together with MULTIPLE_TASK, the
		// settings screen always opens in a fresh task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		IntentLauncher.startActivitySafely(intent);
	}
	
	/**
	 * Opens Development Settings page 
	 *   
	 */
	public static void openDevelopmentSettings() {
		Intent intent;
		
		if(AndroidVersion.getSdkVersion() < 11) {
			intent = new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
		} else {
			intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
		}
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		IntentLauncher.startActivitySafely(intent);
	}	

	public static void openDataRoamingSettings() {
		Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		// On failure, the same intent, action and flags kept, is retargeted to an explicit
		// component. The result of the second launch is ignored.
		if(!IntentLauncher.startActivitySafely(intent)) {
			//alternative implementation used on some devices
			intent.setComponent(new ComponentName("com.android.phone","com.android.phone.Settings"));
			IntentLauncher.startActivitySafely(intent);
		};
	}

	public static void openNetworkOperatorSettings() {
		Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		// On failure, the same intent, action and flags kept, is retargeted to an explicit
		// component. The result of the second launch is ignored.
		if(!IntentLauncher.startActivitySafely(intent)) {
			//alternative implementation used on some devices
			intent.setComponent(new ComponentName("com.android.phone","com.android.phone.Settings"));
			IntentLauncher.startActivitySafely(intent);
		};
	}

	public static void openInternalStorageSettings() {
        Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        IntentLauncher.startActivitySafely(intent);
    }

	public static void openLocationSettings() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        IntentLauncher.startActivitySafely(intent);
	}

	public static void openNewPasswordSettings() {
		// Opens the platform screen where the user sets a new screen lock password.
		Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        IntentLauncher.startActivitySafely(intent);
	}
}
