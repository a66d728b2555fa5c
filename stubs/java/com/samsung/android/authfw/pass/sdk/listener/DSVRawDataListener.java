/*
 * Stand-in for the Samsung Pass SDK's DSVRawDataListener (com.samsung.android.authfw.pass.sdk.listener), which no
 * registry serves; written from the SDK code that calls it.
 */
package com.samsung.android.authfw.pass.sdk.listener;

import com.samsung.android.authfw.pass.common.args.DSVRawDataArgs;

/**
 * Receives the raw data of a dynamic signature input; args is null unless errCode is 0.
 */
public interface DSVRawDataListener {
    void onFinished(int errCode, DSVRawDataArgs args);
}
