/*
 * Accepts every entry except names that start with sysengine or end in .lock, so cleanupAfterCrash
 * leaves those in place.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class NotSystemOrLockFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String name) {
		return !name.startsWith("sysengine") && !name.endsWith(".lock");
	}
}
