package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import com.quanorix.ems2.core.EmsApplication;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * The system the application runs on: its version, its clock and its file system.
 */
public class AndroidVersion {
	private static final int MIN_BILLING_SDK = 9;

	private AndroidVersion() {
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean isAtLeast(int sdkVersion) {
		return getSdkVersion() >= sdkVersion;
	}

	/**
	 * @return true if the system is new enough for in-app purchases
	 */
	public static boolean isSupportedVersion() {
		return isAtLeast(MIN_BILLING_SDK);
	}

	public static Context getContext() {
		return ServiceLocator2.getContext(EmsApplication.class);
	}

	/**
	 * @return the wall-clock time in milliseconds
	 */
	public static long now() {
		return System.currentTimeMillis();
	}

	/**
	 * @return true once the wall clock has been set, that is, it is not before the build of the
	 *   system
	 */
	public static boolean isReady() {
		return now() >= Build.TIME;
	}

	/**
	 * @return milliseconds since the device started
	 */
	public static long getDeviceRunningTime() {
		return SystemClock.elapsedRealtime();
	}

	public static boolean isFileExisting(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * @return true for an absolute path of an existing, readable file
	 */
	public static boolean isValidPath(String path) {
		if (TextUtils2.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		return file.isAbsolute() && file.isFile() && file.canRead();
	}

	/**
	 * @return true if the path is on the shared external storage
	 */
	public static boolean isOnExternalStorage(String path) {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		return path != null && (path.equals(root) || path.startsWith(root + File.separator));
	}

	/**
	 * Removes the file.
	 *
	 * @return true if the file is gone
	 */
	public static boolean canRemove(String path) {
		File file = new File(path);
		return file.delete() || !file.exists();
	}

	public static String getFileName(String path) {
		return new File(path).getName();
	}

	/**
	 * @return the path with every character the engine can't take percent-encoded; separators stay
	 */
	public static String encode(String path) {
		return Uri.encode(path, "/");
	}

	/**
	 * @return the storage media that hold the user's files: the external storage, when it is
	 *   mounted, and the other storage volumes the application can see
	 */
	public static List<String> getMediaPaths() {
		List<String> paths = new LinkedList<String>();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		File[] dirs = getContext().getExternalFilesDirs(null);
		if (dirs != null) {
			for (File dir : dirs) {
				if (dir == null) {
					continue;
				}
				String path = dir.getAbsolutePath();
				int end = path.indexOf("/Android/data/");
				String root = end > 0 ? path.substring(0, end) : path;
				if (!paths.contains(root)) {
					paths.add(root);
				}
			}
		}
		return paths;
	}
}
