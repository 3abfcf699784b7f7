/*
 * An Android ServiceConnection. Once the service is bound, it stores the service interface in
 * RemoteChannelFactory, sets up every channel that was requested before the connection came up,
 * and then empties that pending list. Disconnection does nothing, so the stored interface stays in
 * place.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quanorix.ems2.common.RemoteChannel;
import com.quanorix.ems2.core.remote.RemoteChannelFactory;

import java.util.Iterator;

public final class RemoteServiceConnection implements ServiceConnection {
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        RemoteChannelFactory.m_remoteService = IRemoteService.RemoteServiceStub.asInterface(binder);
        Iterator iterator = RemoteChannelFactory.m_requestedChannels.iterator();
        while(iterator.hasNext()) {
            RemoteChannelFactory.establishRemoteConnection((RemoteChannel) iterator.next());
        }

        RemoteChannelFactory.m_requestedChannels.clear();
    }
}
