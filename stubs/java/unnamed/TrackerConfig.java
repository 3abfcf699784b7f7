// Stand-in for the analytics SDK's tracker: keeps its hits and hands them to DispatchManager.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TrackerConfig {

    private final String trackingId;
    private final List<String> hits = new ArrayList<String>();
    private boolean anonymizeIp;
    private String campaign;
    private String customDimensions;
    private boolean startSession;

    TrackerConfig(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setAnonymizeIp(boolean anonymizeIp) {
        this.anonymizeIp = anonymizeIp;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setCustomDimensions(String customDimensions) {
        this.customDimensions = customDimensions;
    }

    /**
     * The next hit starts a new session.
     */
    public void setStartSession(boolean startSession) {
        this.startSession = startSession;
    }

    public void trackView(String screenName, boolean nonInteraction) {
        send("view", screenName);
    }

    public void trackPage(String page) {
        send("page", page);
    }

    public void trackException(String description, boolean fatal) {
        send(fatal ? "fatal exception" : "exception", description);
    }

    public void trackEvent(String category, String action, String label, Long value) {
        send("event", category + "/" + action + "/" + label + "/" + value);
    }

    /**
     * @return every hit of this tracker, oldest first
     */
    public synchronized List<String> getHits() {
        return new ArrayList<String>(hits);
    }

    private void send(String type, String text) {
        StringBuilder hit = new StringBuilder(type).append(':').append(text);
        if (startSession) {
            hit.append(" [session start]");
            startSession = false;
        }
        if (campaign != null && campaign.length() > 0) {
            hit.append(" [campaign ").append(campaign).append(']');
        }
        if (anonymizeIp) {
            hit.append(" [anonymized]");
        }
        synchronized (this) {
            hits.add(hit.toString());
        }
        DispatchManager.getInstance().queue(trackingId + " " + hit);
    }

    String getCustomDimensions() {
        return customDimensions;
    }
}
