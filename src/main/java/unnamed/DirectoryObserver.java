package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.io.File;

/**
 * Watches a public folder of the shared storage and sends a command, with the file's full path,
 * to a module for each file written or moved into it.
 */
public class DirectoryObserver {
    private static final int EVENTS = FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO;

    private final File directory;
    private final ModuleAddress address;
    private final CmdCode command;
    private FileObserver observer;

    public DirectoryObserver(Context context, String directoryType, ModuleAddress address, CmdCode command) {
        this.directory = getDirectory(directoryType);
        this.address = address;
        this.command = command;
    }

    private static File getDirectory(String directoryType) {
        return Environment.getExternalStoragePublicDirectory(directoryType);
    }

    public synchronized void start() {
        if (observer == null) {
            observer = new FileObserver(directory.getAbsolutePath(), EVENTS) {
                @Override
                public void onEvent(int event, String path) {
                    if (path != null) {
                        report(new File(directory, path));
                    }
                }
            };
            observer.startWatching();
        }
    }

    public synchronized void stop() {
        if (observer != null) {
            observer.stopWatching();
            observer = null;
        }
    }

    /**
     * Sends the command for every file now in the folder.
     */
    public void scan(Context context, String directoryType) {
        File[] files = getDirectory(directoryType).listFiles();
        if (files != null) {
            for (File file : files) {
                report(file);
            }
        }
    }

    private void report(File file) {
        if (file.isFile()) {
            CommandDispatcher.post(address, command, file.getAbsolutePath());
        }
    }
}
