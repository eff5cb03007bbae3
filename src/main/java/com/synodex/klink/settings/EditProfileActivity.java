/*
 * Shows the shared User's profile fields in editable boxes and sends edits to the server. onResume
 * refills the boxes from User each time the screen comes back. update copies the boxes into User
 * and posts them, then either takes the server's copy or puts the old values back. social opens
 * SocialEditActivity.
 */
package com.synodex.klink.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.UserJsonResult;
import com.synodex.klink.rest.restServices.UserService;
import com.synodex.klink.userData.User;

import retrofit.client.Response;

public class EditProfileActivity extends BaseActivity {

    @InjectView(R.id.firstname_text)
    EditText firstname;
    @InjectView(R.id.lastname_text)
    EditText lastname;
    @InjectView(R.id.username_text)
    EditText username;
    @InjectView(R.id.location_text)
    EditText location;
    @InjectView(R.id.bio_text)
    EditText bioText;
    @InjectView(R.id.mini_progress)
    ProgressBar progressBar;
    @InjectView(R.id.update_text)
    TextView updateText;
    @InjectView(R.id.school_text)
    EditText school;
    @InjectView(R.id.website_text)
    EditText website;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the base activity works with this screen's
        // layout. ButterKnife.inject binds the fields that onResume fills.
        setContentView(R.layout.activity_edit_profile);
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setButtonColors(BaseActivity.NavView.PROFILE);
        // Filling the boxes here rather than in onCreate also runs on return from
        // SocialEditActivity, and it replaces any text typed before leaving.
        firstname.setText(User.getUser().getFirstName());
        lastname.setText(User.getUser().getLastName());
        username.setText(User.getUser().getUserName());
        location.setText(User.getUser().getLocation());
        bioText.setText(User.getUser().getBio());
        school.setText(User.getUser().getSchool());
        website.setText(User.getUser().getWebsite());
    }


    @OnClick(R.id.update)
    void update() {
        // First name, last name and username must all be non-empty. If any is blank, the tap does
        // nothing and shows no message.
        if (!firstname.getText().toString().isEmpty() && !lastname.getText().toString().isEmpty() && !username.getText().toString().isEmpty()) {
            updateText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // The local User takes the new values before the request is sent. On failure, the
            // stored values kept here are put back, so the local copy matches the server.
            final String[] stored = {User.getUser().getFirstName(), User.getUser().getLastName(), User.getUser().getUserName(),
                    User.getUser().getBio(), User.getUser().getLocation(), User.getUser().getSchool(), User.getUser().getWebsite()};
            User.getUser().setFirstName(firstname.getText().toString());
            User.getUser().setLastName(lastname.getText().toString());
            User.getUser().setUserName(username.getText().toString());
            User.getUser().setBio(bioText.getText().toString());
            User.getUser().setLocation(location.getText().toString());
            User.getUser().setSchool(school.getText().toString());
            User.getUser().setWebsite(website.getText().toString());
            // The JSON is read back from User after the setters, so it sends the new values in the
            // same seven fields that stored saved.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("firstName", User.getUser().getFirstName());
            jsonObject.addProperty("lastName", User.getUser().getLastName());
            jsonObject.addProperty("username", User.getUser().getUserName());
            jsonObject.addProperty("bio", User.getUser().getBio());
            jsonObject.addProperty("location", User.getUser().getLocation());
            jsonObject.addProperty("school", User.getUser().getSchool());
            jsonObject.addProperty("website", User.getUser().getWebsite());
            // The request carries the user's token. On success the whole local User is replaced by
            // the server's result, so any value the server altered shows on the next onResume.
            RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(UserService.class).updateProfile(jsonObject, new RetrofitCallback<UserJsonResult>() {
                @Override
                public void success(UserJsonResult userJson, Response response) {
                    User.getUser().setUserFromJson(userJson.result);
                    updateText.setVisibility(View.VISIBLE);
                    // Success shows no toast; only the label and progress bar change back.
                    progressBar.setVisibility(View.GONE);
                }

                // A failure restores the button and the stored values, and says why; the fields
                // keep the edits.
                @Override
                public void failure(ErrorJson restError) {
                    updateText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // The indices follow the order stored was filled in: first name, last name,
                    // username, bio, location, school, website. A new field must take the same
                    // slot in both the array and this restore.
                    User.getUser().setFirstName(stored[0]);
                    User.getUser().setLastName(stored[1]);
                    User.getUser().setUserName(stored[2]);
                    User.getUser().setBio(stored[3]);
                    User.getUser().setLocation(stored[4]);
                    User.getUser().setSchool(stored[5]);
                    User.getUser().setWebsite(stored[6]);
                    Toast.makeText(EditProfileActivity.this, getResources().getString(R.string.error_updating_settings) + " " + restError.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @OnClick(R.id.social)
    void social() {
        // When SocialEditActivity closes, onResume refills the boxes from User.
        startActivity(new Intent(EditProfileActivity.this, SocialEditActivity.class));
    }
}
