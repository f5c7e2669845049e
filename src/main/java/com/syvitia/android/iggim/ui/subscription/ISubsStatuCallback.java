/*
 * A Binder callback interface that carries a single one-way event holding an integer subscription
 * status across processes. A receiver subclasses Stub, which decodes incoming transactions and
 * calls subsStatusEvent. A sender obtains the interface through asInterface, which gives back the
 * local object when it lives in the same process and otherwise a Proxy that writes the call into a
 * Parcel. Proxy falls back to a process-wide default implementation when the transaction reports
 * failure.
 */
package com.syvitia.android.iggim.ui.subscription;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISubsStatuCallback extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ISubsStatuCallback {
        public static final String DESCRIPTOR = "com.syvitia.android.iggim.ui.subscription.ISubsStatuCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object, so
            // same-process callers skip parceling entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.syvitia.android.iggim.ui.subscription.ISubsStatuCallback interface,
         * generating a proxy if needed.
         */
        public static ISubsStatuCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A matching local object is used directly, while a remote binder gets a new Proxy on
            // each call, and a null binder yields null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISubsStatuCallback))) {
                return ((ISubsStatuCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // The generic descriptor query is answered with this interface's name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
                case TRANSACTION_subsStatusEvent: {
                    // This checks the token that Proxy wrote first and throws if it names another
                    // interface. No reply is written because the call is one-way.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.subsStatusEvent(_arg0);
                    return true;
                }
            }
        }

        public static class Proxy implements ISubsStatuCallback {
            public static ISubsStatuCallback defaultImpl;
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void subsStatusEvent(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    // With FLAG_ONEWAY and a null reply, the call returns without waiting for the
                    // receiver, and the Parcel is recycled in the finally block either way.
                    boolean _status = remote.transact(TRANSACTION_subsStatusEvent, _data, null, FLAG_ONEWAY);
                    if (!_status && ISubsStatuCallback.Stub.getDefaultImpl() != null) {
                        ISubsStatuCallback.Stub.getDefaultImpl().subsStatusEvent(status);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Only the first non-null implementation is kept. Any later call, or a call with null,
         * returns false and changes nothing.
         */
        public static boolean setDefaultImpl(ISubsStatuCallback impl) {
            if (Stub.Proxy.defaultImpl == null && impl != null) {
                Stub.Proxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ISubsStatuCallback getDefaultImpl() {
            return Stub.Proxy.defaultImpl;
        }

        /**
         * Sender and receiver must agree on this code, which is the first user transaction code.
         */
        public static final int TRANSACTION_subsStatusEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    /**
     * Default no-op implementation.
     */
    class Default implements ISubsStatuCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void subsStatusEvent(int status) throws RemoteException {
        }
    }

    public void subsStatusEvent(int status) throws RemoteException;
}
