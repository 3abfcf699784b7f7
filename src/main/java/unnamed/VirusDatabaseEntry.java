package unnamed;

import android.content.res.Resources;

import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.nativeapi.common.ModuleExtractor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Start-up step that puts one engine module, shipped in the raw resources with its version file,
 * into the private files folder, unless the module there loads already.
 */
public class VirusDatabaseEntry implements StartupStep {
	private final int moduleId;
	private final int moduleResId;
	private final int versionResId;

	/**
	 * @param moduleId id of the engine module, see ModuleExtractor
	 * @param moduleResId raw resource with the module
	 * @param versionResId raw resource with the module's version
	 */
	public VirusDatabaseEntry(int moduleId, int moduleResId, int versionResId) {
		this.moduleId = moduleId;
		this.moduleResId = moduleResId;
		this.versionResId = versionResId;
	}

	@Override
	public boolean init() {
		Resources resources = ServiceLocator2.get(EmsApplication.class).getResources();
		InputStream module = null;
		InputStream version = null;
		try {
			module = resources.openRawResource(moduleResId);
			version = resources.openRawResource(versionResId);
			return ModuleExtractor.extractModule(moduleId, PathHelper.getRootPath(), module, version);
		} catch (Resources.NotFoundException e) {
			Logger.log(16, VirusDatabaseEntry.class, e);
			return false;
		} finally {
			close(module);
			close(version);
		}
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				Logger.log(16, VirusDatabaseEntry.class, e);
			}
		}
	}
}
