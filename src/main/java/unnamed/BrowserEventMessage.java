/*
 * Message for browser-history events. It holds a type plus one of three optional payloads chosen
 * by the constructor: generic data, text with a module channel, or a browser tab. Results and
 * priority can be set later, and priority starts at SAFE.
 */
package unnamed;

import java.util.List;

public class BrowserEventMessage {
    private List<BrowserItem> results;
    /**
     * Package-visible; a message whose priority is never set reports SAFE.
     */
    ThreatCategory priority = ThreatCategory.SAFE;
    private BrowserEventType eventType;
    private Object eventData;
    private String eventText;
    /**
     * Set only by the text-and-channel constructor, and no getter reads it here.
     */
    private ModuleChannel eventExtra;
    private BrowserTab eventPayload;

    public BrowserEventMessage(BrowserEventType eventType, Object eventData) {
        this.eventType = eventType;
        this.eventData = eventData;
    }

    public BrowserEventMessage(BrowserEventType eventType, String eventText, ModuleChannel eventExtra) {
        this.eventText = eventText;
        this.eventType = eventType;
        this.eventExtra = eventExtra;
    }

    public BrowserEventMessage(BrowserEventType eventType, BrowserTab eventPayload) {
        this.eventType = eventType;
        this.eventPayload = eventPayload;
    }

    /**
     * Delegates to the text-and-channel constructor with both values null, so eventData and
     * eventPayload stay null as well.
     */
    public BrowserEventMessage(BrowserEventType eventType) {
        this(eventType, null, null);
    }

    public BrowserEventType getEventType() {
        return this.eventType;
    }

    public BrowserTab getEventPayload() {
        return this.eventPayload;
    }

    /**
     * Null until setResults is called.
     */
    public List<BrowserItem> getResults() {
        return this.results;
    }

    public void setResults(List<BrowserItem> results) {
        this.results = results;
    }

    public void setEventText(String eventText) {
        this.eventText = eventText;
    }

    public String getEventText() {
        return this.eventText;
    }

    public Object getEventData() {
        return this.eventData;
    }

    public ThreatCategory getPriority() {
        return this.priority;
    }

    public void setPriority(ThreatCategory priority) {
        this.priority = priority;
    }

    public static enum BrowserEventType {
        BROWSER_HISTORY_CHANGED, REGISTER_BROWSER_HISTORY_OBSERVERS, UNREGISTER_BROWSER_HISTORY_OBSERVERS, RELOAD_SUPPORTED_BROWSERS, GET_BROWSERS, LICENSE_CHANGED, ENABLE_SCAM_DETECTION
    }
}
