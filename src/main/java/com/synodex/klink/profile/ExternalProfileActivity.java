/*
 * Shows another user's profile. onCreate binds the views and calls loadView, which reads
 * other_user_id from the intent and requests that user's profile data. A shared callback treats
 * its first usable response as the initial load, filling the header, the follow state and the grid
 * adapter, and treats every later response as a page appended to the grid. Scrolling the grid to
 * its last item while idle asks for the next page, and isReloading keeps a second page request
 * from starting while one is pending. Taps on the follower counts open FollowersList, and the
 * follow button toggles the follow over the network and flips its label.
 */
package com.synodex.klink.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.modifiedViews.RoundedTransformation;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.FollowJson;
import com.synodex.klink.rest.jsonObjects.KontentJsonList;
import com.synodex.klink.rest.jsonObjects.LoadKontentJson;
import com.synodex.klink.rest.restServices.KontentFunctions;
import com.synodex.klink.rest.restServices.UserService;
import com.synodex.klink.userData.User;
import com.squareup.picasso.Picasso;

import retrofit.client.Response;

/**
 * Activity for showing profile information of users that are not the current user.
 */
public class ExternalProfileActivity extends BaseActivity {

    public static final String B = "BAQEFAAOCAQ8AMIIBCgKCAQEAvdfwfjNUrNzME9SCT";
    @InjectView(R.id.profile_image) ImageView profileImage;
    @InjectView(R.id.small_creator_badge) ImageView smallCreatorBadge;
    @InjectView(R.id.kontent_gridview) GridView kontentGrid;
    @InjectView(R.id.progress) RelativeLayout progressDialog;
    @InjectView(R.id.cash_out_button) ImageView creatorBadge;
    @InjectView(R.id.num_followers) TextView numFollowers;
    @InjectView(R.id.num_following) TextView numFollowing;
    @InjectView(R.id.user_realname_text) TextView realName;
    @InjectView(R.id.username_text) TextView username;
    @InjectView(R.id.following_select_parent) LinearLayout followingSelectParent;
    @InjectView(R.id.follows_select_parent) LinearLayout followFollowingParent;
    @InjectView(R.id.choose_to_follow) TextView chooseToFollow;
    @InjectView(R.id.mini_progress_follow) ProgressBar followProgressBar;
    @InjectView(R.id.creator_badge) ImageView largeCreatorBadge;
    @InjectView(R.id.bio) TextView bio;

    private KontentJsonList kontentJsonList;

