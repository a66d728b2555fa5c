/*
 * Stand-in for the Samsung Pass SDK's AuthenticateListener (com.samsung.android.authfw.pass.sdk.listener), which no
 * registry serves; written from the SDK code that calls it.
 */
package com.samsung.android.authfw.pass.sdk.listener;

import com.samsung.android.authfw.pass.common.args.AuthenticateResult;

/**
 * Receives the result of an authentication; result is null unless errCode is 0.
 */
public interface AuthenticateListener {
    void onFinished(int errCode, AuthenticateResult result);
}
