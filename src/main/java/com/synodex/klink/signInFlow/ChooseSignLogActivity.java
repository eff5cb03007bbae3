package com.synodex.klink.signInFlow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.eventBus.BusDriver;
import com.synodex.klink.eventBus.LoginEvent;
import com.synodex.klink.userData.User;
import com.parse.ParseUser;
import com.squareup.otto.Subscribe;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import bolts.Continuation;
import bolts.Task;

import org.json.JSONObject;

/**
 * Sign-in chooser, opened when no user is stored: email sign-up, log in, or sign-up through
 * Facebook. It stays open until LoginEvent arrives, so Back from a sign-up or login screen
 * returns here.
 */
public class ChooseSignLogActivity extends BaseActivity {

    /**
     * Parse's date form, used for the token expiration date in the Facebook auth data.
     */
    private static final String PARSE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_sign_log);
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy. The LoginEvent posted after a login or
        // a completed sign-up closes this screen.
        BusDriver.getBus().register(this);

        findViewById(R.id.email_signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailSignup();
            }
        });
        findViewById(R.id.login_choice_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        findViewById(R.id.facebook_signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                facebookSignup();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusDriver.getBus().unregister(this);
    }

    /**
     * Clears the Facebook flag and id, so CompleteSigninActivity takes the email path and logs in.
     */
    void emailSignup() {
        User.getUser().attemptFacebookSignup = false;
        User.getUser().facebookObjectId = null;
        startActivity(new Intent(this, EmailSignupActivity.class));
    }

    void login() {
        startActivity(new Intent(this, SignInActivity.class));
    }

    /**
     * Facebook login first; its token then logs in to Parse in logInToParse.
     */
    void facebookSignup() {
        LoginManager.getInstance().logIn(new LoginManager.LoginCallback() {
            @Override
            public void onLoggedIn(AccessToken accessToken, JSONObject profile) {
                logInToParse(accessToken, profile);
            }
        });
    }

    /**
     * Logs in to Parse with the Facebook id and token, which creates the Parse user on first use.
     * On success the Facebook profile and the Parse user are stored and CompleteSigninActivity
     * opens on its Facebook path; on failure a toast shows and this screen stays.
     */
    private void logInToParse(AccessToken accessToken, final JSONObject facebookUser) {
        DateFormat df = new SimpleDateFormat(PARSE_DATE_FORMAT, Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        Map<String, String> authData = new HashMap<String, String>();
        authData.put("id", accessToken.getUserId());
        authData.put("access_token", accessToken.getToken());
        authData.put("expiration_date", df.format(accessToken.getExpires()));

        ParseUser.logInWithInBackground("facebook", authData).continueWith(new Continuation<ParseUser, Void>() {
            @Override
            public Void then(Task<ParseUser> task) {
                if (task.isFaulted()) {
                    Toast.makeText(ChooseSignLogActivity.this, R.string.facebook_signup_error, Toast.LENGTH_LONG).show();
                } else {
                    User.getUser().setUserFromFacebook(facebookUser, task.getResult());
                    User.getUser().attemptFacebookSignup = true;
                    startActivity(new Intent(ChooseSignLogActivity.this, CompleteSigninActivity.class));
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Posted after a login or a completed sign-up, so Back from the home feed does not return
     * here.
     */
    @Subscribe
    public void loginEvent(LoginEvent loginEvent) {
        finish();
    }
}
