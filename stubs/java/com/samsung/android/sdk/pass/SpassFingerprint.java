/*
 * Stand-in for the Samsung Pass (fingerprint) SDK's sensor access
 * (com.samsung.android.sdk.pass.SpassFingerprint), which no registry serves; written from its
 * caller (FingerPrint). This machine is a device without Samsung's fingerprint service, so an
 * identification can never start.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

/**
 * Fingerprint identification. Without the device's fingerprint service no identification starts:
 * both start calls throw SpassInvalidStateException, so no listener event ever arrives.
 */
public class SpassFingerprint {

    public SpassFingerprint(Context context) {
    }

    /**
     * Events of one identification: onReady and onStarted as the sensor gets going, onFinished
     * with the outcome, onCompleted once the identification is over.
     */
    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public void startIdentify(IdentifyListener listener) throws SpassInvalidStateException {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        throw new SpassInvalidStateException("identify is not available: no fingerprint service on this device");
    }

    public void startIdentifyWithDialog(Context context, IdentifyListener listener, boolean enablePassword) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        throw new SpassInvalidStateException("identify is not available: no fingerprint service on this device");
    }

    /**
     * Nothing can be running here, so there is nothing to cancel.
     */
    public void cancelIdentify() {
    }

    /**
     * The guide text comes from a poor-quality scan; without any scan there is none.
     */
    public String getGuideForPoorQuality() {
        return null;
    }
}
