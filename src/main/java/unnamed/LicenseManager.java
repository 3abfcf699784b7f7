package unnamed;

import android.content.Context;

import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps the licences of the device, one per licence type, as signed files that the engine's
 * licence reader verifies.
 */
public class LicenseManager {

	/**
	 * Licence tiers; a tier covers the tiers before it. UNKNOWN is asked of nothing.
	 */
	public enum LicenseType {
		UNKNOWN,
		FREE,
		PREMIUM,
		UNVERIFIED
	}

	private static final String PUBLIC_KEY_FILE = "license.pub";

	/** A valid licence counts as expiring soon within this time of its expiry. */
	private static final long EXPIRE_SOON_MS = 14L * 24 * 3600 * 1000;

	private final Map<LicenseType, UtilityModule.LicenseInfo> licenses = new EnumMap<LicenseType, UtilityModule.LicenseInfo>(LicenseType.class);

	private File getLicenseFile(LicenseType type) {
		Context context = ServiceLocator2.getContext(EmsApplication.class);
		return new File(context.getFilesDir(), "license_" + type.name().toLowerCase() + ".lf");
	}

	/**
	 * @return the licence of the given type as the licence reader sees it, or UNKNOWN when the
	 *   device holds none
	 */
	public synchronized UtilityModule.LicenseInfo getLicenseInfo(LicenseType type) {
		UtilityModule.LicenseInfo info = licenses.get(type);
		if (info == null) {
			File file = getLicenseFile(type);
			info = file.exists() ? readLicense(file.getAbsolutePath(), type) : UtilityModule.LicenseInfo.UNKNOWN;
			licenses.put(type, info);
		}
		return info;
	}

	/**
	 * Reads a licence file, such as a downloaded one, with the licence reader.
	 */
	public UtilityModule.LicenseInfo readLicense(String path, LicenseType type) {
		File publicKey = new File(getLicenseFile(type).getParentFile(), PUBLIC_KEY_FILE);
		return UtilityModule.readLicenseInfo(path, publicKey.getAbsolutePath(), DeviceInfo.getInstallationId());
	}

	/**
	 * Installs the licence file at the given path as the licence of the given type. The file is
	 * read again by the licence reader whenever it is used.
	 */
	public synchronized void installLicense(String path, LicenseType type) {
		File target = getLicenseFile(type);
		try {
			InputStream in = new FileInputStream(path);
			try {
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[4096];
					int read;
					while ((read = in.read(buffer)) > 0) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			target.delete();
			Logger.log(16, LicenseManager.class, new Object[]{"installLicense", e});
		}
		licenses.remove(type);
	}

	public synchronized void remove(LicenseType type) {
		getLicenseFile(type).delete();
		licenses.remove(type);
	}

	/**
	 * Forgets the licences read so far, so the next use reads the files again.
	 */
	public synchronized void reload() {
		licenses.clear();
	}

	/**
	 * @return true when the device holds a licence file of any type
	 */
	public boolean hasLicense() {
		for (LicenseType type : LicenseType.values()) {
			if (getLicenseFile(type).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true when the current licence is valid and expires within {@link #EXPIRE_SOON_MS}
	 */
	public boolean isExpiringSoon() {
		UtilityModule.LicenseInfo info = getLicenseInfo();
		return info.isOk() && info.getExpiryTime() - System.currentTimeMillis() < EXPIRE_SOON_MS;
	}

	/**
	 * @return the licence of the current type
	 */
	public UtilityModule.LicenseInfo getLicenseInfo() {
		return getLicenseInfo(getLicenseType());
	}

	/**
	 * @return the highest type whose licence is valid; FREE when none is, UNKNOWN when the device
	 *   holds no licence
	 */
	public LicenseType getLicenseType() {
		if (getLicenseInfo(LicenseType.PREMIUM).isOk()) {
			return LicenseType.PREMIUM;
		}
		return hasLicense() ? LicenseType.FREE : LicenseType.UNKNOWN;
	}

	public boolean isActivated() {
		return getLicenseInfo().isOk();
	}

	public boolean isLicenseTypeAllowed(LicenseType type) {
		return type == LicenseType.UNKNOWN || getLicenseInfo(type).isOk();
	}

	/**
	 * @return true when the valid licence was activated without the licence server
	 */
	public boolean isOffline() {
		return getLicenseInfo().getParam("Offline") != null;
	}
}
