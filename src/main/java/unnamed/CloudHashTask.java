package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.nativeapi.scanner.impl.NativeScanner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Worker for the cloud reputation service: hashes the installed applications for it, and runs
 * its maintenance while cloud protection is on.
 */
public class CloudHashTask extends BillingCallbacks {
    private static final int PROTOCOL_VERSION = 1;

    public enum Command {
        CALCULATE_CLOUD_HASHES, RUN_CLOUD_MAINTENANCE
    }

    private volatile boolean maintenanceEnabled;

    public void setMaintenanceEnabled(boolean maintenanceEnabled) {
        this.maintenanceEnabled = maintenanceEnabled;
    }

    @Override
    protected boolean process(Object message) {
        switch ((Command) message) {
            case CALCULATE_CLOUD_HASHES:
                return calculateHashes();
            case RUN_CLOUD_MAINTENANCE:
                if (maintenanceEnabled) {
                    NativeScanner.runCloudMaintenance(DeviceInfo.getInstallationId(), LicenseStatus.getLicenseName(),
                            PROTOCOL_VERSION);
                }
                return true;
        }
        return false;
    }

    /**
     * Writes "package SHA-1" lines, one per installed application, to the hash list file.
     */
    private boolean calculateHashes() {
        Context context = ServiceLocator2.get(EmsApplication.class);
        File list = new File(context.getFilesDir(), "cloud_hashes.txt");
        Writer writer = null;
        try {
            writer = new FileWriter(list);
            for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
                if (isStopped()) {
                    return false;
                }
                String hash = app.sourceDir == null ? null : sha1(new File(app.sourceDir));
                if (hash != null) {
                    writer.write(app.packageName + " " + hash + "\n");
                }
            }
            return true;
        } catch (IOException e) {
            Logger.log(8, CloudHashTask.class, e);
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Logger.log(8, CloudHashTask.class, e);
                }
            }
        }
    }

    private static String sha1(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            Logger.log(16, CloudHashTask.class, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.log(8, CloudHashTask.class, e);
                }
            }
        }
    }
}
