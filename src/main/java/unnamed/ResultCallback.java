package unnamed;

/**
 * Holds the output of an engine command. A command that finishes later sets it again through
 * CallbackDispatcher.
 */
public class ResultCallback {
    private byte[] result;

    public synchronized void setResult(byte[] result) {
        this.result = result;
        notifyAll();
    }

    public synchronized byte[] getResult() {
        return result;
    }
}
