package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import com.quanorix.ems2.core.EmsApplication;

/**
 * Identifiers of the device and its user, as far as the system lets the app read them.
 */
public class DeviceIds {

	private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	private static Context getContext() {
		return ServiceLocator2.getContext(EmsApplication.class);
	}

	/**
	 * @return the IMEI (or MEID) of the phone, or an empty string when it can't be read
	 */
	public static String getImei() {
		String imei = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				imei = telephonyManager.getDeviceId();
			}
		} catch (SecurityException e) {
			Logger.log(16, DeviceIds.class, "getImei()", e);
		}
		return imei == null ? "" : imei;
	}

	/**
	 * @return the device id: the IMEI where there is one, else the Android id
	 */
	public static String getDeviceId() {
		String id = getImei();
		if (TextUtils2.isEmpty(id)) {
			id = getAccountId();
		}
		return id;
	}

	/**
	 * @return the Android id of the device and user
	 */
	public static String getAccountId() {
		String id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * @return the name of the first Google account on the device, or an empty string
	 */
	public static String getGoogleAccount() {
		for (Account account : getAccounts()) {
			if (GOOGLE_ACCOUNT_TYPE.equals(account.type)) {
				return account.name;
			}
		}
		return "";
	}

	/**
	 * @return the first account name that is an email address, Google accounts first, or an empty
	 *   string
	 */
	public static String getDefaultEmail() {
		String google = getGoogleAccount();
		if (Patterns.EMAIL_ADDRESS.matcher(google).matches()) {
			return google;
		}
		for (Account account : getAccounts()) {
			if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
				return account.name;
			}
		}
		return "";
	}

	private static Account[] getAccounts() {
		try {
			return AccountManager.get(getContext()).getAccounts();
		} catch (SecurityException e) {
			Logger.log(16, DeviceIds.class, "getAccounts()", e);
			return new Account[0];
		}
	}
}
