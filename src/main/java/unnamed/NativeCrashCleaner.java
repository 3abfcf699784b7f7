/*
 * Static helpers that delete entries from the app's files directory. One deletes everything except
 * names starting with sysengine or ending in .lock, one deletes every name starting with NOD, and
 * one deletes a fixed list of temporary names. All three find the directory the same way, falling
 * back to a path built from the package name when getFilesDir returns null. Entries are removed
 * through FileUtils.deleteRecursively.
 */
package unnamed;

import android.content.Context;

import com.quanorix.ems2.nativeapi.crashreporting.NativeCrashHandler;

import java.io.File;

public class NativeCrashCleaner {
    private static final String[] crashFileNames = new String[]{"esetav_ad.smp", "esetav_ad.up3", "update.ver", "tmp0", "tmp1", "tmp2", "tmp3"};

    public static void cleanupAfterCrash(Context context) {
        // Each deletion is logged at level 4, which the default logger mask of 16 suppresses.
        File[] files = new File(NativeCrashCleaner.getFilesDirPath(context)).listFiles(new NotSystemOrLockFilter());
        if(files != null) {
            int length = files.length;
            int index;
            for(index = 0; index < length; ++index) {
                Class<NativeCrashHandler> logClass = NativeCrashHandler.class;
                File file = files[index];
                Logger.log(4, logClass, "performAfterCrashCleanup() cleaning: ", file.getAbsolutePath());
                FileUtils.deleteRecursively(file);
            }
        }
    }

    public static void deleteCrashDumps(Context context) {
        File[] files = new File(NativeCrashCleaner.getFilesDirPath(context)).listFiles(new NodFileFilter());
        if(files != null) {
            File[] dumpFiles = files;
            int length = dumpFiles.length;
            int index;
            for(index = 0; index < length; ++index) {
                FileUtils.deleteRecursively(dumpFiles[index]);
            }
        }
    }

    public static void deleteTempFiles(Context context) {
        int index = 0;
        String dirPath = NativeCrashCleaner.getFilesDirPath(context);
        // Only the first name is checked: if it exists, all seven names are deleted, and if not,
        // none are, even when later ones exist.
        if(FileUtils.fileExists(dirPath + NativeCrashCleaner.crashFileNames[index])) {
            String[] names = NativeCrashCleaner.crashFileNames;
            int length = names.length;
            while(index < length) {
                String name = names[index];
                FileUtils.deleteRecursively(dirPath + name);
                ++index;
            }
        }
    }

    private static String getFilesDirPath(Context context) {
        File filesDir = context.getFilesDir();
        // Both branches end with a separator, so file names can be appended directly.
        String path = filesDir == null ? TextUtils2.format("/data/data/%s/files/", context.getPackageName()) : filesDir.getAbsolutePath() + File.separator;

        return path;
    }
}
