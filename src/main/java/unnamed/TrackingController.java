/*
 * Routes short command messages to analytics trackers. Page views and single or batched actions go
 * to the primary tracker, exceptions to the page tracker, and flushed batches plus device info
 * items to the event tracker. Tracking starts a session on the primary tracker, while an empty
 * screen name schedules a stop that onTimeout applies only if no tracking happened meanwhile. The
 * dispatch period is 30 when auto dispatch is enabled and -1 otherwise, and a flush in the -1 mode
 * dispatches right away.
 */
package unnamed;

import java.util.LinkedList;

public class TrackingController extends BillingCallbacks implements Timer.TimeoutListener {

    private final TrackerConfig primaryTracker;
    private final TrackerConfig pageTracker;
    private final TrackerConfig eventTracker;

    private boolean sessionActive;
    private int dispatchPeriod;
    /**
     * Set while a stop is pending; startSession clears it, so the next timeout leaves the session
     * running.
     */
    private boolean stopRequested = false;
    /**
     * Keeps at most one stop timer outstanding.
     */
    private boolean stopScheduled = false;

    /**
     * Last tracked screen, so the same screen is not reported twice in a row; cleared when the
     * session stops.
     */
    private String currentPage = "";

    public TrackingController(TrackerConfig primaryTracker, //
                              TrackerConfig pageTracker,
                              TrackerConfig eventTracker) {
        this.primaryTracker = primaryTracker;
        this.pageTracker = pageTracker;
        this.eventTracker = eventTracker;

        // dispatchPeriod starts at 0, which matches neither 30 nor -1, so this first call always
        // applies one of the two modes.
        updateDispatchPeriod();
    }

    @Override
    protected boolean process(Object message) {
        ShortCommandMessage msg = (ShortCommandMessage) message;
        return handleMessage(msg);
    }

    public TrackerConfig getExceptionTracker() {
        return pageTracker;
    }

    private void trackException(String description) {
        if (pageTracker != null) {
            pageTracker.trackException(description, false);
        }
    }

    private void trackAction2(TrackerConfig tracker, PurchaseEvent params) {
        Logger.log(4, //
                   TrackingController.class,
                   "trackAction() Category:",
                   params.getCategory(),
                   " Action:",
                   params.getAction(),
                   " State: ",
                   params.getState(),
                   " Value:",
                   params.getValue());

        if (tracker != null) {
            tracker.trackEvent(params.getCategory(), params.getAction(), params.getState(), params.getValue());
        }
    }

    private void trackActions(LinkedList<PurchaseEvent> eventList) {
        startSession();

        for (PurchaseEvent params : eventList) {
            trackAction2(primaryTracker, params);
        }
    }

    private void flushActions(LinkedList<PurchaseEvent> eventList) {
        startSession();

        // The device info items are appended to the caller's own list.
        eventList.addAll(StatisticsItemsBuilder.buildDeviceInfoItems());

        for (PurchaseEvent params : eventList) {
            trackAction2(eventTracker, params);
        }

        // manual dispatch mode: send collected events right away
        if (dispatchPeriod == -1) {
            DispatchManager.getInstance().dispatch();
        }
    }

    private void trackPage2(String screenName) {
        if (primaryTracker != null) {
            // An empty screen name means no screen is shown and asks for the session to stop.
            if (TextUtils2.isEmpty(screenName)) {
                stopSession();
            } else {
                startSession();

                if (!currentPage.equals(screenName)) {
                    currentPage = screenName;

                    primaryTracker.trackPage(screenName);
                    Logger.log(4, TrackingController.class, "trackPage() page:", screenName);
                }
            }
        }
    }

    private void startSession() {
        if (!sessionActive && primaryTracker != null) {
            sessionActive = true;
            primaryTracker.setStartSession(true);
            Logger.log(4, TrackingController.class, "Start Session");
        }

        if (stopRequested) {
            stopRequested = false;
        }
    }

    private void stopSession() {
        if (!stopScheduled && sessionActive) {
            stopRequested = true;
            stopScheduled = true;
            // For example, an empty screen name followed by a new screen before the timeout leaves
            // the session running, and onTimeout logs Continue Session.
            Timer.schedule(this, 10000);

            Logger.log(4, TrackingController.class, "Trying stop Session");
        }
    }

    private void updateDispatchPeriod() {
        if (AnalyticsSettings.isAutoDispatchEnabled()) {
            // Switching to auto dispatch calls dispatch before setting the 30 period; nothing is
            // done when the mode is unchanged.
            if (dispatchPeriod != 30) {
                dispatchPeriod = 30;
                DispatchManager.getInstance().dispatch();
                DispatchManager.getInstance().setDispatchPeriod(dispatchPeriod);
                Logger.log(4, TrackingController.class, "setDispatchPeriod() automatically dispatch");
            }
        } else {
            if (dispatchPeriod != -1) {
                dispatchPeriod = -1;
                DispatchManager.getInstance().setDispatchPeriod(dispatchPeriod);
                Logger.log(4, TrackingController.class, "setDispatchPeriod() manual dispatch");
            }
        }
    }

    protected boolean handleMessage(ShortCommandMessage message) {
        // Each code casts the payload to the type its handler needs; code 4 and any unlisted code
        // are ignored, and every code returns true.
        switch (message.getCommandCode()) {
            case 0:
                trackPage2((String) message.getPayload());
                break;

            case 1:
                startSession();
                trackAction2(primaryTracker, (PurchaseEvent) message.getPayload());
                break;

            case 2:
                trackException((String) message.getPayload());
                break;

            case 3:
                trackActions((LinkedList<PurchaseEvent>) message.getPayload());
                break;

            case 5:
                updateDispatchPeriod();
                break;

            case 6:
                flushActions((LinkedList<PurchaseEvent>) message.getPayload());
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public void onTimeout() {
        if (stopRequested) {
            sessionActive = false;
            Logger.log(4, TrackingController.class, "Stop Session");
            stopRequested = false;
            currentPage = "";
        } else {
            Logger.log(4, TrackingController.class, "Continue Session");
        }

        // Cleared in both branches so a later stopSession can schedule a new timer.
        stopScheduled = false;
    }
}
