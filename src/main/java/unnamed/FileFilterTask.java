package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.quanorix.ems2.core.EmsApplication;

import java.util.LinkedList;

/**
 * Looks for MMS that arrived since the last look and reports each one (event 1, data a
 * ModuleEvent.ModuleEventData with its sender). The listener answers each in turn with update:
 * a blocked MMS is deleted from the store.
 */
public class FileFilterTask extends BillingCallbacks {

    /** MMS address type of the sender (PduHeaders.FROM). */
    private static final int ADDRESS_FROM = 137;

    private volatile TaskState state = TaskState.IDLE;
    /** MMS dates are in seconds. */
    private long lastSeen = System.currentTimeMillis() / 1000L;
    private final LinkedList<Long> pending = new LinkedList<Long>();

    public TaskState getState() {
        return state;
    }

    /**
     * The verdict on the oldest reported MMS not answered yet.
     */
    public void update(boolean blocked) {
        Long id;
        synchronized (pending) {
            id = pending.poll();
        }
        if (id != null && blocked) {
            getResolver().delete(ContentUris.withAppendedId(ModuleEvent.MMS, id), null, null);
        }
    }

    @Override
    public void execute() {
        state = TaskState.RUNNING;
        Cursor cursor = null;
        try {
            cursor = getResolver().query(Uri.withAppendedPath(ModuleEvent.MMS, "inbox"), new String[] { "_id", "date" },
                    "date > ?", new String[] { Long.toString(lastSeen) }, "date ASC");
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                long date = cursor.getLong(1);
                lastSeen = Math.max(lastSeen, date);
                synchronized (pending) {
                    pending.add(id);
                }
                notifyState(1, new ModuleEvent.ModuleEventData(id, readSender(id), date * 1000L));
            }
        } catch (Exception e) {
            Logger.log(16, FileFilterTask.class, new Object[] { "MMS read failed: ", e });
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            state = TaskState.IDLE;
        }
    }

    private String readSender(long id) {
        Uri addresses = Uri.withAppendedPath(ContentUris.withAppendedId(ModuleEvent.MMS, id), "addr");
        Cursor cursor = getResolver().query(addresses, new String[] { "address" }, "type = ?",
                new String[] { Integer.toString(ADDRESS_FROM) }, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static ContentResolver getResolver() {
        return ServiceLocator2.get(EmsApplication.class).getContentResolver();
    }
}
