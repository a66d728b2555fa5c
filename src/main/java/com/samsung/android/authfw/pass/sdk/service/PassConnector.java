/*
 * Finds the Pass service binder and keeps it connected, with one process-wide instance from
 * getInstance. start checks the device and the installed packages, then calls
 * ensureServiceConnected. That method keeps the cached binder if a version call on it succeeds.
 * Otherwise it starts the service by explicit intent and polls the system service registry for up
 * to two seconds until the binder appears, then links this object to the binder's death and
 * initializes the service. binderDied clears the cache so the next start looks the binder up
 * again. getPass and addDeathRecipient only log unsupported-device errors, so their callers can
 * receive a null service.
 */
package com.samsung.android.authfw.pass.sdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.samsung.android.authfw.pass.sdk.PassUnsupportedException;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassService;
import com.samsung.android.sdk.SsdkVendorCheck;

import java.lang.reflect.Method;

/**
 * @brief The PassConnector class
 * @details Connects to the Pass Service.
 *              It first checks that the device is a Samsung device, that the Pass Service and
 *              Pass Application are installed and that the Pass Service version is supported.
 */
public class PassConnector implements IBinder.DeathRecipient {
    private static final String TAG = PassConnector.class.getSimpleName();

    private static final String PASS_APPLICATION_PACKAGE = "com.samsung.android.samsungpass";
    private static final String PASS_SERVICE_NAME = "com.samsung.android.pass.IPassService";
    private static final String PASS_SERVICE_PACKAGE = "com.samsung.android.authfw";
    private static final String PASS_SERVICE_ACTION = "com.samsung.android.pass.IPassService";
    private static final String PASS_SERVICE_CLASS = "com.samsung.android.authfw.pass.PassService";

    /**
     * Compared with the versionCode of the service package; start rejects anything lower with
     * VERSION_NOT_SUPPORTED.
     */
    private static final int MINIMUM_AUTH_FW_VERSION = 100000000;
    public static final int VERSION_TOGGLE_AUTH_TYPE = 103700000;

    /**
     * Cached binder proxy, null before the first lookup and after binderDied. It is written under
     * this object's monitor, under mWaitLock in waitForService, and without a lock in binderDied.
     */
    private IPassService mIPassService;
    private boolean mIsServiceConnected = false;

    /**
     * Nothing in this class calls notify on this lock, so each wait on it acts as a 100 ms sleep
     * that releases the lock.
     */
    private static final Object mWaitLock = new Object();

    /**
     * The checks run in order and the first failure throws; only the version check reports
     * VERSION_NOT_SUPPORTED, and every other check reports DEVICE_NOT_SUPPORTED.
     */
    private static void checkSamsungPassSupported(@NonNull Context context)
            throws PassUnsupportedException {

        if (!SsdkVendorCheck.isSamsungDevice()) {
            sdkLog.e(TAG, "This is not samsung device!");
            throw new PassUnsupportedException(PassUnsupportedException.DEVICE_NOT_SUPPORTED);
        }

        if (!PassConnector.isExistPackage(context, PASS_SERVICE_PACKAGE)) {
            sdkLog.e(TAG, "Device not supported - AuthFramework");
            throw new PassUnsupportedException(PassUnsupportedException.DEVICE_NOT_SUPPORTED);
        }

        if (!PassConnector.isExistPackage(context, PASS_APPLICATION_PACKAGE)) {
            sdkLog.e(TAG, "Device not supported - Samsung Pass Application");
            throw new PassUnsupportedException(PassUnsupportedException.DEVICE_NOT_SUPPORTED);
        }

        if (!PassConnector.isSupportedFWVersion(context, MINIMUM_AUTH_FW_VERSION)) {
            sdkLog.e(TAG, "Fw version is too low");
            throw new PassUnsupportedException(PassUnsupportedException.VERSION_NOT_SUPPORTED);
        }
    }

