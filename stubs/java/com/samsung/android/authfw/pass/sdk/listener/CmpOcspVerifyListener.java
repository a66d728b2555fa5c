/*
 * Stand-in for the Samsung Pass SDK's CmpOcspVerifyListener (com.samsung.android.authfw.pass.sdk.listener), which no
 * registry serves; written from the SDK code that calls it.
 */
package com.samsung.android.authfw.pass.sdk.listener;

/**
 * Receives the result of an OCSP verification.
 */
public interface CmpOcspVerifyListener {
    void onFinished(int errCode);
}
