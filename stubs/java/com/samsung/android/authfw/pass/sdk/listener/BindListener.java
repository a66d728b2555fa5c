/*
 * Stand-in for the Samsung Pass SDK's BindListener (com.samsung.android.authfw.pass.sdk.listener), which no
 * registry serves; written from the SDK code that calls it.
 */
package com.samsung.android.authfw.pass.sdk.listener;

import com.samsung.android.authfw.pass.common.args.AuthenticateResult;

/**
 * Receives the result of binding a service account; result is null unless errCode is 0.
 */
public interface BindListener {
    void onFinished(int errCode, AuthenticateResult result);
}
