/*
 * Stand-in for the Samsung Pass SDK's CmpRevokeCertListener (com.samsung.android.authfw.pass.sdk.listener), which no
 * registry serves; written from the SDK code that calls it.
 */
package com.samsung.android.authfw.pass.sdk.listener;

import com.samsung.android.authfw.pass.common.args.AuthenticateResult;

/**
 * Receives the result of a certificate revocation; result carries the additional data, if any.
 */
public interface CmpRevokeCertListener {
    void onFinished(int errCode, AuthenticateResult result);
}
