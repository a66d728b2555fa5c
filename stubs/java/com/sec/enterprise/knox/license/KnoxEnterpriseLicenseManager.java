/*
 * Stand-in for Samsung's Knox licence manager (com.sec.enterprise.knox.license.KnoxEnterpriseLicenseManager,
 * a licence server client on Samsung Knox devices), which no registry serves; written from its
 * caller (KnoxLicense). A licence check always refuses: every activation is answered with a
 * "fail" status broadcast.
 */
package com.sec.enterprise.knox.license;

import android.content.Context;
import android.content.Intent;

/**
 * Activates a Knox licence key for a package. The answer comes back as the broadcast
 * "edm.intent.action.knox_license.status" with the status, error code and result type as extras.
 */
public class KnoxEnterpriseLicenseManager {
    private static final String ACTION_LICENSE_STATUS = "edm.intent.action.knox_license.status";
    private static final String EXTRA_LICENSE_STATUS = "edm.intent.extra.knox_license.status";
    private static final String EXTRA_LICENSE_ERROR_CODE = "edm.intent.extra.knox_license.errorcode";
    private static final String EXTRA_LICENSE_RESULT_TYPE = "edm.intent.extra.knox_license.result_type";
    private static final String STATUS_FAIL = "fail";
    /** The licence was refused. */
    private static final int ERROR_LICENSE_REFUSED = 1;
    /** The answer is for an activation request. */
    private static final int RESULT_TYPE_ACTIVATION = 1;

    private final Context mContext;

    private KnoxEnterpriseLicenseManager(Context context) {
        mContext = context;
    }

    public static KnoxEnterpriseLicenseManager getInstance(Context context) {
        return new KnoxEnterpriseLicenseManager(context);
    }

    /**
     * Requests activation of licenseKey for packageName; the refusal is broadcast to that package.
     */
    public void activateLicense(String licenseKey, String packageName) {
        // licenseKey is ignored here; Knox sends it to its licence server and broadcasts that
        // server's answer.
        Intent intent = new Intent(ACTION_LICENSE_STATUS);
        intent.setPackage(packageName);
        intent.putExtra(EXTRA_LICENSE_STATUS, STATUS_FAIL);
        intent.putExtra(EXTRA_LICENSE_ERROR_CODE, ERROR_LICENSE_REFUSED);
        intent.putExtra(EXTRA_LICENSE_RESULT_TYPE, RESULT_TYPE_ACTIVATION);
        mContext.sendBroadcast(intent);
    }
}
