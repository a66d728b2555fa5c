/*
 * Signs the user in with the Facebook SDK and fetches their profile. The constructor creates a
 * callback manager and registers a login callback with the LoginManager, so it must run before
 * login(). login() asks for the public_profile and email permissions. The result returns only
 * through onActivityResult, which feeds the callback manager. On success, a Graph "me" request
 * fetches the profile fields, joins the business ids with commas and passes everything to the
 * listener. A cancel does nothing, and an error only prints its stack trace.
 */
package net.sytador.common.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Sign-in with Facebook for the web pages: after the user signs in, the profile (id, email, name,
 * gender and the user's ids in the other apps of the same business) goes to the listener. A
 * cancelled or failed sign-in reports nothing.
 * <p>
 * The screen that starts {@link #login()} hands its activity results to {@link
 * #onActivityResult(int, int, Intent)}.
 */
public class FacebookLogin {
    private final Activity mActivity;
    private final LoginCompleteListener mListener;
    /**
     * The callback manager is the only path from activity results to the registered callback; a
     * result that is not forwarded never triggers the profile request.
     */
    private final CallbackManager mCallbackManager;

    public FacebookLogin(Activity activity, LoginCompleteListener listener) {
        mActivity = activity;
        mListener = listener;
        mCallbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                requestProfile(loginResult);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }
        });
    }

    public void login() {
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * The screen must call this from its own onActivityResult with the arguments unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void requestProfile(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // With no JSON object, for example when the request failed, the listener is never
                // called.
                if (object == null) {
                    return;
                }

                StringBuilder bsUids = new StringBuilder();
                JSONObject idsForBusiness = object.optJSONObject("ids_for_business");
                // If ids_for_business or its data array is missing, the opt calls yield null, so
                // the listener gets an empty string.
                JSONArray ids = idsForBusiness != null ? idsForBusiness.optJSONArray("data") : null;
                if (ids != null) {
                    for (int i = 0; i < ids.length(); i++) {
                        JSONObject id = ids.optJSONObject(i);
                        if (id != null) {
                            // A comma goes only between entries: two entries with ids x and y give
                            // "x,y". Entries that are not objects are skipped.
                            if (bsUids.length() > 0) {
                                bsUids.append(',');
                            }
                            bsUids.append(id.optString("id"));
                        }
                    }
                }

                // optString returns "" for a missing field, so the listener gets empty strings,
                // not null. This happens, for instance, when no email came back.
                mListener.onLoginComplete(object.optString("id"), object.optString("email"), object.optString("name"),
                        object.optString("gender"), bsUids.toString());
            }
        });

        Bundle parameters = new Bundle();
        // These are the fields the callback reads; a field removed here reaches the listener as an
        // empty string.
        parameters.putString("fields", "id,email,name,gender,ids_for_business");
        request.setParameters(parameters);
        // The request runs asynchronously, so the listener is called later, after login's result
        // has been handled.
        request.executeAsync();
    }

    public interface LoginCompleteListener {
        void onLoginComplete(String userId, String userEmail, String userName, String userGender, String bsUids);
    }
}
