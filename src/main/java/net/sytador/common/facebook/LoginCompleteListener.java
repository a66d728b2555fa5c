/*
 * Callback that receives a user's profile fields once a login completes.
 */
package net.sytador.common.facebook;

public interface LoginCompleteListener {
    void onLoginComplete(String userId, String mail, String name, String nickName, String pictureURL, String type);
}
