/*
 * Keeps one DirectoryObserver on the public Downloads directory, created on the first start or
 * stop with the on-access antivirus module address and the file-downloaded command code. start and
 * stop only toggle that shared observer and log the change.
 */
package unnamed;

import android.os.Environment;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

@LogLevel(level = 1)
public class DownloadMonitor
{
    private static DirectoryObserver observer;

    private DownloadMonitor()
    {
        /* Monitor cannot be instantiated */
    }

    public static void start()
    {
        DownloadMonitor.getMonitor().start();
        Logger.log(4, DownloadMonitor.class, "monitoring of download directory started");
    }

    public static void stop()
    {
        DownloadMonitor.getMonitor().stop();
        Logger.log(4, DownloadMonitor.class, "monitoring of download directory stopped");
    }

    public static void scanDownloads()
    {
        // Before the first start or stop no observer exists and the scan is skipped.
        if (observer != null)
        {
            observer.scan(AndroidVersion.getContext(), Environment.DIRECTORY_DOWNLOADS);
        }
    }

    private static DirectoryObserver getMonitor()
    {
        if (observer == null)
        {
            observer = new DirectoryObserver(AndroidVersion.getContext(), Environment.DIRECTORY_DOWNLOADS,
                    ModuleAddress.ON_ACCESS_ANTIVIRUS, CmdCode.ANTIVIRUS_FILE_DOWNLOADED);
        }

        return observer;
    }
}
