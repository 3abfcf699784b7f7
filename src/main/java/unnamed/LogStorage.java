package unnamed;

import android.content.Context;

import com.quanorix.ems2.core.EmsApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A log kept in a file of the application's private directory. Entries are loaded on first use
 * and the whole file is written again after each change.
 */
public abstract class LogStorage {

    private final String fileName;
    private LinkedList<LogEntry> entries;

    protected LogStorage(String fileName) {
        this.fileName = fileName;
    }

    public synchronized void add(LogEntry entry) {
        load().add(entry);
        save();
    }

    public synchronized void delete(List<? extends LogEntry> toDelete) {
        if (load().removeAll(toDelete)) {
            save();
        }
    }

    public synchronized void deleteAll() {
        load().clear();
        save();
    }

    public synchronized int getCount() {
        return load().size();
    }

    /**
     * A copy of the entries, newest first.
     */
    @SuppressWarnings("unchecked")
    public synchronized LinkedList<LogEntry> getAll() {
        LinkedList<LogEntry> copy = new LinkedList<LogEntry>(load());
        Collections.sort(copy, new LogEntryComparator());
        return copy;
    }

    private File getFile() {
        Context context = ServiceLocator2.get(EmsApplication.class);
        return new File(context.getFilesDir(), fileName);
    }

    @SuppressWarnings("unchecked")
    private LinkedList<LogEntry> load() {
        if (entries == null) {
            entries = new LinkedList<LogEntry>();
            File file = getFile();
            if (file.exists()) {
                FileInputStream fileIn = null;
                ObjectInputStream in = null;
                try {
                    fileIn = new FileInputStream(file);
                    in = new ObjectInputStream(fileIn);
                    entries.addAll((List<LogEntry>) in.readObject());
                } catch (Exception e) {
                    Logger.log(16, LogStorage.class, new Object[] { "read failed: ", fileName, e });
                } finally {
                    closeQuietly(in);
                    closeQuietly(fileIn);
                }
            }
        }
        return entries;
    }

    private void save() {
        FileOutputStream fileOut = null;
        ObjectOutputStream out = null;
        try {
            fileOut = new FileOutputStream(getFile());
            out = new ObjectOutputStream(fileOut);
            out.writeObject(entries);
        } catch (Exception e) {
            Logger.log(16, LogStorage.class, new Object[] { "write failed: ", fileName, e });
        } finally {
            closeQuietly(out);
            closeQuietly(fileOut);
        }
    }

    private static void closeQuietly(java.io.Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                // nothing more to do
            }
        }
    }
}
