/*
 * Defines a Binder IPC contract with one call that sends a UniMessage to another process and gets
 * a UniMessage back. Stub.asInterface turns an IBinder into this interface, giving the local Stub
 * in the same process and a Proxy otherwise. The Proxy writes the interface token, a presence flag
 * and the message into a Parcel and transacts. The receiving Stub.onTransact reads them in the
 * same order, calls the concrete onReceiveUniMessage, and replies with the result followed by the
 * argument as it stands after the call. A process-wide default implementation can answer when the
 * remote side reports the call unhandled.
 */
package com.dorvedor.unimp.flutter_unimp.transport;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface JDNUni extends IInterface {

    /** Default implementation for JDNUni. */
    class Default implements JDNUni {
        
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public UniMessage onReceiveUniMessage(UniMessage request) throws RemoteException {
            return null;
        }
    }

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements JDNUni {
        /**
         * Token written by the Proxy with writeInterfaceToken and checked by enforceInterface in
         * onTransact, so both processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.dorvedor.unimp.flutter_unimp.transport.JDNUni";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.dorvedor.unimp.flutter_unimp.transport.JDNUni interface,
         * generating a proxy if needed.
         */
        public static JDNUni asInterface(IBinder obj) {
            if ((obj==null)) {
                return null;
            }
            // Returns the Stub attached in the constructor when the binder belongs to this
            // process, letting calls skip parceling; a remote binder gets a new Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof JDNUni))) {
                return ((JDNUni)iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onReceiveUniMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    UniMessage _arg0;
                    // A leading int says whether a UniMessage follows: 0 means null, anything else
                    // means a parcel to read, matching the 1/0 flag the Proxy writes.
                    if ((0!=data.readInt())) {
                        _arg0 = UniMessage.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    UniMessage _result = this.onReceiveUniMessage(_arg0);
                    // Written before any result because the Proxy calls readException first and
                    // would misread the reply otherwise.
                    reply.writeNoException();
                    // Reply layout is flag plus result, then flag plus the argument; the Proxy
                    // reads them back in exactly this order.
                    if ((_result!=null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    // Write the argument back so the caller can read it like an inout parameter
                    if (_arg0 != null) {
                        reply.writeInt(1);
                        _arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }

                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements JDNUni {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public UniMessage onReceiveUniMessage(UniMessage request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                UniMessage _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((request!=null)) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes a synchronous call that blocks until the remote side replies;
                    // a false status means the remote did not handle the code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onReceiveUniMessage, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().onReceiveUniMessage(request);
                    }
                    reply.readException();
                    if ((0!=reply.readInt())) {
                        _result = UniMessage.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }

                    // Read back the argument written by the remote side
                    if ((0!=reply.readInt())) {
                        // Overwrites the caller's request with the remote copy, so changes made by
                        // the remote handler show up in the object passed in; the remote writes a
                        // 1 here only for a non-null argument.
                        request.readFromParcel(reply);
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            public static JDNUni sDefaultImpl;
        }

        static final int TRANSACTION_onReceiveUniMessage = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Can be set once: any later call throws, while a null argument returns false and leaves
         * the slot empty.
         */
        public static boolean setDefaultImpl(JDNUni impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static JDNUni getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    UniMessage onReceiveUniMessage(UniMessage request) throws RemoteException;
}
