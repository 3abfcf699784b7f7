package unnamed;

/**
 * How the analytics trackers send their hits.
 */
public class AnalyticsSettings {

    /**
     * Hits are sent periodically on their own only over Wi-Fi; on other networks they wait for an
     * explicit dispatch.
     */
    public static boolean isAutoDispatchEnabled() {
        return ConnectivityInfo.getConnectionType() == ConnectivityInfo.ConnectionType.WIFI;
    }
}
