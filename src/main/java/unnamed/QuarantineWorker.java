package unnamed;

import com.quanorix.ems2.nativeapi.quarantine.QuarantineAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Worker of the quarantine module. Each CodedMessage is one job; the listener hears event 0 when
 * it succeeded and event 1 when it failed, with the message (its result set) as data.
 * <p>
 * Codes: 1 quarantine a file (Threat); 6 back up and uninstall an application (Threat); 9 both
 * for a list of threats; 7 the backed-up application is uninstalled (Threat); 8 an application
 * was installed (InstalledApp); 2 restore and 3 delete (List of QuarantineItem); 4 list; 5 count;
 * 10 maintenance.
 */
public class QuarantineWorker extends BillingCallbacks {
    public static final int EVENT_DONE = 0;
    public static final int EVENT_FAILED = 1;

    /** Application backups waiting in the temp folder longer than this are dropped. */
    private static final long BACKUP_LIFETIME = 24L * 3600L * 1000L;

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(Object message) {
        CodedMessage task = (CodedMessage) message;
        boolean ok = true;
        try {
            switch (task.getCode()) {
                case 1:
                    ok = quarantineFile((Threat) task.getData());
                    task.setResult(ok ? null : task.getData());
                    break;
                case 6:
                    ok = backupApplication((Threat) task.getData());
                    task.setResult(ok ? null : task.getData());
                    break;
                case 9: {
                    List<Threat> failed = new LinkedList<Threat>();
                    for (Threat threat : (List<Threat>) task.getData()) {
                        boolean done = threat.hasPackageName() ? backupApplication(threat) : quarantineFile(threat);
                        if (!done) {
                            failed.add(threat);
                        }
                    }
                    ok = failed.isEmpty();
                    task.setResult(ok ? null : failed);
                    break;
                }
                case 7:
                    ok = quarantineBackup((Threat) task.getData());
                    break;
                case 8:
                    deleteBackup(((InstalledApp) task.getData()).getPackageName());
                    break;
                case 2: {
                    List<QuarantineItem> failed = new LinkedList<QuarantineItem>();
                    for (QuarantineItem item : (List<QuarantineItem>) task.getData()) {
                        if (!QuarantineAPI.restoreFile(item.getOriginalPath())) {
                            failed.add(item);
                        }
                    }
                    ok = failed.isEmpty();
                    task.setResult(ok ? null : failed);
                    break;
                }
                case 3:
                    for (QuarantineItem item : (List<QuarantineItem>) task.getData()) {
                        QuarantineAPI.deleteFile(item.getOriginalPath());
                    }
                    break;
                case 4:
                    task.setResult(QuarantineAPI.listQuarantined(QuarantinePaths.getQuarantinePaths()));
                    break;
                case 5:
                    task.setResult(QuarantinePaths.getQuarantineCount());
                    break;
                case 10:
                    dropOldBackups();
                    break;
            }
        } catch (RuntimeException e) {
            Logger.log(16, QuarantineWorker.class, e);
            ok = false;
        }
        setResult(task);
        notifyState(ok ? EVENT_DONE : EVENT_FAILED, task);
    }

    private static boolean quarantineFile(Threat threat) {
        String root = QuarantinePaths.getQuarantineRoot();
        new File(root).mkdirs();
        return QuarantineAPI.insertFile(threat.getPath(), threat.getName(), root);
    }

    private static File getBackupFile(String packageName) {
        return new File(QuarantinePaths.getQuarantineTempPaths().get(0), packageName + ".apk");
    }

    /**
     * Copies the application's package to the temp folder and asks the system to uninstall it.
     * The copy enters the quarantine once the application is gone (code 7).
     */
    private static boolean backupApplication(Threat threat) {
        File backup = getBackupFile(threat.getPackageName());
        backup.getParentFile().mkdirs();
        if (!copy(new File(threat.getPath()), backup)) {
            backup.delete();
            return false;
        }
        DeviceInfo.deleteFile(threat.getPackageName());
        return true;
    }

    private static boolean quarantineBackup(Threat threat) {
        File backup = getBackupFile(threat.getPackageName());
        if (!backup.exists()) {
            return false;
        }
        String root = QuarantinePaths.getQuarantineRoot();
        new File(root).mkdirs();
        return QuarantineAPI.insertFile(backup.getAbsolutePath(), threat.getName(), root);
    }

    /**
     * The application is installed again, so its backup is no longer needed.
     */
    private static void deleteBackup(String packageName) {
        if (packageName != null) {
            getBackupFile(packageName).delete();
        }
    }

    private static void dropOldBackups() {
        long now = System.currentTimeMillis();
        for (String path : QuarantinePaths.getQuarantineTempPaths()) {
            File[] files = new File(path).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (now - file.lastModified() > BACKUP_LIFETIME) {
                        file.delete();
                    }
                }
            }
        }
    }

    private static boolean copy(File source, File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Logger.log(8, QuarantineWorker.class, e);
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Logger.log(8, QuarantineWorker.class, e);
            }
        }
    }
}
