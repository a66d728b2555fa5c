/*
 * Stand-in for the Samsung Pay SDK's status callback (com.samsung.android.sdk.samsungpay.v2.StatusListener),
 * which no registry serves; written from its caller (SamsungPayManager).
 */
package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;

/**
 * Answer to a Samsung Pay status request: onSuccess with the wallet status (2 ready, 1 ready but
 * needing an update, 0 not supported) or onFail with an error code.
 */
public interface StatusListener {
    void onSuccess(int status, Bundle bundle);

    void onFail(int errorCode, Bundle errorData);
}
