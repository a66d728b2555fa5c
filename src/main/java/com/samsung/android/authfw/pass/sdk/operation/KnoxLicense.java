/*
 * Activates two enterprise licenses one after the other, then asks the Pass service to activate
 * its own license. activation registers a receiver for the ELM status broadcast and starts ELM
 * activation. When that broadcast arrives, the receiver unregisters itself and klmActivation
 * repeats the pattern for KLM. On the KLM status broadcast, activateLicense hands the caller's
 * listener to the service through an ActivateLicenseCallback. The status and error code of each
 * broadcast are only logged, so a failed ELM or KLM activation does not stop the chain.
 */
package com.samsung.android.authfw.pass.sdk.operation;

import android.app.enterprise.license.EnterpriseLicenseManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.android.authfw.pass.sdk.callback.ActivateLicenseCallback;
import com.samsung.android.authfw.pass.sdk.listener.ActivateLicenseListener;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassListener;
import com.samsung.android.pass.IPassService;
import com.sec.enterprise.knox.license.KnoxEnterpriseLicenseManager;

/**
  * @brief The KnoxLicense class
  * @details This class provides the KNOX License functions. (e.g.,ELM/KLM activation).
  */
public class KnoxLicense {
    private static final String TAG = KnoxLicense.class.getSimpleName();

    /**
     * Both keys are fixed at construction and passed as they are to the matching activateLicense
     * calls.
     */
    private final String mElmKey;
    private final String mKlmKey;

    private Context mContext = null;
    /**
     * Receivers are kept in fields so onReceive can later unregister the very instance that was
     * registered.
     */
    private BroadcastReceiver mElmReceiver = null;
    private BroadcastReceiver mKlmReceiver = null;
    private ActivateLicenseListener mActivateLicenseListener;

    /**
     * The constructor
     */
    public KnoxLicense(Context context, String klmKey, String elmKey, ActivateLicenseListener licenseListener) {
        mContext = context;
        mKlmKey = klmKey;
        mElmKey = elmKey;
        mActivateLicenseListener = licenseListener;
    }

    /**
     * Activate License
     */
    public void activation() {
        sdkLog.i(TAG, mContext.getPackageName() + " : Knox-Pass License activated");
        elmActivation();
    }

    private void elmActivation() {
        EnterpriseLicenseManager elm = EnterpriseLicenseManager.getInstance(mContext);
        IntentFilter elmFilter = new IntentFilter("edm.intent.action.license.status");
        mElmReceiver = getBroadCastReceiver();
        // The receiver is registered before the activation request, so it already exists when the
        // status broadcast is sent.
        mContext.registerReceiver(mElmReceiver, elmFilter);
        elm.activateLicense(mElmKey, mContext.getPackageName());
    }

    private void klmActivation() {
        KnoxEnterpriseLicenseManager klm = KnoxEnterpriseLicenseManager.getInstance(mContext);
        IntentFilter klmFilter = new IntentFilter("edm.intent.action.knox_license.status");
        mKlmReceiver = getBroadCastReceiver();
        mContext.registerReceiver(mKlmReceiver, klmFilter);
        klm.activateLicense(mKlmKey, mContext.getPackageName());
    }

    // ELM result triggers KLM activation; KLM result triggers the Pass license activation
    private BroadcastReceiver getBroadCastReceiver() {
        // Both receivers come from this factory and branch on the action. Each instance is
        // registered for one filter only, so in practice each handles one of the two branches.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String status;
                int err;
                int result_type;

                sdkLog.d(TAG, "Intent : " + intent.getAction());
                if (intent.getAction().equals("edm.intent.action.knox_license.status")) {
                    Bundle bundle = intent.getExtras();
                    status = (String) bundle.get("edm.intent.extra.knox_license.status");
                    // Extras that are absent read as -1 through the getInt default; these values
                    // are logged and never checked.
                    err = bundle.getInt("edm.intent.extra.knox_license.errorcode", -1);
                    result_type = bundle.getInt("edm.intent.extra.knox_license.result_type", -1);
                    sdkLog.w(TAG, "KLM Activation Result[status : " + status + " ][err : " + err + " ][result_type : " + result_type + " ]");
                    // Unregistering here makes each receiver act on a single status broadcast, so
                    // the Pass activation step is triggered once per KLM result.
                    mContext.unregisterReceiver(mKlmReceiver);
                    activateLicense();
                } else if (intent.getAction().equals("edm.intent.action.license.status")) {
                    Bundle bundle = intent.getExtras();
                    status = (String) bundle.get("edm.intent.extra.license.status");
                    err = bundle.getInt("edm.intent.extra.license.errorcode", -1);
                    result_type = bundle.getInt("edm.intent.extra.license.result_type", -1);
                    sdkLog.w(TAG, "ELM Activation Result[status : " + status + " ][err : " + err + " ][result_type : " + result_type + " ]");
                    mContext.unregisterReceiver(mElmReceiver);
                    klmActivation();
                }
            }
        };
        return receiver;
    }

    private void activateLicense() {
        // The same value 6 is given to both the callback and the service call; the service reports
        // its result to the caller's listener through this callback.
        IPassListener iPassListener = new ActivateLicenseCallback(mContext, 6, mActivateLicenseListener);

        try {
            // getPass first checks the device and connects to the service if needed; a
            // RemoteException from the binder call is only logged here.
            IPassService iPassService = PassConnector.getInstance().getPass(mContext);
            iPassService.activateLicense(6, iPassListener);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }
}
