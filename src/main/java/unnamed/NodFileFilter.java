/*
 * Accepts entries whose names begin with NOD; deleteCrashDumps uses it to choose what to delete.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class NodFileFilter implements FilenameFilter {
	@Override
	public boolean accept(File file, String name) {
		return name.startsWith("NOD");
	}
}
