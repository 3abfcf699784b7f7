package unnamed;

import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.core.broadcast.AdminReceiver;

/**
 * Static wrappers around DevicePolicyManager for this app's admin receiver; failures give default
 * results instead of exceptions.
 */
public class DeviceAdminHelper2 {

	private DeviceAdminHelper2() {
	}

	private static Context getContext() {
		return ServiceLocator2.get(EmsApplication.class).getApplicationContext();
	}

	private static DevicePolicyManager getDevicePolicyManager() {
		return (DevicePolicyManager) getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
	}

	private static ComponentName getAdminComponent() {
		return new ComponentName(getContext(), AdminReceiver.class);
	}

	public static boolean isSecurityActive() {
		boolean ret = false;

		if (isAdminActive2()) {
			try {
				// Below API 11 the calls only probe access and the result stays false.
				if (AndroidVersion.getSdkVersion() < 11) {
					try {
						getDevicePolicyManager().getCurrentFailedPasswordAttempts();
						getDevicePolicyManager().getPasswordQuality(getAdminComponent());
					} catch (SecurityException exc) {
					}
				} else {
					// True only when all three policies are granted to the admin component.
					ret = getDevicePolicyManager().hasGrantedPolicy(getAdminComponent(), DeviceAdminInfo.USES_POLICY_WATCH_LOGIN)
							&& getDevicePolicyManager().hasGrantedPolicy(getAdminComponent(), DeviceAdminInfo.USES_POLICY_LIMIT_PASSWORD)
							&& getDevicePolicyManager().hasGrantedPolicy(getAdminComponent(), DeviceAdminInfo.USES_POLICY_FORCE_LOCK);
				}
			} catch (Exception exc) {
				Logger.log(16, DeviceAdminHelper2.class, new Object[] { "${41}", exc });
			}
		}

		return ret;
	}

	public static boolean isAdminActive2() {
		boolean ret = false;

		try {
			// A SecurityException silently reports inactive; other errors are logged.
			ret = getDevicePolicyManager().isAdminActive(getAdminComponent());
		} catch (SecurityException exc) {
		} catch (Exception exc) {
			Logger.log(16, DeviceAdminHelper2.class, new Object[] { "${42}", exc });
		}

		return ret;
	}

	public static void notifyAdminEvent() {
		ActivityLauncher.startServiceActivity(16, null);
	}

	public static void removeAdmin() {
		try {
			getDevicePolicyManager().removeActiveAdmin(getAdminComponent());
		} catch (SecurityException exc) {
		} catch (Exception exc) {
			Logger.log(16, DeviceAdminHelper2.class, new Object[] { "${43}", exc });
		}
	}

	public static boolean isPasswordSufficient() {
		// Defaults to true, so a failed check counts as sufficient.
		boolean ret = true;

		try {
			ret = getDevicePolicyManager().isActivePasswordSufficient();
		} catch (SecurityException securityException) {
		} catch (Exception exc) {
			Logger.log(16, DeviceAdminHelper2.class, new Object[] { "${52}", exc });
		}

		return ret;
	}

	public static boolean setPasswordQuality2(int value) {
		boolean success = true;

		try {
			getDevicePolicyManager().setPasswordQuality(getAdminComponent(), value);
		} catch (IllegalArgumentException exc) {
			success = false;
		} catch (SecurityException exc) {
			success = false;
		} catch (Exception exc) {
			success = false;
			Logger.log(16, DeviceAdminHelper2.class, new Object[] { "${53}", exc });
		}

		return success;
	}

	public static int getPasswordQuality2() {
		// -1 marks a failed read; isPasswordQualityAllowed then skips its test.
		int quality = -1;

		try {
			quality = getDevicePolicyManager().getPasswordQuality(getAdminComponent());
		} catch (SecurityException exc) {
		} catch (Exception exc) {
			Logger.log(16, DeviceAdminHelper2.class, new Object[] { "${54}", exc });
		}

		return quality;
	}

	private static int getTargetQuality() {
		int target = DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;

		// From API 14 the target is biometric weak; earlier versions use SOMETHING.
		if (AndroidVersion.getSdkVersion() >= 14) {
			target = DevicePolicyManager.PASSWORD_QUALITY_BIOMETRIC_WEAK;
		}

		return target;
	}

	// Temporarily raises the required quality to test the current password, then restores the original quality
	public static boolean isPasswordQualityAllowed() {
		boolean ret = false;
		int originalQuality = getPasswordQuality2();

		if (originalQuality != -1) {
			// If the target quality is rejected, SOMETHING is set instead.
			if (!setPasswordQuality2(getTargetQuality())) {
				setPasswordQuality2(DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
			}

			ret = isPasswordSufficient();
			// Restored whether or not the check passed, since isPasswordSufficient does not throw.
			setPasswordQuality2(originalQuality);
		}

		return ret;
	}

	/**
	 * The owner information the device owner set for the lock screen; null below API 24 or when
	 * none is set.
	 */
	public static String getOwnerInfo() {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
			return null;
		}
		try {
			CharSequence info = getDevicePolicyManager().getDeviceOwnerLockScreenInfo();
			return info != null ? info.toString() : null;
		}
		catch (Exception exc) {
			return null;
		}
	}

	public static boolean hasOwnerInfo() {
		return !TextUtils2.isEmpty(getOwnerInfo());
	}

}