    /**
     * Stays "" when the intent has no extras. An empty value also keeps the callback from loading
     * the remote profile photo, and this value is sent as forUser in page requests.
     */
    private String otherUserId = "";
    private View.OnClickListener startProfileFeedActivity;
    /**
     * Null until the first usable response arrives. The callback tests it to tell the initial load
     * apart from a later page.
     */
    private ProfileKontentImageAdapter adapter;
    /**
     * True only while a page request started by the scroll listener is pending. Both callback
     * outcomes reset it, so a failed page can be retried by scrolling again.
     */
    private boolean isReloading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile);
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);
        ((ViewManager) largeCreatorBadge.getParent()).removeView(largeCreatorBadge);
        // The small badge starts hidden and is shown by the callback only when the loaded user is
        // a creator.
        smallCreatorBadge.setVisibility(View.INVISIBLE);
        // Runs after injection because loadView uses progressDialog.
        loadView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the navigation colouring for the profile screen is applied
        // again after returning from another activity.
        setButtonColors(NavView.PROFILE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One callback serves both the first load from loadView and every page request from the scroll
     * listener. Whether adapter is null decides which branch a response takes.
     */
    RetrofitCallback<LoadKontentJson> callback = new RetrofitCallback<LoadKontentJson>() {
        @Override
        public void failure(ErrorJson restError) {
            progressDialog.setVisibility(View.GONE);
            isReloading = false;
        }

        @Override
        public void success(LoadKontentJson kontentJson, Response response) {
            isReloading = false;
            // A response without result or kontent changes nothing, but it still hides the
            // progress view at the end.
            if (kontentJson.result != null && kontentJson.result.kontent != null) {
                if (adapter == null) {
                    // This field keeps the first response, with later pages added to its
                    // kontent. The feed listener and chooseToFollow() both read it.
                    kontentJsonList = kontentJson.result;
                    startProfileFeedActivity = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent profileFeed = new Intent(ExternalProfileActivity.this, ProfileFeedActivity.class);
                            Bundle data = new Bundle();
                            // The listener reads the field when the cell is tapped, so the feed
                            // receives every item loaded so far, including pages appended later.
                            data.putParcelableArrayList("kontent", kontentJsonList.kontent);
                            data.putStringArrayList("likes", kontentJsonList.likes);
                            // start_at is the tapped cell's position as reported by the adapter,
                            // so the feed can open at that item.
                            data.putInt("start_at", adapter.getPosition(view));
                            profileFeed.putExtras(data);
                            startActivity(profileFeed);
                        }
                    };
                    adapter = new ProfileKontentImageAdapter(ExternalProfileActivity.this, kontentJson.result.kontent, startProfileFeedActivity);
                    kontentGrid.setAdapter(adapter);
                    kontentGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            switch (scrollState) {
                                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                    // A page is requested only when scrolling stops with the final
                                    // item on screen and no page is pending. With 30 items, a last
                                    // visible position of 29 triggers it, but 28 does not.
                                    if (view.getLastVisiblePosition() == view.getAdapter().getCount() - 1 && !isReloading) {
                                        isReloading = true;
                                        JsonObject jsonObject = new JsonObject();
                                        jsonObject.addProperty("forUser", otherUserId);
                                        // The creation time of the last visible item, which here
                                        // is also the last loaded item, is sent as the cursor for
                                        // the next page.
                                        jsonObject.addProperty("lastCreatedAt", adapter.getCreatedAt(view.getLastVisiblePosition()));
                                        // Pages use loadProfileData, while the first load uses
                                        // loadProfileDataForUser. Both report to this same
                                        // callback.
                                        RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(KontentFunctions.class).loadProfileData(jsonObject, callback);
                                    }
                                    break;
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        }
                    });

                    // isFollowing controls followFollowingParent, while the button label below
                    // comes from isFollower. The following select container is shown either way.
                    if (kontentJson.result.isFollowing) {
                        followFollowingParent.setVisibility(View.VISIBLE);
                    }
                    followingSelectParent.setVisibility(View.VISIBLE);

                    if (kontentJson.result.isFollower) {
                        chooseToFollow.setText("FOLLOWING");
                    } else {
                        chooseToFollow.setText("FOLLOW");
                    }

                    // The remote photo is used only when an id was passed and the user has a
                    // photo. Otherwise the bundled default image is shown. In both cases the image
                    // is resized and center-cropped to 480 by 480.
                    if (!otherUserId.isEmpty() && kontentJson.result.user.profilePhoto != null) {
                        Picasso.with(ExternalProfileActivity.this).load(kontentJson.result.user.profilePhoto.url).placeholder(R.drawable.default_user_image).transform(new RoundedTransformation(240, 1)).resize(480, 480).centerCrop().into(profileImage);
                    } else {
                        Picasso.with(ExternalProfileActivity.this).load(R.drawable.default_user_image).transform(new RoundedTransformation(240, 1)).resize(480, 480).centerCrop().into(profileImage);
                    }
                    username.setText(kontentJson.result.user.username);
                    realName.setText(kontentJson.result.user.firstName + " " + kontentJson.result.user.lastName);
                    // The count is placed in front of the text the view already holds, e.g. 12
                    // followers and the text "Followers" give "12 Followers". This runs only in
                    // the first-response branch, so the prefix is added once.
                    numFollowing.setText(kontentJson.result.userMetrics.following + " " + numFollowing.getText());
                    numFollowers.setText(kontentJson.result.userMetrics.followers + " " + numFollowers.getText());
                    // userMetrics.userIsCreator sets and shows the creatorBadge image, while
                    // user.isCreator below shows the small badge. The two flags are read
                    // separately.
                    if (kontentJson.result.userMetrics.userIsCreator) {
                        creatorBadge.setImageResource(R.drawable.creator_badge_baked);
                        creatorBadge.setVisibility(View.VISIBLE);
                    }
                    if (kontentJson.result.user.bio != null) {
                        bio.setText(kontentJson.result.user.bio);
                    }
                    if(kontentJson.result.user.isCreator){
                        smallCreatorBadge.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Later pages are added to kontentJsonList so that the feed launched from the
                    // grid sees them, and they are also passed to the adapter for display.
                    kontentJsonList.kontent.addAll(kontentJson.result.kontent);
                    adapter.updateKontent(kontentJson.result.kontent);
                    adapter.notifyDataSetChanged();
                }
            }
            // Reached on every success, including a response that carried no kontent.
            progressDialog.setVisibility(View.GONE);
        }
    };

    /**
     * Nothing is requested when the intent has no extras, so the screen keeps its empty layout and
     * the progress view stays hidden.
     */
    private void loadView() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            otherUserId = data.getString("other_user_id");
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("forUser", otherUserId);
            RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(KontentFunctions.class).loadProfileDataForUser(jsonObject, callback);
            // The progress view is shown after the request is queued. The callback hides it on
            // both success and failure.
            progressDialog.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.follower_parent)
    void showFollowerActivity() {
        // FollowersList reads TYPE and userId from these extras. FOLLOWERS picks the follower
        // list, and any other type picks the following list.
        Intent followers = new Intent(this, FollowersList.class);
        Bundle types = new Bundle();
        types.putInt(FollowersList.TYPE, FollowersList.FOLLOWERS);
        types.putString("userId", otherUserId);
        followers.putExtras(types);
        startActivity(followers);
    }

    @OnClick(R.id.following_parent)
    void showFollowingActivity() {
        Intent following = new Intent(this, FollowersList.class);
        Bundle type = new Bundle();
        type.putInt(FollowersList.TYPE, FollowersList.FOLLOWING);
        type.putString("userId", otherUserId);
        following.putExtras(type);
        startActivity(following);
    }

    /**
     * Sends the shown user's objectId as userId and the signed-in user's id as targetUserId, the
     * same payload FollowersList builds for its rows. It reads kontentJsonList, so it relies on
     * the first profile response having been stored.
     */
    @OnClick(R.id.choose_to_follow)
    void chooseToFollow() {
        followProgressBar.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", kontentJsonList.user.objectId);
        jsonObject.addProperty("targetUserId", User.getUser().getUserID());
        RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(UserService.class).toggleFollowOfUser(jsonObject, new RetrofitCallback<FollowJson>() {
            @Override
            public void failure(ErrorJson restError) {
                followProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void success(FollowJson followJson, Response response) {
                followProgressBar.setVisibility(View.INVISIBLE);
                // The label follows the locally held isFollowedByMe, which is flipped on each
                // success. For example, false gives "FOLLOWING" and stores true, so the next
                // success gives "FOLLOW" again.
                if (kontentJsonList.user.isFollowedByMe) {
                    chooseToFollow.setText("FOLLOW");
                } else {
                    chooseToFollow.setText("FOLLOWING");
                }
                kontentJsonList.user.isFollowedByMe = !kontentJsonList.user.isFollowedByMe;
            }
        });
    }
}
