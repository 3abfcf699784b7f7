// Stand-in for the analytics SDK's dispatcher: queued hits count as sent when dispatched.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DispatchManager {

    private static final DispatchManager instance = new DispatchManager();

    private final List<String> queued = new ArrayList<String>();
    private final List<String> dispatched = new ArrayList<String>();
    private int dispatchPeriod = -1;

    public static DispatchManager getInstance() {
        return instance;
    }

    /**
     * @param seconds the period of automatic dispatch; a negative period means manual dispatch
     */
    public synchronized void setDispatchPeriod(int seconds) {
        dispatchPeriod = seconds;
    }

    public synchronized int getDispatchPeriod() {
        return dispatchPeriod;
    }

    public synchronized void dispatch() {
        dispatched.addAll(queued);
        queued.clear();
    }

    synchronized void queue(String hit) {
        queued.add(hit);
    }

    public synchronized List<String> getQueued() {
        return new ArrayList<String>(queued);
    }

    public synchronized List<String> getDispatched() {
        return new ArrayList<String>(dispatched);
    }
}
