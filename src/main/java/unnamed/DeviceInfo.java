package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.nativeapi.common.SecurityModule;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Facts about this installation, the application package and the device it runs on.
 */
@LogLevel(level = 64)
public class DeviceInfo {
	private static final String PREFERENCES = "device_info";
	private static final String INSTALLATION_ID = "installation_id";
	private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

	private DeviceInfo() {
	}

	private static Context getContext() {
		return ServiceLocator2.getContext(EmsApplication.class);
	}

	private static TelephonyManager getTelephony() {
		return (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * @return an id made once per installation and kept in the preferences
	 */
	public static synchronized String getInstallationId() {
		SharedPreferences preferences = getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String id = preferences.getString(INSTALLATION_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString(INSTALLATION_ID, id).commit();
		}
		return id;
	}

	public static String getPackageName() {
		return getContext().getPackageName();
	}

	/**
	 * @return the version name of the application package, or "" when it can't be read
	 */
	public static String getVersion() {
		try {
			String version = getContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			return version != null ? version : "";
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log(16, DeviceInfo.class, e);
			return "";
		}
	}

	public static boolean isDebugBuild() {
		return (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static boolean isBetaBuild() {
		return getVersion().toLowerCase(Locale.US).contains("beta");
	}

	/**
	 * @return true in a debuggable build, where the store's test products are accepted
	 */
	public static boolean isTestEnvironment() {
		return isDebugBuild();
	}

	/**
	 * @return true when the product configuration in the raw resources is plain XML, not encrypted
	 */
	public static boolean isPlainConfig() {
		Context context = getContext();
		int id = context.getResources().getIdentifier("custom", "raw", context.getPackageName());
		if (id == 0) {
			return false;
		}
		InputStream in = context.getResources().openRawResource(id);
		try {
			int ch;
			do {
				ch = in.read();
			} while (ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n' || ch == 0xEF || ch == 0xBB || ch == 0xBF);
			return ch == '<';
		} catch (IOException e) {
			return false;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				Logger.log(16, DeviceInfo.class, e);
			}
		}
	}

	/**
	 * @return the device's language code, such as "en"
	 */
	public static String getDefaultLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * @return the password the encrypted product configuration is decrypted with
	 */
	public static String getConfigKey() {
		return getPackageName();
	}

	/**
	 * @return the version of the system, such as "14"
	 */
	public static String getOsRelease() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * @return the model name of the device
	 */
	public static String getName() {
		return Build.MODEL;
	}

	/**
	 * @return the preferred instruction set of the device, or "" when unknown
	 */
	public static String getCpuAbi() {
		return getSupportedAbi(0);
	}

	/**
	 * @return the second instruction set of the device, or "" when it has only one
	 */
	public static String getCpuAbi2() {
		return getSupportedAbi(1);
	}

	private static String getSupportedAbi(int index) {
		String[] abis = Build.SUPPORTED_ABIS;
		return abis != null && abis.length > index && abis[index] != null ? abis[index] : "";
	}

	/**
	 * @return the hash of the device key, the security code a password reset is asked with
	 */
	public static String getStoredHash() {
		return SecurityModule.hash(DeviceIds.getDeviceId());
	}

	public static boolean hasTelephony() {
		return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	public static boolean isPhoneDevice() {
		TelephonyManager telephony = getTelephony();
		return telephony != null && telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * @return true for a CDMA phone registered outside the United States
	 */
	public static boolean isCdmaNonUs() {
		TelephonyManager telephony = getTelephony();
		return telephony != null && telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA
				&& !"us".equalsIgnoreCase(telephony.getNetworkCountryIso());
	}

	public static boolean hasDeviceId() {
		TelephonyManager telephony = getTelephony();
		try {
			return telephony != null && !TextUtils2.isEmpty(telephony.getDeviceId());
		} catch (SecurityException e) {
			return false;
		}
	}

	/**
	 * @return the IMSI of the SIM card, or null when it can't be read
	 */
	public static String getSubscriberId() {
		TelephonyManager telephony = getTelephony();
		try {
			return telephony != null ? telephony.getSubscriberId() : null;
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getSimCountryIso() {
		TelephonyManager telephony = getTelephony();
		return telephony != null ? telephony.getSimCountryIso() : null;
	}

	public static String getNetworkOperatorName() {
		TelephonyManager telephony = getTelephony();
		return telephony != null ? telephony.getNetworkOperatorName() : "";
	}

	/**
	 * @return maker, model and system version of the device
	 */
	public static String getDeviceDescription() {
		return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API "
				+ Build.VERSION.SDK_INT + ")";
	}

	/**
	 * @return the activities that open web pages
	 */
	public static List<ResolveInfo> queryBrowserActivities() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		return getContext().getPackageManager().queryIntentActivities(intent, 0);
	}

	/**
	 * @return the package name of the package file at the path, or the canonical form of the path
	 *         when it holds no readable package
	 */
	public static String resolvePath(String path) {
		PackageInfo info = getContext().getPackageManager().getPackageArchiveInfo(path, 0);
		if (info != null && info.packageName != null) {
			return info.packageName;
		}
		try {
			return new File(path).getCanonicalPath();
		} catch (IOException e) {
			return path;
		}
	}

	public static boolean removeFile(String path) {
		return new File(path).delete();
	}

	/**
	 * Asks the system to uninstall the package.
	 */
	public static void deleteFile(String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	public static void logFile(String path) {
		Logger.log(8, DeviceInfo.class, new Object[] { path });
	}

	/**
	 * @return the names of the other products of this maker installed on the device
	 */
	public static java.util.LinkedList<String> getInfo() {
		java.util.LinkedList<String> products = new java.util.LinkedList<String>();
		android.content.Context context = ServiceLocator2.get(com.quanorix.ems2.core.EmsApplication.class);
		String own = context.getPackageName();
		String makerPrefix = own.substring(0, own.indexOf('.', own.indexOf('.') + 1) + 1);
		android.content.pm.PackageManager pm = context.getPackageManager();
		for (android.content.pm.ApplicationInfo app : pm.getInstalledApplications(0)) {
			if (app.packageName.startsWith(makerPrefix) && !app.packageName.equals(own)) {
				products.add(String.valueOf(pm.getApplicationLabel(app)));
			}
		}
		return products;
	}

	/**
	 * @return the installed application of that package, or null when it is not installed
	 */
	public static InstalledApp getInstalledApp(String packageName) {
		if (packageName == null) {
			return null;
		}
		PackageManager pm = getContext().getPackageManager();
		try {
			return toInstalledApp(pm, pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS));
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log(8, DeviceInfo.class, e);
			return null;
		}
	}

	/**
	 * @return the installed applications that open web pages, each once
	 */
	public static List<InstalledApp> getBrowserApps() {
		List<InstalledApp> apps = new LinkedList<InstalledApp>();
		Set<String> packages = new HashSet<String>();
		for (ResolveInfo info : queryBrowserActivities()) {
			String packageName = info.activityInfo.packageName;
			if (packages.add(packageName)) {
				InstalledApp app = getInstalledApp(packageName);
				if (app != null) {
					apps.add(app);
				}
			}
		}
		return apps;
	}

	/**
	 * @return "available", "disabled" or "missing", for the Google Play store application
	 */
	public static String getGooglePlayAppState() {
		try {
			return getContext().getPackageManager().getApplicationInfo(GOOGLE_PLAY_PACKAGE, 0).enabled ? "available" : "disabled";
		} catch (PackageManager.NameNotFoundException e) {
			return "missing";
		}
	}

	static InstalledApp toInstalledApp(PackageManager pm, PackageInfo info) {
		ApplicationInfo appInfo = info.applicationInfo;
		if (appInfo == null) {
			return null;
		}
		int flags = 0;
		if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 || (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			flags |= InstalledApp.FLAG_VISIBLE;
		}
		if (info.packageName.equals(getPackageName())) {
			flags |= InstalledApp.FLAG_IGNORED;
		}
		CharSequence label = pm.getApplicationLabel(appInfo);
		return new InstalledApp(label == null ? info.packageName : label.toString(), appInfo.sourceDir, info.packageName,
				flags, PermissionCategories.permissionsToCategories(info.requestedPermissions));
	}
}
