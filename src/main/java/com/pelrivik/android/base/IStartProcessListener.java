/*
 * Defines a one-way-in-meaning callback contract over Binder: a listener is told the name of a
 * started process through onStartProcess. Its structure matches IProcessManager. Stub unpacks a
 * String from incoming transactions, Proxy packs it and sends it through the remote binder, and
 * asInterface picks a local object or a Proxy. A static defaultImpl takes the call when the remote
 * binder does not handle it.
 */
package com.pelrivik.android.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 进程启动监听器
 */
public interface IStartProcessListener extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IStartProcessListener {

        /**
         * Token checked by enforceInterface on every onStartProcess transaction; it must match the
         * string Proxy writes.
         */
        public static final String DESCRIPTOR = "com.pelrivik.android.base.IStartProcessListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Makes queryLocalInterface return this stub, so same-process callers skip
            // marshalling.
            this.attachInterface(this, "com.pelrivik.android.base.IStartProcessListener");
        }

        /**
         * Cast an IBinder object into an com.pelrivik.android.base.IStartProcessListener interface,
         * generating a proxy if needed.
         */
        public static IStartProcessListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A listener living in this process is used directly; otherwise calls go through a new
            // Proxy.
            if (((iin != null) && (iin instanceof IStartProcessListener))) {
                return ((IStartProcessListener)iin);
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
                case TRANSACTION_onStartProcess:
                    data.enforceInterface(DESCRIPTOR);
                    // readString may return null when the sender wrote a null name, so
                    // implementations receive null as is.
                    this.onStartProcess(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IStartProcessListener {
            public IBinder binder;
            public static IStartProcessListener defaultImpl;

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
            public void onStartProcess(String processName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The name is written right after the token, and onTransact reads it in the
                    // same order.
                    data.writeString(processName);
                    boolean status = binder.transact(Stub.TRANSACTION_onStartProcess, data, reply, 0);
                    // An unhandled transaction falls back to the shared default implementation
                    // when one is set, skipping readException.
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onStartProcess(processName);
                        return ;
                    }
                    reply.readException();
                } finally {
                    // Parcels are recycled in finally whether the call succeeds, falls back or
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

        }

        /**
         * This interface has only one call code, equal to FIRST_CALL_TRANSACTION.
         */
        public static final int TRANSACTION_onStartProcess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        public static boolean setDefaultImpl(IStartProcessListener impl) {
            // The first non-null value wins; later attempts return false.
            if (Proxy.defaultImpl == null && impl != null) {
                Proxy.defaultImpl = impl;
                return true;
            }
            return false;
        }
        public static IStartProcessListener getDefaultImpl() {
            return Proxy.defaultImpl;
        }
    }

    void onStartProcess(String processName) throws RemoteException;

    /**
     * Do-nothing listener with a null binder, suitable for setDefaultImpl.
     */
    class Default implements IStartProcessListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onStartProcess(String processName) throws RemoteException {

        }
    }
}
