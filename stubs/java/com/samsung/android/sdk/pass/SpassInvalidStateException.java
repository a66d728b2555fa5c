/*
 * Stand-in for the Samsung Pass (fingerprint) SDK's state exception
 * (com.samsung.android.sdk.pass.SpassInvalidStateException), which no registry serves; written from
 * its caller (FingerPrint).
 */
package com.samsung.android.sdk.pass;

/**
 * Thrown when a fingerprint identification cannot be started in the current state.
 */
public class SpassInvalidStateException extends IllegalStateException {
    public SpassInvalidStateException(String message) {
        super(message);
    }
}
