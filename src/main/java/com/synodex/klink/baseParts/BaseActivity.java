package com.synodex.klink.baseParts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.synodex.klink.R;
import com.synodex.klink.homeFeed.HomeFeedActivity;
import com.synodex.klink.kontentCreation.KontentImageCreateActivity;
import com.synodex.klink.message.MessageActivity;
import com.synodex.klink.profile.ProfileActivity;
import com.synodex.klink.search.SearchActivity;

/**
 * Universal base makes it easier to extend baseActivity and have things like view injection ready once onCreate has run
 */

public class BaseActivity extends Activity {

    /**
     * CAMERA has no case in setButtonColors, so passing it leaves every icon grey.
     */
    public enum NavView {
        HOME,
        SEARCH,
        CAMERA,
        MESSAGES,
        PROFILE
    }

    /**
     * Optional bindings stay null when a layout lacks the button; setButtonColors then throws, so
     * call it only from layouts holding all four icons.
     */
    @InjectView(R.id.home_button)@Optional
    ImageView homeButton;
    @InjectView(R.id.search_button) @Optional
    ImageView searchButton;
    @InjectView(R.id.message_button) @Optional
    ImageView messageButton;
    @InjectView(R.id.profile_button)@Optional
    ImageView profileIcon;

    /**
     * Static, so every activity shares one value, and the latest setButtonColors call wins.
     */
    private static NavView currentNav;

    @Override
         protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);

        Klink.getInstance().getObjectGraph().inject(this);
    }



    @OnClick(R.id.image_button) @Optional
    void startImageActivity(){
        Intent intent = new Intent(BaseActivity.this, KontentImageCreateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @OnClick(R.id.profile_button) @Optional
    void startProfileActivity(){
        Intent intent = new Intent(BaseActivity.this, ProfileActivity.class);
        // setFlags replaces any existing flags, so NO_ANIMATION is added afterwards; CLEAR_TOP
        // closes activities above an existing profile screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @OnClick(R.id.search_button) @Optional
    void startSearchActivity(){
        Intent intent = new Intent(BaseActivity.this, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @OnClick(R.id.message_button) @Optional
    void startMessageActivity(){
        Intent intent = new Intent(BaseActivity.this, MessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @OnClick(R.id.home_button) @Optional
    void startHomeActivity(){
        Intent intent = new Intent(BaseActivity.this, HomeFeedActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(intent);
    }


    public NavView getCurrentNav() {
        return currentNav;
    }

    protected void setButtonColors(NavView value) {
        // Multiplying by this grey dims each icon, e.g. a white pixel becomes 0xb0b0b0.
        int color = 0xffb0b0b0;

        // mutate() keeps the tint from reaching other views that share this drawable's state.
        homeButton.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        searchButton.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        messageButton.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        profileIcon.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        currentNav = value;

        // value must not be null; a switch on a null enum throws.
        switch (value) {

            case HOME:
                // Multiplying by white leaves the icon's own colours, undoing the grey.
                homeButton.getDrawable().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                break;

            case SEARCH:
                searchButton.getDrawable().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                break;

            case MESSAGES:
                messageButton.getDrawable().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                break;

            case PROFILE:
                profileIcon.getDrawable().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                break;

        }

    }
}
