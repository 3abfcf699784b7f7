package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;

import com.quanorix.ems2.core.EmsApplication;

/**
 * Checks of what the device offers, mostly forwarded to DeviceInfo.
 */
public class FeatureChecks {

	public static boolean hasTelephony() {
		return DeviceInfo.hasTelephony();
	}

	public static boolean isCdmaNonUs() {
		return DeviceInfo.isCdmaNonUs();
	}

	public static boolean hasDeviceId() {
		return DeviceInfo.hasDeviceId();
	}

	/**
	 * SIM matching needs the product's SIM guard and a phone that holds a SIM.
	 */
	public static boolean isSimMatchingAvailable() {
		return ProductInfoProvider.getProductInfo().simGuard && DeviceInfo.hasTelephony();
	}

	public static boolean isRoamingCheckAvailable() {
		return DeviceInfo.hasTelephony();
	}

	public static boolean canSendSms() {
		return ServiceLocator2.getContext(EmsApplication.class).getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING);
	}

	/**
	 * @return true when an application lets the user pick a contact
	 */
	public static boolean hasContacts() {
		Intent pick = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		return pick.resolveActivity(ServiceLocator2.getContext(EmsApplication.class).getPackageManager()) != null;
	}
}
