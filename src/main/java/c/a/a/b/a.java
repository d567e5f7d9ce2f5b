/*
 * Defines a Binder interface with one event method, plus a Stub that receives calls in the serving
 * process and a Proxy that sends them from a client. Proxy writes the interface token, the event
 * id, then a 1 or 0 flag followed by the Bundle if one is present. Stub reads these values in the
 * same order and passes them to onEvent. If a transaction is not delivered, Proxy falls back to a
 * single process-wide default implementation that is set through setDefaultImpl2.
 */
package c.a.a.b;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface a extends IInterface {
    void onEvent(int eventId, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements a {
        private static final String DESCRIPTOR = "c.a.a.b.a";
        public static final int TRANSACTION_onEvent = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
        /**
         * The default can be set only once: a later call throws, even if it passes null. A null
         * argument on the first call stores nothing and returns false.
         */
        public static boolean setDefaultImpl2(a impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }
        /**
         * Returns the local object directly when the binder lives in this process, and otherwise
         * wraps it in a Proxy.
         */
        public static a asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof a)) {
                return new Proxy(obj);
            }
            return (a) iin;
        }
        public static a getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // This is the standard Binder interface-query code, which is answered with the
                // descriptor string.
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // The int flag is read before the Bundle, matching the order Proxy writes them; a 0
            // flag yields a null Bundle.
            onEvent(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            return true;
        }
        @Override
        public IBinder asBinder() {
            return this;
        }
        public static class Proxy implements a {
            public static a sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            @Override
            public void onEvent(int eventId, Bundle extras) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(eventId);
                    if (extras != null) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 1 makes the call one-way with no reply parcel. The default
                    // implementation runs only when transact returns false.
                    if (!this.mRemote.transact(1, _data, (Parcel) null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onEvent(eventId, extras);
                    }
                } finally {
                    // The parcel is recycled in finally so it returns to the pool even when
                    // transact throws.
                    _data.recycle();
                }
            }
            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
    class DefaultImpl implements a {
        @Override
        public void onEvent(int eventId, Bundle extras) throws RemoteException {
        }
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
