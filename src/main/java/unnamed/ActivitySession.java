package unnamed;

/**
 * Counts the starts of activity recognition not yet stopped; recognition runs while any is left.
 */
public class ActivitySession {

    private int starts;

    public synchronized void start() {
        starts++;
    }

    public synchronized void stop() {
        if (starts > 0) {
            starts--;
        }
    }

    public synchronized boolean isActive() {
        return starts > 0;
    }
}
