/*
 * Reports the device as rooted when the build tags contain test-keys, when
 * /system/app/Superuser.apk exists, or when a shell lookup for su returns a path.
 */
package unnamed;

import android.os.Build;

import java.io.File;

public class RootDetector {
	public static boolean isRooted() {
		String tags = Build.TAGS;
		return ((tags != null && tags.contains("test-keys")) //$NON-NLS-1$
				|| new File("/system/app/Superuser.apk").exists() //$NON-NLS-1$
		|| hasSuBinary());
	}

	private static boolean hasSuBinary() {
		String sh = SystemUtils.run("which su");
		return !(TextUtils2.isEmpty(sh) || sh.contains("not found"));   //$NON-NLS-1$
	}
}
