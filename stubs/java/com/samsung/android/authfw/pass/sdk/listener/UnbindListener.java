/*
 * Stand-in for the Samsung Pass SDK's UnbindListener (com.samsung.android.authfw.pass.sdk.listener), which no
 * registry serves; written from the SDK code that calls it.
 */
package com.samsung.android.authfw.pass.sdk.listener;

import com.samsung.android.authfw.pass.common.args.AuthenticateResult;

/**
 * Receives the result of unbinding a service account; result is null unless errCode is 0.
 */
public interface UnbindListener {
    void onFinished(int errCode, AuthenticateResult result);
}
