package unnamed;

import android.content.Context;
import android.os.Environment;

import com.quanorix.ems2.core.EmsApplication;

import java.io.File;
import java.io.IOException;

/**
 * Where the application keeps its files: in its private storage and on the shared storage.
 */
public class PathHelper {

	private PathHelper() {
	}

	private static Context getContext() {
		return ServiceLocator2.getContext(EmsApplication.class);
	}

	/**
	 * @return the private files folder of the application, ending with a separator
	 */
	public static String getRootPath() {
		return getContext().getFilesDir().getAbsolutePath() + File.separator;
	}

	/**
	 * @return the private folder of that name, made if missing, without a closing separator; null
	 *   if it can't be made
	 */
	public static String getDirectory(String name) {
		File dir = new File(getContext().getFilesDir(), name);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		return dir.getAbsolutePath();
	}

	public static boolean isStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * @return the folder of that name on the shared storage, made if missing, without a closing
	 *   separator; null when the storage is not there
	 */
	public static String getStoragePath(String name) {
		if (!isStorageAvailable()) {
			return null;
		}
		File dir = getContext().getExternalFilesDir(name);
		return dir != null ? dir.getAbsolutePath() : null;
	}

	/**
	 * @return the folder that downloads go to, ending with a separator; null when the shared
	 *   storage is not there
	 */
	public static String getDownloadDirectory() {
		String dir = getStoragePath(Environment.DIRECTORY_DOWNLOADS);
		return dir != null ? dir + File.separator : null;
	}

	/**
	 * @return true if the path lies in the folder or below it
	 */
	public static boolean isInside(String path, String directory) {
		if (path == null || directory == null) {
			return false;
		}
		try {
			String file = new File(path).getCanonicalPath();
			String dir = new File(directory).getCanonicalPath();
			return file.startsWith(dir.endsWith(File.separator) ? dir : dir + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}
