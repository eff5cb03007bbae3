/*
 * Edits the user's Snapchat, Instagram, Twitter and Vine handles. onResume fills the four fields
 * from the cached User each time the screen shows. update sends all four fields as one profile
 * change, hiding the update label behind a spinner until the callback. On success the cached User
 * is replaced from the response, so the next onResume shows what the server returned.
 */
package com.synodex.klink.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class SocialEditActivity extends BaseActivity {

    @InjectView(R.id.snapchat_text)
    EditText snapchat;
    @InjectView(R.id.instagram_text)
    EditText instagram;
    @InjectView(R.id.twitter_text)
    EditText twitter;
    @InjectView(R.id.vine_text)
    EditText vine;
    @InjectView(R.id.mini_progress)
    ProgressBar progressBar;
    @InjectView(R.id.update_text)
    TextView updateText;

    public static final String PUBLIC_KEY =
            "TaP/iMoRc48KEknOnK3FLOZsstY0txZ9hTCNdGFowqcGSbDSDS2YslhCAg4+FjhB76ctMOnuVh7pQW6JNQnWddL+K9nFQIDAQAB";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_social_edit);
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        setButtonColors(NavView.PROFILE);
        // Refilling on every resume means unsaved edits are replaced by the cached values when the
        // user leaves and comes back.
        snapchat.setText(User.getUser().getSnapchat());
        instagram.setText(User.getUser().getInsta());
        twitter.setText(User.getUser().getTwitter());
        vine.setText(User.getUser().getVine());
    }

    @OnClick(R.id.update) void update() {
        // Swapping the label for the spinner is undone in both callbacks, so either outcome
        // restores the label.
        updateText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // All four handles are always sent; an empty field goes as "" rather than being left out.
        JsonObject changes = new JsonObject();
        changes.addProperty("instagram", instagram.getText().toString());
        changes.addProperty("snapchat", snapchat.getText().toString());
        changes.addProperty("twitter", twitter.getText().toString());
        changes.addProperty("vine", vine.getText().toString());

        UserService userService = RestAdapterHelper.validateTokenAdapter(
                User.getUser().getUserToken()).create(UserService.class);
        userService.updateProfile(changes, new RetrofitCallback<UserJsonResult>() {
            @Override
            public void failure(ErrorJson restError) {
                // Failure only restores the label; no message is shown, and the fields keep the
                // user's edited text.
                updateText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void success(UserJsonResult userJson, Response response) {
                // The cached user is overwritten from the server's copy, so later screens and
                // resumes read the saved values.
                User.getUser().setUserFromJson(userJson.result);
                updateText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

}
