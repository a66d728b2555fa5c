/*
 * Stand-in for Google Sign-In of Google Play Services (com.google.android.gms.auth.api.signin),
 * which no registry serves here; written from its caller (net.sytador.common.facebook.GoogleLogin).
 * This machine has no Google account: nobody is signed in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

/**
 * Entry point of Google Sign-In.
 */
public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    /**
     * @return the sign-in client of the app for the given options
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        // Both arguments are ignored here; Google's client is built from the context and options.
        return new GoogleSignInClient();
    }
}
