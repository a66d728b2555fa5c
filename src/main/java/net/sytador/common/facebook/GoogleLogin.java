package net.sytador.common.facebook;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Sign-in with Google; the app only signs the Google account out when the user logs out.
 */
public class GoogleLogin {
    private final Context mContext;

    public GoogleLogin(Context context) {
        mContext = context;
    }

    public void signOut() {
        // Gets the client with the default sign-in options. signOut returns a Task whose result is
        // not checked, so a failed sign-out goes unnoticed.
        GoogleSignIn.getClient(mContext, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }
}
