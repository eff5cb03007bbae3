package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Facebook Login: no Facebook screen or network call. logIn signs in one configured
 * stand-in account at once and hands back its access token and its profile JSON (id, name,
 * email, birthday as MM/dd/yyyy). The account comes from the Java system properties
 * klink.facebook.id, klink.facebook.name, klink.facebook.email and klink.facebook.birthday, each
 * with a plain default.
 */
public class LoginManager {

    /**
     * A stand-in token lasts 60 days, as a Facebook user token does.
     */
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    private static final LoginManager instance = new LoginManager();

    public interface LoginCallback {
        /**
         * @param accessToken token of the signed-in account
         * @param profile     the account's profile: id, name, email and birthday
         */
        void onLoggedIn(AccessToken accessToken, JSONObject profile);
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Signs in the stand-in account and calls back on the calling thread before returning.
     */
    public void logIn(LoginCallback callback) {
        String id = System.getProperty("klink.facebook.id", "100000000000001");
        JSONObject profile = new JSONObject();
        try {
            profile.put("id", id);
            profile.put("name", System.getProperty("klink.facebook.name", "Sam Taylor"));
            profile.put("email", System.getProperty("klink.facebook.email", "sam.taylor@example.com"));
            profile.put("birthday", System.getProperty("klink.facebook.birthday", "04/15/1990"));
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number, neither of which occurs here.
        }
        AccessToken accessToken = new AccessToken("stand-in-token-" + id, id,
                new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
        callback.onLoggedIn(accessToken, profile);
    }
}
