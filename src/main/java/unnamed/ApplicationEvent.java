/*
 * Message carrying an application-list event type, optional data and a callback, plus a result
 * slot that stays null until setResult is called.
 */
package unnamed;

public class ApplicationEvent {
    private Object result;
    private Object data;
    private ApplicationEventCallback callback;
    private ApplicationEventType eventType;

    public ApplicationEvent(ApplicationEventType eventType, ApplicationEventCallback callback) {
        // Event without data.
        this(eventType, null, callback);
    }

    public ApplicationEvent(ApplicationEventType eventType, Object data, ApplicationEventCallback callback) {
        this.data = data;
        this.callback = callback;
        this.eventType = eventType;
    }

    public ApplicationEventType getEventType() {
        return this.eventType;
    }

    public Object getData() {
        return this.data;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return this.result;
    }

    public ApplicationEventCallback getCallback() {
        return this.callback;
    }

    @Override
    public String toString() {
        // Formats as the event type in brackets, for example [APPLICATION_INSTALLED].
        return String.format("[%1$s]", new Object[]{this.eventType});
    }

    public static enum ApplicationEventType {
        INITIALIZE_INSTALLED_APPLICATIONS_DB, GET_ALL_INSTALLED_APPLICATIONS, APPLICATION_INSTALLED, APPLICATION_UNINSTALLED, RESOLVE_APPLICATION, RESOLVE_CATEGORY, REFRESH_ALL_APPS
    }

    public static abstract interface ApplicationEventCallback {
        public abstract void onEvent(ApplicationEvent event);
    }
}
