package unnamed;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.quanorix.ems2.core.EmsApplication;

/**
 * The battery's state from the last battery broadcast.
 */
public class BatteryState {

    private static Intent readBatteryStatus() {
        return ServiceLocator2.get(EmsApplication.class)
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private static int getStatus() {
        Intent status = readBatteryStatus();
        return status == null ? BatteryManager.BATTERY_STATUS_UNKNOWN
                : status.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    }

    /**
     * Full means the charger reports full, or the level has reached the scale while plugged in.
     */
    public static boolean isFullyCharged() {
        Intent status = readBatteryStatus();
        if (status == null) {
            return false;
        }
        if (status.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
                == BatteryManager.BATTERY_STATUS_FULL) {
            return true;
        }
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        boolean plugged = status.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        return plugged && scale > 0 && level >= scale;
    }

    public static boolean isCharging() {
        int status = getStatus();
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
