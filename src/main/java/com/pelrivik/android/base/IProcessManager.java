/*
 * Defines a Binder IPC contract for adding and removing IStartProcessListener callbacks on a
 * process manager that may live in another process. Stub receives incoming transactions, checks
 * the interface token, unpacks the listener binder and calls the abstract register or unregister.
 * Proxy does the reverse: it packs each call into a Parcel and sends it through the remote binder.
 * asInterface chooses between a same-process Stub and a new Proxy. If the remote side does not
 * handle a call, Proxy falls back to the single static defaultImpl shared by all Proxy instances.
 */
package com.pelrivik.android.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 进程管理
 */
public interface IProcessManager extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IProcessManager {
        /**
         * Interface token that Proxy writes before each call and onTransact checks with
         * enforceInterface; both ends must use the same string, and INTERFACE_TRANSACTION replies
         * with it.
         */
        public static final String DESCRIPTOR = "com.pelrivik.android.base.IProcessManager";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface return this
            // object directly to same-process callers, so no Parcel marshalling is done.
            this.attachInterface(this, "com.pelrivik.android.base.IProcessManager");
        }

        /**
         * Cast an IBinder object into an com.pelrivik.android.base.IProcessManager interface,
         * generating a proxy if needed.
         */
        public static IProcessManager asInterface(IBinder obj) {
            // A null binder yields a null manager rather than a Proxy.
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local IProcessManager is returned as is; any other binder is wrapped in a new
            // Proxy on each call.
            if (((iin != null) && (iin instanceof IProcessManager))) {
                return ((IProcessManager)iin);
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
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_register:
                    // Parcel.enforceInterface throws SecurityException if the token read does not
                    // match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // The listener binder goes through IStartProcessListener.Stub.asInterface, so
                    // a null binder arrives as a null listener and a cross-process one arrives as
                    // its Proxy.
                    this.register(IStartProcessListener.Stub.asInterface(data.readStrongBinder()));
                    // This empty status is what Proxy's reply.readException reads back as success.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregister:
                    data.enforceInterface(DESCRIPTOR);
                    this.unregister(IStartProcessListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not handled here go to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IProcessManager {
            public IBinder binder;
            /**
             * One fallback shared by every Proxy of this interface, set only through
             * Stub.setDefaultImpl.
             */
            public static IProcessManager defaultImpl;

            public Proxy(IBinder binder) {
                this.binder = binder;
            }
            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            public String getDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void register(IStartProcessListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, which onTransact turns back into
                    // null.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean status = binder.transact(Stub.TRANSACTION_register, data, reply, 0);
                    // A false result from transact means the remote side did not handle the code;
                    // the call then goes to the default implementation if one is set, and no reply
                    // is read.
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().register(listener);
                        return ;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool in finally, including when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregister(IStartProcessListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean status = binder.transact(Stub.TRANSACTION_unregister, data, reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregister(listener);
                        return ;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Numbering starts at FIRST_CALL_TRANSACTION: register is +0 and unregister is +1. Stub
         * and Proxy must agree on these values.
         */
        public static final int TRANSACTION_register = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_unregister = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Only the first non-null implementation is kept; a later call, or a null argument,
         * returns false and leaves it unchanged.
         */
        public static boolean setDefaultImpl(IProcessManager impl) {
            if (Proxy.defaultImpl == null && impl != null) {
                Proxy.defaultImpl = impl;
                return true;
            }
            return false;
        }
        public static IProcessManager getDefaultImpl() {
            return Proxy.defaultImpl;
        }
    }

    void register(IStartProcessListener listener) throws RemoteException;
    void unregister(IStartProcessListener listener) throws RemoteException;

    /**
     * No-op implementation whose asBinder returns null; it can be given to setDefaultImpl.
     */
    class Default implements IProcessManager {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void register(IStartProcessListener listener) throws RemoteException {

        }

        @Override
        public void unregister(IStartProcessListener listener) throws RemoteException {

        }
    }

}
