/*
 * Decides on each resume where the app goes next, using the token held by the User singleton. With
 * a token, it starts two calls that run side by side: a background save of the Parse installation,
 * and a REST check of the token. The token check opens either the home feed or the sign-in
 * chooser. If the installation save succeeds, a second REST call links the installation to the
 * user, and every outcome of that chain finishes the activity. Without a token, the sign-in
 * chooser opens and the activity finishes at once.
 */
package com.synodex.klink.mainNavigation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.homeFeed.HomeFeedActivity;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.InstallationJson;
import com.synodex.klink.rest.jsonObjects.UserJson;
import com.synodex.klink.rest.restServices.UserService;
import com.synodex.klink.signInFlow.ChooseSignLogActivity;
import com.synodex.klink.userData.User;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;

import retrofit.client.Response;

public class StartActivity extends BaseActivity {

    /**
     * Runs after the Parse installation save. Only when the save succeeds is the installation
     * linked to the current user through the REST API. A failed save finishes this activity, as
     * the linking callback does.
     */
    SaveCallback installationCallback = new SaveCallback() {
        @Override
        public void done(ParseException e) {
            if (e == null) {
                String installation_id = ParseInstallation.getCurrentInstallation().getObjectId();
                try {
                    JsonObject userObject = new JsonObject();
                    // These three properties form a Parse pointer to the _User row whose objectId
                    // is the current user's id.
                    userObject.addProperty("__type", "Pointer");
                    userObject.addProperty("className", "_User");
                    userObject.addProperty("objectId", User.getUser().getUserID());
                    JsonObject installation = new JsonObject();
                    installation.add("user", userObject);
                    // The pointer is sent under the key "user" for this installation's objectId,
                    // with the result handled by installationSaveCallback.
                    RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken())
                            .create(UserService.class).setInstallationUser(
                            installation_id, installation, installationSaveCallback);
                } catch (Exception jse) {
                    // An exception here is logged and, as a failed link does, finishes the
                    // activity.
                    Log.e("com.klink", "Trying to update the installation object failed.");
                    jse.printStackTrace();
                    finish();
                }
            } else {
                finish();
            }
        }
    };


    /**
     * On success the user's data is loaded before the home feed opens. On failure a toast shows
     * and the sign-in chooser opens. This activity is finished by installationCallback or
     * installationSaveCallback, not here.
     */
    RetrofitCallback<UserJson> callback = new RetrofitCallback<UserJson>() {
        @Override
        public void failure(ErrorJson restError) {
            Toast.makeText(StartActivity.this, "Token validation error", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(StartActivity.this, ChooseSignLogActivity.class));
        }

        @Override
        public void success(UserJson userJson, Response response) {
            User.getUser().setUserFromJson(userJson);
            startActivity(new Intent(StartActivity.this, HomeFeedActivity.class));
        }
    };

    /**
     * Ends the installation chain. Success and failure both finish the activity, and failure also
     * logs the server's error message.
     */
    RetrofitCallback<InstallationJson> installationSaveCallback = new RetrofitCallback<InstallationJson>() {
        @Override
        public void failure(ErrorJson restError) {
            Log.e("com.klink", restError.getErrorMessage());
            finish();
        }

        @Override
        public void success(InstallationJson installationJson, Response response) {
            Log.d("com.klink", "Successfully updated installation");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it already exists when BaseActivity's
        // onCreate runs.
        setContentView(R.layout.activity_start_activity);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not just the first, so each return to this activity repeats
        // the token check and both requests.
        loadNextActivity();
    }

    private void loadNextActivity() {
        // The null check comes first so that isEmpty is never called on a null token; an empty
        // string counts as signed out.
        if (User.getUser().getUserToken() != null && !User.getUser().getUserToken().isEmpty()) {
            // The installation save and the token check are not ordered, and either may finish
            // first. Navigation comes from the token check, while only the installation chain
            // finishes this activity.
            ParseInstallation.getCurrentInstallation().saveInBackground(installationCallback);
            RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken())
                    .create(UserService.class).validateUser(callback);
        } else {
            // With no token, nothing is sent, and the sign-in chooser replaces this activity
            // straight away.
            startActivity(new Intent(this, ChooseSignLogActivity.class));
            finish();
        }
    }
}
