/*
 * Connects an activity to the core service. On connect it casts the binder, stores the service on
 * the activity and notifies it; on disconnect it sets the stored service to null before notifying.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quanorix.ems2.core.CoreService;
import com.quanorix.ems2.gui.ActivityBase;

public class CoreServiceConnection implements ServiceConnection {
    final ActivityBase activity;

    public CoreServiceConnection(ActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        // The cast assumes the bound service returns a CoreBinder and throws ClassCastException
        // otherwise.
        CoreService.CoreBinder serviceBinder = (CoreService.CoreBinder) binder;
        ActivityBase.setCoreService(this.activity, serviceBinder.getService());
        this.activity.onCoreServiceConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        ActivityBase.setCoreService(this.activity, null);
        this.activity.onCoreServiceDisconnected();
    }
}
