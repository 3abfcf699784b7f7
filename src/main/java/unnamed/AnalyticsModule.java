/*
 * Turns application commands into analytics messages for a tracking controller that is built on
 * first use, and runs a repeating daily job that sometimes reports a snapshot of settings.
 * Commands arrive through handleCommand. While the module is active, track commands are forwarded
 * with a fixed short message code. Campaign and forced-event commands are handled even when it is
 * not active. Activation registers an exception callback with Logger and starts the periodic job;
 * deactivation removes the callback. The campaign and the last-sent time are stored through
 * SettingsAccessor, and cachedTracker is cleared when the campaign changes so the next tracker
 * picks it up.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.OnAnalyticsTrackException;
import com.quanorix.ems2.core.EmsApplication;

import java.util.LinkedList;
import java.util.Random;

public class AnalyticsModule extends SettingModule {

    /**
     * Holds the controller that getTracker builds. It is set back to null on a campaign change so
     * that new trackers are created with the new campaign.
     */
    private TrackingController cachedTracker = null;

    /**
     * Given to Logger in onActivate. A report is dropped if the module has gone inactive since
     * then, or if there is no exception tracker.
     */
    private final OnAnalyticsTrackException trackExceptionListener = new OnAnalyticsTrackException() {

        @Override
        public void trackException(String exceptionName) {
            if (isActive()) {
                TrackingController tracker = getTracker();
                if (tracker != null && tracker.getExceptionTracker() != null) {
                    tracker.getExceptionTracker().trackException("Exception: " + exceptionName, false);
                }
            }
        }
    };

    public AnalyticsModule() {
        // The install time is written only while the stored value is still 0, so later
        // constructions keep the first timestamp.
        if (SettingsAccessor.getSetting(SettingKey.INSTALL_TIME) == 0L) {
            SettingsAccessor.setSetting(SettingKey.INSTALL_TIME, System.currentTimeMillis());
        }
        setEnabledSetting(SettingKey.ANALYTICS_ENABLED);
    }

    @Override
    protected void onInit() {
        // Analytics can be forced on by the product configuration
        CustomConfig info = ProductInfoProvider.getProductInfo();
        // When the product forces analytics, super.onInit is skipped and the module is enabled
        // directly. updateActive runs on both paths.
        if (!info.forceAnalytics) {
            super.onInit();
        } else {
            setEnabled(true);
        }
        updateActive();
    }

    @Override
    public void onActivate() {
        // The exception callback is installed only outside debug builds, but the periodic job is
        // started in every build.
        if (!DeviceInfo.isDebugBuild()) {
            Logger.setTrackCallback(trackExceptionListener);
        }

        sendPeriodicalStatisticsIfDue();
    }

    @Override
    public void onDeactivate() {
        Logger.setTrackCallback(null);
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.ANALYTICS;
    }

    private TrackingController getTracker() {
        // The tracker is built lazily and cached. If the config node is missing, the cache stays
        // null, every call retries, and a controller without trackers takes the messages
        // meanwhile. An empty code yields a null tracker config for that slot.
        if (cachedTracker == null) {

            XmlTreeParser.Node analyticsCodes = ProductInfoProvider.getProductInfo().getSection("acfb82a5-03e3-4e55-8652-a65c0e1277a0");
            if (analyticsCodes != null) {

                TrackerConfig applicationTracker = createTracker(
                        analyticsCodes.getValue("4a85cc6c-460f-453d-9c53-aa1055458dd0"));
                TrackerConfig screenTracker = createTracker(
                        analyticsCodes.getValue("d82575a8-4490-4fa7-a523-52500c7e8b75"));
                TrackerConfig eventTracker = createTracker(
                        analyticsCodes.getValue("be8e26b3-af05-4485-aaf1-69f8a7ff5295"));

                cachedTracker = new TrackingController(applicationTracker, screenTracker, eventTracker);
            } else {
                return new TrackingController(null, null, null);
            }
        }

        return cachedTracker;
    }

    /**
     * Static access to the private getTracker; a call may build and cache the controller.
     */
    public static TrackingController trackerOf(AnalyticsModule m) {
        return m.getTracker();
    }

    private TrackerConfig createTracker(String code) {

        TrackerConfig result = null;

        if (!TextUtils2.isEmpty(code)) {
            result = TrackerFactory.getInstance(ServiceLocator2.get(EmsApplication.class)).newTracker(code);
            // The campaign is read here, once, when the tracker is built. A later change reaches
            // trackers only after cachedTracker has been cleared.
            result.setAnonymizeIp(false);
            result.setCampaign(SettingsAccessor.getSetting(SettingKey.CAMPAIGN));

            result.setCustomDimensions(buildCustomDimensions());
        }

        return result;
    }

    /**
     * Produces the device description followed by three premium-license values, shaped as
     * "<device> pc:A dc:B cc:C".
     */
    private String buildCustomDimensions() {
        StringBuilder sb = new StringBuilder();

        sb.append(DeviceInfo.getDeviceDescription());

        CustomConfig pi = ProductInfoProvider.getProductInfo();
        sb
                .append(" pc:")
                .append(pi.getPc(LicenseManager.LicenseType.PREMIUM))
                .append(" dc:")
                .append(pi.getDc(LicenseManager.LicenseType.PREMIUM))
                .append(" cc:")
                .append(pi.getCc(LicenseManager.LicenseType.PREMIUM));
        return sb.toString();
    }

    @Override
    public void handleCommand(ModuleChannel session, CommandMessage r) {
        // The code is read before super.handleCommand. The base class sees every command first,
        // including the ones handled below.
        CmdCode code = r.getCode();
        super.handleCommand(session, r);

        if (isActive()) {
            switch (code) {
                case ANALYTICS_TRACK_EVENT: {
                    // Each track command maps to a fixed short code, and the request data is
                    // passed on unchanged. TRACK_EVENT and FORCE_TRACK_EVENT share code 1.
                    MessageSender.sendMessageWithData(getTracker(), new ShortCommandMessage((short) 1, r.getData()));
                }
                break;
                case ANALYTICS_TRACK_EVENTS: {
                    MessageSender.sendMessageWithData(getTracker(), new ShortCommandMessage((short) 3, r.getData()));
                }
                break;
                case ANALYTICS_TRACK_PAGE: {
                    MessageSender.sendMessageWithData(getTracker(), new ShortCommandMessage((short) 0, r.getData()));
                }
                break;
                case ANALYTICS_TRACK_EXCEPTION: {
                    MessageSender.sendMessageWithData(getTracker(), new ShortCommandMessage((short) 2, r.getData()));
                }
                break;
                case ANALYTICS_SEND_PERIODICAL_STATISTICS: {
                    // Only 5 of the 100 possible rolls send a snapshot. The last-sent time is
                    // stored and the next run is scheduled on every firing, so the cycle continues
                    // even when nothing is sent.
                    if (shouldSendPeriodicalStatistics()) {
                        MessageSender.sendMessageWithData(getTracker(),
                                new ShortCommandMessage((short) 6, collectPeriodicalStatistics()));
                    }
                    SettingsAccessor.setSetting(SettingKey.LAST_STATISTICS_SENT_TIME, System.currentTimeMillis());
                    sendPeriodicalStatisticsIfDue();
                }
                break;
                case SYSTEM_BROADCAST_CONNECTIVITY_CHANGE: {
                    MessageSender.sendMessageWithData(getTracker(), new ShortCommandMessage((short) 5));
                }
                break;
                default:
                    break;
            }
        }

        // These two commands sit outside the isActive check, so they take effect even while
        // analytics is inactive.
        if (CmdCode.ANALYTICS_SET_CAMPAIGN.equals(code)) {
            SettingsAccessor.setSetting(SettingKey.CAMPAIGN, (String) r.getData());
            // Clearing the cache makes getTracker rebuild the trackers with the campaign just
            // stored, before the campaign event is sent through them.
            cachedTracker = null;
            MessageSender.sendMessageWithData(getTracker(),
                    new ShortCommandMessage((short) 1,
                            new PurchaseEvent(StatisticsEvent.INSTALLED_FROM_CAMPAIGN)));
        } else if (CmdCode.ANALYTICS_FORCE_TRACK_EVENT.equals(code)) {
            MessageSender.sendMessageWithData(getTracker(), new ShortCommandMessage((short) 1, r.getData()));
        }
    }

    /**
     * Puts new command to scheduler queue - when event fires, collected
     * statistics are sent to the tracker
     */
    private void sendPeriodicalStatisticsIfDue() {
        long lastSent = SettingsAccessor.getSetting(SettingKey.LAST_STATISTICS_SENT_TIME);
        long now = System.currentTimeMillis();
        // A stored 0 means nothing has been sent yet, so the countdown starts from now and a full
        // 1440 minutes is scheduled.
        if (lastSent == 0) {
            lastSent = now;
        }
        // If the last-sent time is in the future, nothing is scheduled.
        if (lastSent <= now) {
            // Computes the minutes left in a 1440-minute day since the last send, with whole
            // minutes only. For example, a send 100.5 minutes ago gives 1440 - 100 = 1340.
            // Anything older than a day clamps to 0.
            int interval = (int) (24 * 60 - (now - lastSent) / (60 * 1000));
            interval = interval < 0 ? 0 : interval;

            ServiceLocator2
                    .get(SchedulerService.class)
                    .schedule(new CommandMessage(ModuleAddress.ANALYTICS,
                            CmdCode.ANALYTICS_SEND_PERIODICAL_STATISTICS),
                            interval, 2);
        }
    }

    /**
     * When periodical send fires, it is decided there should 5% chance for
     * collected data to be really send. Otherwise they are filtered and not
     * send
     */
    private boolean shouldSendPeriodicalStatistics() {
        // A new generator is created on each call and seeded with the current millisecond.
        // nextInt(100) returns 0..99, and only 0..4 pass.
        Random generator = new Random();
        generator.setSeed(System.currentTimeMillis());
        return generator.nextInt(100) < 5;
    }

    /**
     * Collects all needed statistics
     */
    private LinkedList<PurchaseEvent> collectPeriodicalStatistics() {
        LinkedList<PurchaseEvent> list = new LinkedList<PurchaseEvent>();
        list.addAll(StatisticsItemsBuilder.buildAll());
        return list;
    }

    // Nothing to do here
    protected void onSettingChanged() {}
}
