/*
 * A Binder interface with one call, exchangeMessenger, which sends an optional Messenger to the
 * other side and gets an optional Messenger back. The service side extends RemoteServiceStub and
 * implements the method, and onTransact unpacks transaction 1, calls it and writes the reply.
 * Clients call asInterface, which returns the local object when the binder lives in the same
 * process and otherwise wraps the binder in RemoteServiceProxy, which writes the same parcel
 * layout. Both sides must agree on the descriptor string and on a leading int, 1 or 0, that says
 * whether a Messenger follows.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
    Messenger exchangeMessenger(Messenger messenger) throws RemoteException;

    abstract class RemoteServiceStub extends Binder implements IRemoteService {
        public RemoteServiceStub() {
            // Registers this object under the descriptor so that queryLocalInterface returns it,
            // which lets asInterface skip the proxy within one process.
            this.attachInterface(this, "com.quanorix.ems2.core.remote.IRemoteService");
        }

        public static IRemoteService asInterface(IBinder binder) {
            IRemoteService service;
            // A null binder gives a null service rather than a proxy.
            if(binder == null) {
                service = null;
            }
            else {
                IInterface iface = binder.queryLocalInterface("com.quanorix.ems2.core.remote.IRemoteService");
                if((iface != null) && ((iface instanceof IRemoteService))) {
                    service = ((IRemoteService)iface);
                }
                else {
                    service = new RemoteServiceProxy(binder);
                }
            }

            return service;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Messenger incoming;
            boolean result;
            switch(code) {
                case 1: {
                    // Throws if the caller's interface token names a different interface.
                    data.enforceInterface("com.quanorix.ems2.core.remote.IRemoteService");
                    if(data.readInt() != 0) {
                        incoming = Messenger.CREATOR.createFromParcel(data);
                    }
                    else {
                        incoming = null;
                    }

                    Messenger messenger = this.exchangeMessenger(incoming);
                    // The reply layout is the no-exception header, then 1 followed by the
                    // Messenger, or 0 for null; the proxy reads the reply in this same order.
                    reply.writeNoException();
                    if(messenger != null) {
                        reply.writeInt(1);
                        messenger.writeToParcel(reply, 1);
                    }
                    else {
                        reply.writeInt(0);
                    }

                    result = true;
                    break;
                }
                // Answers this transaction code with the interface descriptor string.
                case 1598968902: {
                    reply.writeString("com.quanorix.ems2.core.remote.IRemoteService");
                    result = true;
                    break;
                }
                default: {
                    // Any other code is left to Binder's default handling.
                    result = super.onTransact(code, data, reply, flags);
                    break;
                }
            }

            return result;
        }

        static class RemoteServiceProxy implements IRemoteService {
            private IBinder remote;

            RemoteServiceProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public Messenger exchangeMessenger(Messenger messenger) throws RemoteException {
                Messenger result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.quanorix.ems2.core.remote.IRemoteService");
                    if(messenger != null) {
                        data.writeInt(1);
                        messenger.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }

                    // A blocking call with code 1, which the stub sends to exchangeMessenger;
                    // flags 0 means it waits for the reply.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply before the
                    // payload is read.
                    reply.readException();
                    if(reply.readInt() != 0) {
                        result = Messenger.CREATOR.createFromParcel(reply);
                    }
                    else {
                        result = null;
                    }
                }
                finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
