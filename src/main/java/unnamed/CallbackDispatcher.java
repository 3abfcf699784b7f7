package unnamed;

import android.util.SparseArray;

/**
 * Callbacks of engine commands that finish later, by command id.
 */
public class CallbackDispatcher {
    private static final SparseArray<ResultCallback> callbacks = new SparseArray<ResultCallback>();

    public static void register(int commandId, ResultCallback callback) {
        if (callback != null) {
            synchronized (callbacks) {
                callbacks.put(commandId, callback);
            }
        }
    }

    /**
     * Called by the engine when the command with the given id has its final output.
     */
    public static void dispatch(int commandId, byte[] output) {
        ResultCallback callback;
        synchronized (callbacks) {
            callback = callbacks.get(commandId);
            callbacks.remove(commandId);
        }
        if (callback != null) {
            callback.setResult(output);
        }
    }
}