    /**
     * Returns true when versionCode is at least the given value. For example, 100000000 against
     * MINIMUM_AUTH_FW_VERSION passes and 99999999 fails; a missing package also gives false.
     */
    public static boolean isSupportedFWVersion(@NonNull Context context, int version) {
        boolean value = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(PASS_SERVICE_PACKAGE, PackageManager.GET_META_DATA);
            if (packageInfo.versionCode < version) {
                sdkLog.w(TAG, "Not supported function");
            } else {
                value = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            sdkLog.e(TAG, e.getMessage());
        }
        return value;
    }

    /**
     * The name is trimmed before the lookup; NameNotFoundException is the only failure mapped to
     * false.
     */
    private static boolean isExistPackage(@NonNull Context context, String packageName) {
        boolean result = false;
        try {
            if ((context.getPackageManager().getPackageInfo(packageName.trim(), PackageManager.GET_META_DATA)) != null) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * An unsupported device is only logged, so this returns whatever mIPassService holds
     * afterwards, which is null if no binder was ever found.
     */
    public IPassService getPass(@NonNull Context context) throws RemoteException {
        try {
            start(context);
        } catch (PassUnsupportedException e) {
            sdkLog.e(TAG, e.getMessage());
        }

        return mIPassService;
    }

    /**
     * A supported device whose service cannot be started or reached still throws
     * DEVICE_NOT_SUPPORTED.
     */
    public void start(@NonNull Context context) throws PassUnsupportedException {
        checkSamsungPassSupported(context);

        if (ensureServiceConnected(context, true) == false) {
            sdkLog.e(TAG, "start : ensureServiceConnected failed");
            throw new PassUnsupportedException(PassUnsupportedException.DEVICE_NOT_SUPPORTED);
        }
    }

    /**
     * Synchronized so that concurrent starts do not both start the service and poll for it. If the
     * cached or freshly looked-up binder answers, this returns true straight away.
     */
    private synchronized boolean ensureServiceConnected(@NonNull Context context, boolean waitService) throws SecurityException {
        if (mIPassService == null) {
            mIPassService = getPassService();
        }

        boolean returnValue = true;
        if (isPassServiceAlive() == false) {
            if (startPassService(context) == false) {
                sdkLog.e(TAG, "startPassService failed");
                returnValue = false;
            } else if ((waitService == true) && (waitForService() == false)) {
                sdkLog.e(TAG, "waitForService failed");
                returnValue = false;
            } else {
                sdkLog.v(TAG, "ensureServiceConnected succeeded");
                mIsServiceConnected = true;
            }
        }

        return returnValue;
    }

    private boolean startPassService(@NonNull Context context) throws SecurityException {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(PASS_SERVICE_PACKAGE, PASS_SERVICE_CLASS);
        intent.setComponent(componentName);
        intent.setAction(PASS_SERVICE_ACTION);

        sdkLog.v(TAG, "Start Pass Service");
        // startService returns null when the component cannot be found; a SecurityException is
        // passed on to the caller.
        ComponentName name = context.startService(intent);
        if (name == null) {
            sdkLog.e(TAG, "Failed to startService");
            return false;
        }

        sdkLog.v(TAG, "startPassService Done");
        return true;
    }

    // Looks up the binder through the hidden ServiceManager; non-owner users get a "_<userId>" suffix
    private IPassService getPassService() {
        try {
            IPassService service = null;

            // The lookup is done by reflection, and any exception on the way, including a missing
            // class or method, makes this return null.
            Class sm = Class.forName("android.os.ServiceManager");
            Class[] cargs = new Class[1];
            cargs[0] = String.class;
            Method method = sm.getMethod("getService", cargs);

            String register = PASS_SERVICE_NAME;

            // An Android uid is userId * 100000 + appId, so uid 1010123 gives user 10 and the name
            // "com.samsung.android.pass.IPassService_10"; user 0 keeps the bare name.
            int myUserId = android.os.Process.myUid() /100000;
            sdkLog.i(TAG, "personaId : " + myUserId);
            if (myUserId != 0) {
                register += "_" + myUserId;
            }

            sdkLog.d(TAG, "[Service Name]" + register);

            // getService is static, so the receiver passed to invoke is ignored.
            IBinder binder = (IBinder) method.invoke(this, register);
            service = IPassService.Stub.asInterface(binder);

            return service;
        } catch (Exception e) {
            sdkLog.e(TAG, "getPassService failed");
            return null;
        }
    }

    /**
     * Checks the binder with getPassVersion. Only a DeadObjectException counts as dead; any other
     * RemoteException still counts as alive, and a null binder gives false.
     */
    private boolean isPassServiceAlive() {
        boolean returnValue = false;
        if (mIPassService != null) {
            try {
                mIPassService.getPassVersion();
                sdkLog.v(TAG, "PassService is alive");
                returnValue = true;
            } catch (RemoteException e) {
                if (e instanceof DeadObjectException) {
                    sdkLog.v(TAG, "isPassServiceAlive : PassService died");
                } else {
                    sdkLog.v(TAG, "PassService is alive");
                    returnValue = true;
                }
            }
        }

        return returnValue;
    }

    /**
     * Looks up the binder again about every 100 ms until 2000 ms have passed since the start. If
     * linkToDeath or initialize fails, the failure is logged and the method still returns true
     * once a binder is found.
     */
    private boolean waitForService() {
        boolean returnValue = false;
        int sWaitInMillis = 2000;
        final long startMillis = SystemClock.elapsedRealtime();
        final long endMillis = startMillis + sWaitInMillis;
        while (true) {
            synchronized (mWaitLock) {
                mIPassService = getPassService();
                if (mIPassService != null) {
                    sdkLog.v(TAG, "waitForService : Pass Service started");
                    try {
                        mIPassService.asBinder().linkToDeath(this, 0);
                    } catch (RemoteException e) {
                        sdkLog.e(TAG, "linkToDeath failed");
                    } catch (NullPointerException e) {
                        sdkLog.e(TAG, "NullPointerException");
                    }
                    try {
                        mIPassService.initialize();
                    } catch (RemoteException e) {
                        sdkLog.e(TAG, "initialize failed");
                    }
                    returnValue = true;
                    break;
                }
                if (SystemClock.elapsedRealtime() < endMillis) {
                    try {
                        sdkLog.v(TAG, "try to timed wait");
                        // An interrupt is swallowed and the loop keeps going until the deadline.
                        mWaitLock.wait(100);
                    } catch (InterruptedException e) {
                    }
                } else {
                    sdkLog.e(TAG, "waitForService : timeout");
                    break;
                }
            }
        }

        return returnValue;
    }

    /**
     * The holder class is initialized lazily and thread-safely by the JVM on the first call, which
     * creates the single instance.
     */
    public static PassConnector getInstance() {
        return OperationsHolder.INSTANCE;
    }

    @Override
    public void binderDied() {
        mIsServiceConnected = false;
        mIPassService = null;
        sdkLog.w(TAG, "binderDied : Pass Service died");
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if (mIsServiceConnected) {
            mIsServiceConnected = false;
        }
    }

    /**
     * Connects first; the caller's recipient is linked only when a binder exists, and any failure
     * is only logged.
     */
    public void addDeathRecipient(@NonNull Context context, IBinder.DeathRecipient deathRecipient) {
        sdkLog.v(TAG, "addDeathRecipient");
        try {
            start(context);
        } catch (PassUnsupportedException e) {
            sdkLog.e(TAG, "PassUnsupportedException(" + e.getMessage() + ")");
        }

        if (mIPassService != null) {
            try {
                mIPassService.asBinder().linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                sdkLog.e(TAG, "linkToDeath failed");
            } catch (NullPointerException e) {
                sdkLog.e(TAG, "NullPointerException");
            }
        }
    }

    public void removeDeathRecipient(IBinder.DeathRecipient deathRecipient) {
        sdkLog.v(TAG, "removeDeathRecipient");
        try {
            // Any exception here, including one from a null binder, is caught and only logged.
            mIPassService.asBinder().unlinkToDeath(deathRecipient, 0);
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    private static class OperationsHolder {
        private static final PassConnector INSTANCE = new PassConnector();
    }
}
