/*
 * Returns the export directory with a trailing separator, or null when storage is unavailable.
 */
package unnamed;

import java.io.File;

public class ExportPaths {
	public static String getExportPath() {
	    return PathHelper.isStorageAvailable() ? PathHelper.getStoragePath("export") + File.separator : null;
	}
}
