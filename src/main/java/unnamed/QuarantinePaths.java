/*
 * Builds quarantine directory paths from two roots, each ending in a separator: a default root
 * under the application root path and an optional user root under the storage path. Lists hold the
 * default root first, then the user root when it is non-empty. The count is delegated to the
 * native quarantine API over both roots.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.quarantine.QuarantineAPI;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class QuarantinePaths {
	
	public static List<String> getQuarantinePaths() {
		List<String> paths = new LinkedList<String>();

		paths.add(getDefaultQuarantineRoot());

		String userRoot = getUserQuarantineRoot();
		if (!TextUtils2.isEmpty(userRoot)) {
			paths.add(userRoot);
		}

		return paths;
	}
	
	public static List<String> getQuarantineTempPaths() {
		List<String> paths = new LinkedList<String>();

		String quarantineRoot = getDefaultQuarantineRoot();
		// Both roots end in a separator, so appending "temp/" yields a subdirectory path.
		paths.add(quarantineRoot + "temp/");

		String userRoot = getUserQuarantineRoot();
		if (!TextUtils2.isEmpty(userRoot)) {
			paths.add(userRoot + "temp/");
		}

		return paths;
	}

	private static String getUserQuarantineRoot() {
		String userRoot = PathHelper.getStoragePath("quarantine");
		// The separator is appended only to a non-empty path, so an empty result stays empty and
		// callers can test for it.
		if (!TextUtils2.isEmpty(userRoot)) {
			userRoot += File.separator;
		}
		return userRoot;
	}

	private static String getDefaultQuarantineRoot() {
		return PathHelper.getRootPath() + "quarantine" + File.separator;
	}

	// Returns path to root directory with quarantined files.
	public static String getQuarantineRoot() {
		String userRoot = getUserQuarantineRoot();

		// No root? Use default root for quarantine.
		return TextUtils2.isEmpty(userRoot) ? getDefaultQuarantineRoot() : userRoot;
	}

	public static int getQuarantineCount() {
		return QuarantineAPI.countQuarantined(getQuarantinePaths());
	}
}
