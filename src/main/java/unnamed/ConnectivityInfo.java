package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quanorix.ems2.core.EmsApplication;

/**
 * The kind of network the device is connected through now.
 */
public class ConnectivityInfo {

    public enum ConnectionType {
        NONE,
        WIFI,
        MOBILE,
        OTHER
    }

    @SuppressWarnings("deprecation")
    public static ConnectionType getConnectionType() {
        ConnectivityManager manager = (ConnectivityManager) ServiceLocator2.get(EmsApplication.class)
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ConnectionType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                return ConnectionType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return ConnectionType.MOBILE;
            default:
                return ConnectionType.OTHER;
        }
    }

    public static boolean isConnected() {
        return getConnectionType() != ConnectionType.NONE;
    }

    /**
     * Large files are fetched in the background only over Wi-Fi or a wired link.
     */
    public static boolean isDownloadAllowed() {
        return getConnectionType() == ConnectionType.WIFI;
    }
}
