/*
 * Settings menu that routes taps to the edit-profile, account, notification and terms screens, and
 * handles logout. The generated injector attaches the click handlers when onCreate calls
 * ButterKnife.inject, so the layout must be set first. Every screen except logout is simply
 * started on top of this one.
 */
package com.synodex.klink.settings;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.eventBus.BusDriver;
import com.synodex.klink.eventBus.LogoutEvent;
import com.synodex.klink.mainNavigation.StartActivity;
import com.synodex.klink.signInFlow.TermsActivity;
import com.synodex.klink.userData.User;

public class SettingsActivity extends BaseActivity {

    @Override  protected void onCreate (Bundle savedInstanceState){
        setContentView(R.layout.activity_settings);
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);
    }

    @Override  protected void onResume(){
        super.onResume();
        // Highlights the profile entry in the shared navigation each time the screen comes back.
        setButtonColors(NavView.PROFILE);
    }


    @OnClick (R.id.edit_profile) void editProfile(){
        startActivity(new Intent(this, EditProfileActivity.class));
    }


    /**
     * Clears the stored user and announces the logout on the event bus before opening the start
     * screen. finish then removes this screen so Back cannot return to settings.
     */
    @OnClick (R.id.log_out_button) void logout(){
        User.getUser().clearUser();
        BusDriver.getBus().post(new LogoutEvent());
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }


    @OnClick(R.id.terms_of_service) void terms(){
        startActivity(new Intent(this, TermsActivity.class));
    }


    @OnClick (R.id.account_settings) void accountSettings(){
        startActivity(new Intent(this, AccountSettingsActivity.class));
    }


    @OnClick (R.id.notification_settings) void notificationSettings(){
        startActivity(new Intent(this, NotificationSettingsActivity.class));
    }


}
