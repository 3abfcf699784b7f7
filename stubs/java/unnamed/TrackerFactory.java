// Stand-in for the analytics SDK's tracker factory: one tracker per tracking id.
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TrackerFactory {

    private static TrackerFactory instance;

    private final Map<String, TrackerConfig> trackers = new HashMap<String, TrackerConfig>();

    private TrackerFactory() {
    }

    public static synchronized TrackerFactory getInstance(Context context) {
        if (instance == null) {
            instance = new TrackerFactory();
        }
        return instance;
    }

    public synchronized TrackerConfig newTracker(String trackingId) {
        TrackerConfig tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new TrackerConfig(trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }

    /**
     * @return the tracker made for the id, or null
     */
    public synchronized TrackerConfig getTracker(String trackingId) {
        return trackers.get(trackingId);
    }
}
