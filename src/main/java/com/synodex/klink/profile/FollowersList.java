/*
 * Lists either the followers of a user or the users they follow, as chosen by the TYPE extra.
 * onCreate requests the profile data, for the userId extra when one is given. The shared callback
 * builds a UserListAdapter from the followers or followings list on the first response and updates
 * it on later responses. Rows open ExternalProfileActivity for the tapped user or toggle following
 * them, and a successful toggle requests the data again so the list refreshes through the same
 * callback.
 */
package com.synodex.klink.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.FollowJson;
import com.synodex.klink.rest.jsonObjects.LoadKontentJson;
import com.synodex.klink.rest.restServices.KontentFunctions;
import com.synodex.klink.rest.restServices.UserService;
import com.synodex.klink.userData.User;

import retrofit.client.Response;

/**
 * Activity for showing list of followers OR the list of who a user follows.
 */
public class FollowersList extends Activity {

    /**
     * Extra key for the type of list
     */
    public static final String TYPE = "type";

    /**
     * Constant for list type as followers.
     */
    public static final int FOLLOWERS = 1;

    /**
     * Constant for list type as following.
     */
    public static final int FOLLOWING = 2;

    @InjectView(R.id.follows_list_view) ListView followsList;
    @InjectView(R.id.activity_title) TextView title;

    /**
     * Null until the first usable response arrives. The callback tests it to choose between
     * building the list and updating it.
     */
    private UserListAdapter adapter;

    /**
     * When this is null or "", requests are sent without a forUser field.
     */
    String userId = "";

    /**
     * Holds the TYPE extra. FOLLOWERS selects the follower list and title, and every other value
     * selects the following list and title.
     */
    private int follow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follows);
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);
        // getExtras is used without a null check, so the activity must be started with a bundle,
        // as both buttons in ExternalProfileActivity do.
        Bundle data = getIntent().getExtras();
        follow = data.getInt(TYPE);
        if (follow == FOLLOWERS) {
            title.setText(R.string.followers__);
        } else {
            title.setText(R.string.following__);
        }
        userId = data.getString("userId");

        JsonObject jsonObject = new JsonObject();
        if (userId != null && !userId.isEmpty()) {
            jsonObject.addProperty("forUser", userId);
        }
        RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(KontentFunctions.class).loadProfileDataForUser(jsonObject, callback);
    }

    RetrofitCallback<LoadKontentJson> callback = new RetrofitCallback<LoadKontentJson>() {
        @Override
        public void failure(ErrorJson restError) {

        }

        @Override
        public void success(LoadKontentJson kontentJson, Response response) {
            // A response is used only when result and kontent are non-null, even though only the
            // followers or followings lists are read from it.
            if (kontentJson.result != null && kontentJson.result.kontent != null) {
                if (adapter == null) {
                    if (follow == FOLLOWERS) {
                        // The boolean is true for the followers list and false for the followings
                        // list. Both click listeners are passed to the adapter in either case.
                        adapter = new UserListAdapter(FollowersList.this, kontentJson.result.followers, true, profileListener, toggleFollowListener);
                    } else {
                        adapter = new UserListAdapter(FollowersList.this, kontentJson.result.followings, false, profileListener, toggleFollowListener);
                    }
                    followsList.setAdapter(adapter);
                    followsList.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            switch (scrollState) {
                                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                    // When scrolling stops with the final row visible, the same
                                    // request as in onCreate is sent again without any position.
                                    // Its answer reaches the update branch below.
                                    if (view.getLastVisiblePosition() == view.getAdapter().getCount() - 1) {
                                        JsonObject jsonObject = new JsonObject();
                                        if (userId != null && !userId.isEmpty()) {
                                            jsonObject.addProperty("forUser", userId);
                                        }
                                        RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(KontentFunctions.class).loadProfileDataForUser(jsonObject, callback);
                                    }
                                    break;
                            }
                        }

                        @Override
                        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        }
                    });
                } else {
                    // Later responses go to updateAdapter with the list that matches the type
                    // chosen at creation.
                    if (follow == FOLLOWERS) {
                        adapter.updateAdapter(kontentJson.result.followers);
                    } else {
                        adapter.updateAdapter(kontentJson.result.followings);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    RetrofitCallback<FollowJson> toggleCallback = new RetrofitCallback<FollowJson>() {
        @Override
        public void failure(ErrorJson restError) {
            // The rows are bound again, which hides the tapped row's spinner.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void success(FollowJson followJson, Response response) {
            // The id is read again from the intent and, as in the first load, an empty id is not
            // sent.
            String userId = getIntent().getExtras().getString("userId");
            JsonObject jsonObject = new JsonObject();
            if (userId != null && !userId.isEmpty()) {
                jsonObject.addProperty("forUser", userId);
            }
            RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(KontentFunctions.class).loadProfileDataForUser(jsonObject, callback);
        }
    };

    View.OnClickListener profileListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tapped row's user id is passed as other_user_id, the key that
            // ExternalProfileActivity.loadView reads.
            String userIdForView = adapter.getObjectId(view);
            Bundle extras = new Bundle();
            extras.putString("other_user_id", userIdForView);
            Intent otherUserProfile = new Intent(FollowersList.this, ExternalProfileActivity.class);
            otherUserProfile.putExtras(extras);
            startActivity(otherUserProfile);
        }
    };

    private View.OnClickListener toggleFollowListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tapped row's spinner is turned on here. It goes away when toggleCallback rebinds
            // the rows on failure, or when the reload after success updates the adapter.
            adapter.turnOnProgressBar(view);
            String userIdToFollow = adapter.getObjectId(view);
            JsonObject jsonObject = new JsonObject();
            // userId is the user being followed or unfollowed, and targetUserId is the signed-in
            // user.
            jsonObject.addProperty("userId", userIdToFollow);
            jsonObject.addProperty("targetUserId", User.getUser().getUserID());
            RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(UserService.class).toggleFollowOfUser(jsonObject, toggleCallback);
        }
    };
}
