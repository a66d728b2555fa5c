/*
 * Stand-in for the Samsung Pay SDK's service binding helper
 * (com.samsung.android.sdk.samsungpay.v2.ServiceHelper), which no registry serves; written from its
 * subclass (PaymentManagerStub). It binds the wallet's service for real when the wallet app is
 * installed; on this machine it is not, so the binding fails.
 */
package com.samsung.android.sdk.samsungpay.v2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Binds a service of the wallet app by its action and keeps the binder.
 */
public class ServiceHelper {
    private final Context mContext;
    private String mServicePackage = SpaySdk.WALLET_PACKAGE;
    private IBinder mServiceBinder;
    private ServiceConnection mConnection;

    protected ServiceHelper(Context context) {
        mContext = context;
    }

    /**
     * Result of a binding that did not succeed.
     */
    public static class BindingResult {
        private final int mErrorCode;
        private final String mMessage;

        public BindingResult(int errorCode, String message) {
            mErrorCode = errorCode;
            mMessage = message;
        }

        public int getErrorCode() {
            return mErrorCode;
        }

        public String getMessage() {
            return mMessage;
        }
    }

    /**
     * Outcome of createService: the service binder, or why there is none.
     */
    public interface ServiceCallback {
        void onReceived(IBinder serviceBinder);

        void onFailed(BindingResult bindingResult);
    }

    protected boolean isValidServiceBinder() {
        return mServiceBinder != null && mServiceBinder.isBinderAlive();
    }

    protected IBinder getServiceBinder() {
        return mServiceBinder;
    }

    protected void setServicePackage(String servicePackage) {
        mServicePackage = servicePackage;
    }

    /**
     * Binds the service with the given action in the wallet package. The outcome reaches the
     * callback on the main thread.
     */
    protected void createService(final ServiceCallback callback, String action) {
        try {
            mContext.getPackageManager().getPackageInfo(mServicePackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            postFailure(callback, new BindingResult(SpaySdk.ERROR_WALLET_NOT_INSTALLED, mServicePackage + " is not installed"));
            return;
        }

        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mServiceBinder = service;
                callback.onReceived(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mServiceBinder = null;
            }
        };
        Intent intent = new Intent(action);
        intent.setPackage(mServicePackage);
        boolean bound;
        try {
            bound = mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (bound) {
            mConnection = connection;
        } else {
            postFailure(callback, new BindingResult(SpaySdk.ERROR_SERVICE_UNAVAILABLE, action + " could not be bound"));
        }
    }

    protected void unbindService() {
        if (mConnection != null) {
            try {
                mContext.unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                // already unbound
            }
            mConnection = null;
        }
        mServiceBinder = null;
    }

    private void postFailure(final ServiceCallback callback, final BindingResult result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(result);
            }
        });
    }
}
