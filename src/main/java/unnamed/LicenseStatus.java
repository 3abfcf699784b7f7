package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

import java.util.Date;

/**
 * Provides information about license status and license type
 */
public class LicenseStatus {

	/**
	 * @return true if current license is valid
	 */
	public static boolean isLicenseValid() {
		return getLicenseInfo().isOk();
	}

	/**
	 * @return true if license has been activated
	 */
	public static boolean isLicenseActivated() {
	    return ServiceLocator2.get(LicenseManager.class).isActivated();
    }

	public static boolean isLicenseExpired() {
		return getLicenseInfo().isTrial();
	}

    /**
     * @return whether trial is activated or not
     */
    public static boolean isTrialActivated() {
        for (MenuItem menuItem : ComponentRegistry.getAdapters()) {
            if (menuItem.getModuleAddress() == ModuleAddress.TRIAL_ACTIVATION) {
                Object result = CommandDispatcher.sendCommand(menuItem.getModuleAddress(), CmdCode.COMMON_GET_MODULE_STATUS).getResult();
                if (ModuleState.DEFAULT.equals(result)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @return whether license has been activated using Google Play
     */
    public static boolean isGooglePlayActivation() {
        Object result = CommandDispatcher.sendCommand(ModuleAddress.GOOGLE_PLAY_BUY_NEW_ACTIVATION, CmdCode.COMMON_GET_MODULE_STATUS).getResult();
        return ModuleState.DEFAULT.equals(result);
    }

    /**
	 * @return current license expiration date or null if the license is not valid
	 */
	public static Date getLicenseExpirationDate() {
		UtilityModule.LicenseInfo licenseInfo = getLicenseInfo();
		if (licenseInfo.isOk()) {
			return new Date(licenseInfo.getExpiryTime());
		} else {
			return null;
		}
	}

	/**
	 * @return data from current license
	 */
	public static UtilityModule.LicenseInfo getLicenseInfo() {
		return ServiceLocator2.get(LicenseManager.class).getLicenseInfo();
	}
	
	/**
	 * @return true when the device holds a licence of any type, valid or not
	 */
	public static boolean hasLicense() {
		return ServiceLocator2.get(LicenseManager.class).hasLicense();
	}

	/**
	 * @return true when the valid licence was issued for another product code than the one it
	 *   is used for, so it has to be fetched again
	 */
	public static boolean isResyncRequired() {
		return isLicenseValid() && !isOriginalProductCodeMatching();
	}

	/**
	 * @return the user name of the current licence, sent to the update server
	 */
	public static String getUpdateUsername() {
		return getLicenseInfo().getProductName();
	}

	/**
	 * @return the password of the current licence, sent to the update server
	 */
	public static String getUpdatePassword() {
		return getLicenseInfo().getProductCode();
	}

	public static String getLicenseName() {
		return getLicenseInfo().getProductCode();
	}
	
	public static String getLicenseKey() {
		return getLicenseInfo().getProductName();
	}
	
	public static LicenseManager.LicenseType getLicenseType() {
		return ServiceLocator2.get(LicenseManager.class).getLicenseType();
	}
	
	public static boolean isPremium() {
		return getLicenseType() == LicenseManager.LicenseType.PREMIUM;
	}

    /**
     * Is given type of license allowed?
     * @return true if allowed
     */
    public static boolean isLicenseTypeAllowed(LicenseManager.LicenseType licenseType) {
        return ServiceLocator2.get(LicenseManager.class).isLicenseTypeAllowed(licenseType);
    }

    /**
     * @return true if application is run in OFFLINE mode
     */
    public static boolean isLicenseOffline() {
        return ServiceLocator2.get(LicenseManager.class).isOffline();
    }

    /**
	 * Returns Info for given license type
	 *
	 * @return LicenseInfo for given license type
	 */
	public static UtilityModule.LicenseInfo getLicenseInfoFor(LicenseManager.LicenseType licenseType) {
		return ServiceLocator2.get(LicenseManager.class).getLicenseInfo(licenseType);
	}
	
	/**
	 * Checks if given license type is covered by the main license.
	 * 
	 * @return true if {@code licenseType} is unknown or not above the main license type
	 *   and the main license is valid
	 */
	public static boolean isLicenseTypeValid(LicenseManager.LicenseType licenseType) {
		return licenseType.equals(LicenseManager.LicenseType.UNKNOWN) ||
			   licenseType.ordinal() <= getLicenseType().ordinal() && isLicenseValid(); 
	}

	/**
	 * Checks if current license's original product code matches.
	 *
	 * License original product code matches actual license type if field OriginalProductCode
	 * does not exist, is empty or is equal to declared product code.
     * @return true if originalProductCode matches
	 */
	public static boolean isOriginalProductCodeMatching() {

		// There are no auxiliary parameters
		XmlConfigReader auxParams = LicenseStatus.getLicenseInfo().getAuxParams();
		if (auxParams == null) {
			return true;
		}

		String originalProductCode = auxParams.getValue("OriginalProductCode");

		// If there is no original product code
		// or if there is original product code but it is equal to it itself than it matches
		return TextUtils2.isEmpty(originalProductCode) ||
				originalProductCode.equals(String.valueOf(ProductInfoProvider.getProductInfo().getProductCode(getLicenseType())));
	}
}
