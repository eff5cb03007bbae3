/*
 * Shows the user's notification preferences as five switches and sends every change to the server.
 * onCreate sets the layout, binds the switches and requests the current settings with the stored
 * user token. The success callback sets each switch to the inverse of its server "ignore" flag and
 * only then attaches the one shared change listener. Any toggle rebuilds the full notifications
 * object from all five switches and sends it, so each update carries every flag, not just the
 * changed one. Failures in both requests are only logged.
 */
package com.synodex.klink.settings;

import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.NotificationSettingsJson;
import com.synodex.klink.rest.jsonObjects.SettingsResult;
import com.synodex.klink.rest.restServices.UserService;
import com.synodex.klink.userData.User;

import retrofit.client.Response;

public class NotificationSettingsActivity extends BaseActivity {

    @InjectView(R.id.like_notifications_switch)
    Switch likeSwitch;
    @InjectView(R.id.comment_notifications_switch)
    Switch commentSwitch;
    @InjectView(R.id.reklink_notifications_switch)
    Switch reklinkSwitch;
    @InjectView(R.id.follower_notifications_switch)
    Switch followerSwitch;
    @InjectView(R.id.mention_notifications_switch)
    Switch mentionSwitch;

    @Override protected void onCreate (Bundle savedInstanceState){
        setContentView(R.layout.activity_notification_settings);
        super.onCreate(savedInstanceState);
        // Binding needs the layout set above; the switch fields stay null until this runs.
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);

        // An empty JSON object is the request body for reading the settings.
        JsonObject object = new JsonObject();
        UserService userService = RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(UserService.class);
        userService.getMySettings(object, callback);
    }


    @Override protected void onResume(){
        super.onResume();
        setButtonColors(NavView.PROFILE);
    }


    /**
     * Created with the activity, before onCreate, but it touches the switches only when the
     * response arrives, by which point they are bound.
     */
    RetrofitCallback<SettingsResult> callback = new RetrofitCallback<SettingsResult>() {
        @Override
        public void success (SettingsResult settingsResult, Response response){
            NotificationSettingsJson notificationSettings =
                    settingsResult.result.settings.notifications;

            // The server stores opt-outs while a switch shows opt-in: ignoreLikes true gives an
            // unchecked like switch, and false gives a checked one.
            likeSwitch.setChecked(!notificationSettings.ignoreLikes);
            commentSwitch.setChecked(!notificationSettings.ignoreComments);
            reklinkSwitch.setChecked(!notificationSettings.ignoreReklinks);
            followerSwitch.setChecked(!notificationSettings.ignoreFollows);
            mentionSwitch.setChecked(!notificationSettings.ignoreTags);

            // Listeners are attached only after the initial setChecked calls, so loading the
            // server state does not fire listeners or send it straight back as an update.
            likeSwitch.setOnCheckedChangeListener(switchListener);
            commentSwitch.setOnCheckedChangeListener(switchListener);
            reklinkSwitch.setOnCheckedChangeListener(switchListener);
            followerSwitch.setOnCheckedChangeListener(switchListener);
            mentionSwitch.setOnCheckedChangeListener(switchListener);

        }


        @Override
        public void failure (ErrorJson restError){
            // On failure no listener is attached, so the switches keep their layout defaults and
            // toggling them sends nothing.
            Log.e("com.klink", restError.getErrorMessage());
        }
    };


    /**
     * Both arguments are ignored; the listener reads all five switches, so whichever switch fired,
     * the payload reflects the whole screen.
     */
    CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged (CompoundButton compoundButton,
                                                boolean b){


            // Example: with only the like switch off, this yields ignoreLikes true and the other
            // four false.
            JsonObject settingsNotifications = new JsonObject();
            settingsNotifications.addProperty("ignoreLikes", !likeSwitch.isChecked());
            settingsNotifications.addProperty("ignoreComments", !commentSwitch.isChecked());
            settingsNotifications.addProperty("ignoreFollows", !followerSwitch.isChecked());
            settingsNotifications.addProperty("ignoreReklinks", !reklinkSwitch.isChecked());
            settingsNotifications.addProperty("ignoreTags", !mentionSwitch.isChecked());

            JsonObject settings = new JsonObject();
            settings.add("notifications", settingsNotifications);

            // The body nests as {"settings":{"notifications":{...}}}, the same path success reads
            // from settingsResult.result.settings.
            JsonObject object = new JsonObject();
            object.add("settings", settings);
            UserService userService = RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(UserService.class);
            userService.updateMySettings(object, updateCallback);

        }
    };


    RetrofitCallback<JsonObject> updateCallback = new RetrofitCallback<JsonObject>() {
        @Override
        public void success (JsonObject settingsResult, Response response){
            // Only the HTTP status is logged; the response body is not used and the switches are
            // not refreshed from it.
            Log.d("com.klink", response.getStatus() + " ");
        }


        @Override
        public void failure (ErrorJson restError){
            Log.e("com.klink", restError.getErrorMessage());
        }
    };


}
