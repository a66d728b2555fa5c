/*
 * Stand-in for the Samsung Pass service's callback interface (com.samsung.android.pass.IPassListener,
 * an AIDL interface of the device's Pass service), which no registry serves; written from the SDK
 * callbacks that extend IPassListener.Stub.
 */
package com.samsung.android.pass;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The service answers an operation by calling onResult with a JSON result (ResultDataArgs and
 * friends).
 */
public interface IPassListener extends IInterface {

    void onResult(String result) throws RemoteException;

    /**
     * Local binder side of the callback: the SDK hands an instance to the service, which calls
     * onResult through a transaction carrying the interface token and the result string.
     */
    abstract class Stub extends Binder implements IPassListener {
        private static final String DESCRIPTOR = "com.samsung.android.pass.IPassListener";
        private static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onResult) {
                data.enforceInterface(DESCRIPTOR);
                onResult(data.readString());
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
