/*
 * Stand-in for Google Sign-In of Google Play Services (com.google.android.gms.auth.api.signin),
 * which no registry serves here; written from its caller (net.sytador.common.facebook.GoogleLogin).
 * This machine has no Google account: nobody is signed in, so signing out leaves nothing to undo.
 */
package com.google.android.gms.auth.api.signin;

/**
 * The app's Google Sign-In client.
 */
public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    /**
     * Signs the account out of the app; with nobody signed in there is nothing to do.
     */
    public void signOut() {
    }
}
