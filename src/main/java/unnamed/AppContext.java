package unnamed;

import android.content.Context;

import com.quanorix.ems2.core.EmsApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * The stored list of unresolved threats, kept in a file of the application so it outlives the
 * process. Only the threat worker uses it, one request at a time.
 */
public class AppContext {
    private static AppContext instance;

    private final File file;
    private LinkedList<Threat> threats;
    private long loadedStamp = -1;

    private AppContext(File file) {
        this.file = file;
    }

    public static synchronized AppContext getContext() {
        if (instance == null) {
            Context context = ServiceLocator2.get(EmsApplication.class);
            instance = new AppContext(new File(context.getFilesDir(), "unresolved_threats.dat"));
        }
        return instance;
    }

    /**
     * Reads the file again when it changed since it was last read.
     */
    @SuppressWarnings("unchecked")
    public synchronized void refresh() {
        long stamp = file.exists() ? file.lastModified() : 0;
        if (threats != null && stamp == loadedStamp) {
            return;
        }
        threats = new LinkedList<Threat>();
        if (file.exists()) {
            FileInputStream fileIn = null;
            ObjectInputStream in = null;
            try {
                fileIn = new FileInputStream(file);
                in = new ObjectInputStream(fileIn);
                threats.addAll((List<Threat>) in.readObject());
            } catch (IOException e) {
                Logger.log(8, AppContext.class, e);
            } catch (ClassNotFoundException e) {
                Logger.log(8, AppContext.class, e);
            } finally {
                close(in);
                close(fileIn);
            }
        }
        loadedStamp = stamp;
    }

    private static void close(java.io.Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Logger.log(8, AppContext.class, e);
            }
        }
    }

    private void save() {
        FileOutputStream fileOut = null;
        ObjectOutputStream out = null;
        try {
            fileOut = new FileOutputStream(file);
            out = new ObjectOutputStream(fileOut);
            out.writeObject(threats);
        } catch (IOException e) {
            Logger.log(16, AppContext.class, e);
        } finally {
            close(out);
            close(fileOut);
        }
        loadedStamp = file.lastModified();
    }

    public synchronized List<Threat> getUnresolvedThreats() {
        refresh();
        return new LinkedList<Threat>(threats);
    }

    public synchronized int getUnresolvedThreatsCount() {
        refresh();
        return threats.size();
    }

    /**
     * The unresolved threat of the installed package, or null.
     */
    public synchronized Threat findThreat(String packageName) {
        refresh();
        for (Threat threat : threats) {
            if (packageName != null && packageName.equals(threat.getPackageName())) {
                return threat;
            }
        }
        return null;
    }

    /**
     * Adds the threats, replacing an equal one already stored; returns how many are stored.
     */
    public synchronized int addThreats(List<Threat> added) {
        refresh();
        if (added != null) {
            threats.removeAll(added);
            threats.addAll(added);
            save();
        }
        return threats.size();
    }

    /**
     * Returns how many are stored afterwards.
     */
    public synchronized int removeThreats(List<Threat> removed) {
        refresh();
        if (removed != null && threats.removeAll(removed)) {
            save();
        }
        return threats.size();
    }

    public synchronized void removeThreat(Threat threat) {
        refresh();
        if (threats.remove(threat)) {
            save();
        }
    }
}
