/*
 * Shows the signed-in user's profile: picture, names, bio, follower and following counts, and a
 * grid of their items that loads another page when the user scrolls to its end. onCreate draws a
 * cached picture from User, then loadView sends a profile request. The shared callback fills the
 * header and grid on the first reply and appends items on later replies. Whether adapter is still
 * null marks the first reply, and isReloading keeps at most one page request going. Tapping a grid
 * item opens ProfileFeedActivity with every item loaded so far; a LogoutEvent posted on the bus
 * closes this screen.
 */
package com.synodex.klink.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Constants;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.camera.ImageAffectsActivity;
import com.synodex.klink.cashOut.CashOutActivity;
import com.synodex.klink.eventBus.BusDriver;
import com.synodex.klink.eventBus.LogoutEvent;
import com.synodex.klink.modifiedViews.RoundedTransformation;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.KontentJsonList;
import com.synodex.klink.rest.jsonObjects.LoadKontentJson;
import com.synodex.klink.rest.restServices.ImageSaveService;
import com.synodex.klink.rest.restServices.KontentFunctions;
import com.synodex.klink.settings.SettingsActivity;
import com.synodex.klink.userData.User;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.File;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class ProfileActivity extends BaseActivity {

    @InjectView(R.id.profile_image)
    ImageView profileImage;
    @InjectView(R.id.small_creator_badge)
    ImageView smallCreatorBadge;
    @InjectView(R.id.kontent_gridview)
    GridView kontentGrid;
    @InjectView(R.id.progress)
    RelativeLayout progressDialog;
    @InjectView(R.id.cash_out_button)
    ImageView cashOutIcon;
    @InjectView(R.id.settings_button)
    ImageView settingsIcon;
    @InjectView(R.id.num_followers)
    TextView numFollowers;
    @InjectView(R.id.num_following)
    TextView numFollowing;
    @InjectView(R.id.creator_badge)
    ImageView largeCreatorBadge;
    @InjectView(R.id.user_realname_text)
    TextView realName;
    @InjectView(R.id.username_text)
    TextView username;
    @InjectView(R.id.bio)
    TextView bio;

    /**
     * Null until the first page with items arrives; callback tests it to decide between building
     * the grid and appending to it.
     */
    private ProfileKontentImageAdapter adapter;
    /**
     * True from the moment a next-page request is sent until callback's success or failure runs,
     * so repeated idle events at the grid's end send no duplicate request.
     */
    private boolean isReloading = false;
    /**
     * Set once from the first page's result and read whenever a grid item is tapped.
     */
    private KontentJsonList kontentJsonList;
    /**
     * Built once with the first page and given to the adapter; adapter.getPosition on the tapped
     * view becomes the feed's start_at.
     */
    private View.OnClickListener startProfileFeedActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile);
        super.onCreate(savedInstanceState);
        // Injection follows setContentView because it looks the views up in the content that is
        // already set.
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);
        // Matched by unregister in onDestroy; while registered, logoutEvent can finish this
        // screen.
        BusDriver.getBus().register(this);

        // An empty stored URL falls back to the bundled default image. Both branches resize to a
        // 480 by 480 square, center crop it and apply RoundedTransformation with 240, half that
        // side.
        if(!User.getUser().getUserProfileImageUrl().isEmpty()){
            Picasso.with(this)
                    .load(User.getUser().getUserProfileImageUrl())
                    .transform(new RoundedTransformation(240, 1))
                    .resize(480, 480)
                    .centerCrop()
                    .into(profileImage);
        }else{
            Picasso.with(this)
                    .load(R.drawable.default_user_image)
                    .transform(new RoundedTransformation(240, 1))
                    .resize(480, 480)
                    .centerCrop()
                    .into(profileImage);
        }
        // Both badges start hidden; callback later shows only the large one, and only for a
        // creator.
        smallCreatorBadge.setVisibility(View.INVISIBLE);
        largeCreatorBadge.setVisibility(View.INVISIBLE);

        loadView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on every return to this screen, so the names are taken from the cached User each
        // time; the first server reply also sets them.
        setButtonColors(NavView.PROFILE);
        realName.setText(User.getUser().getFirstName() + " " + User.getUser().getLastName());
        username.setText(User.getUser().getUserName());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Stops bus delivery to this activity once it is destroyed.
        BusDriver.getBus().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // The request code must match the one used in updateProfileImage. The chosen file is shown
        // at once, before the upload call.
        if (requestCode == Constants.UPDATE_PROFILE_IMAGE_REQUEST && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if(extras != null) {
                // An empty path leaves both the picture and the upload untouched.
                String fileLocation = extras.getString("FILE_PATH");
                if (!fileLocation.isEmpty()){
                    TypedFile imageFile = new TypedFile("image/jpeg", new File(fileLocation));
                    Picasso.with(this)
                            .load(new File(fileLocation))
                            .transform(new RoundedTransformation(240, 1))
                            .resize(480, 480)
                            .centerCrop()
                            .into(profileImage);
                    if(imageFile!=null){
                        ImageSaveService.uploadProfileImage();
                    }
                }
            }
        }
    }

    /**
     * Sends the user's id with an adapter built from the user's token. The spinner is shown once
     * the request is queued, and callback hides it on success or failure.
     */
    private void loadView(){
        JsonObject json = new JsonObject();
        json.addProperty("id", User.getUser().getUserID());

        RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken())
                .create(KontentFunctions.class)
                .loadProfileData(json, callback);
        progressDialog.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.profile_image)
    void updateProfileImage(){
        // The result comes back to onActivityResult under this same request code.
        startActivityForResult(new Intent(this, ImageAffectsActivity.class), Constants.UPDATE_PROFILE_IMAGE_REQUEST);
    }

    @OnClick(R.id.settings_button)
    void startSettingsActivity(){
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @OnClick(R.id.cash_out_button)
    void startCashOutActivity(){
        startActivity(new Intent(this, CashOutActivity.class));
    }

    @OnClick(R.id.follower_parent)
    void showFollowerActivity(){
        Intent intent = new Intent(this, FollowersList.class);
        Bundle bundle = new Bundle();
        // FOLLOWERS is sent from the followers row, FOLLOWING from the following row.
        bundle.putInt(FollowersList.TYPE, FollowersList.FOLLOWERS);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @OnClick(R.id.following_parent)
    void showFollowingActivity(){
        Intent intent = new Intent(this, FollowersList.class);
        Bundle bundle = new Bundle();
        // Same as showFollowerActivity, except that TYPE carries FOLLOWING.
        bundle.putInt(FollowersList.TYPE, FollowersList.FOLLOWING);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * A single instance serves the first load and every next-page load, so success tells them
     * apart by whether adapter is still null. A reply with no result or no kontent still hides the
     * spinner and clears isReloading.
     */
    RetrofitCallback<LoadKontentJson> callback = new RetrofitCallback<LoadKontentJson>() {
        @Override
        public void success(LoadKontentJson loadKontentJson, Response response) {
            if(loadKontentJson.result != null) {
                if(loadKontentJson.result.kontent != null) {
                    if (adapter == null) {
                        // The first page's list and likes are kept here. Later pages are added to
                        // this list too, so the feed screen receives every loaded item.
                        kontentJsonList = loadKontentJson.result;
                        // On a tap, sends the whole accumulated item list, the likes as received
                        // with the first page, and the tapped view's position in the grid.
                        startProfileFeedActivity = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ProfileActivity.this, ProfileFeedActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelableArrayList("kontent", kontentJsonList.kontent);
                                bundle.putStringArrayList("likes", kontentJsonList.likes);
                                bundle.putInt("start_at", adapter.getPosition(v));
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        };
                        adapter = new ProfileKontentImageAdapter(ProfileActivity.this,
                                loadKontentJson.result.kontent, startProfileFeedActivity);
                        kontentGrid.setAdapter(adapter);

                        kontentGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                                switch (scrollState){
                                    case(AbsListView.OnScrollListener.SCROLL_STATE_IDLE):
                                        // Load the next page once the grid has stopped at its last item
                                        if (absListView.getLastVisiblePosition() == absListView.getAdapter().getCount() - 1
                                                && !isReloading) {
                                            // Set before the request goes out, so later idle
                                            // events at the end wait for this reply.
                                            isReloading = true;

                                            JsonObject profileJson = new JsonObject();
                                            // Pages by the creation time of the last visible item,
                                            // which is the last one loaded. For example, with 20
                                            // items loaded the check fires at position 19 and
                                            // sends item 19's time. This body carries no id field,
                                            // unlike loadView's.
                                            profileJson.addProperty("lastCreatedAt", adapter.getCreatedAt(absListView.getLastVisiblePosition()));
                                            RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken())
                                                    .create(KontentFunctions.class)
                                                    .loadProfileData(profileJson, callback);

                                        }
                                        break;
                                }
                            }

                            @Override
                            public void onScroll(AbsListView absListView, int i, int i2, int i3) {

                            }
                        });

                        // Made visible on the first successful page.
                        cashOutIcon.setVisibility(View.VISIBLE);
                        settingsIcon.setVisibility(View.VISIBLE);

                        // A photo the server does return is not drawn here, so the picture set in
                        // onCreate from User remains.
                        if(loadKontentJson.result.user.profilePhoto == null) {
                            Picasso.with(ProfileActivity.this)
                                    .load(R.drawable.default_user_image)
                                    .transform(new RoundedTransformation(240, 1))
                                    .resize(480, 480)
                                    .centerCrop()
                                    .into(profileImage);
                        }

                        username.setText(loadKontentJson.result.user.username);
                        realName.setText(loadKontentJson.result.user.firstName + " " + loadKontentJson.result.user.lastName);

                        // The count is put in front of the label text already in the view. For
                        // example, a label of following with 3 entries becomes 3 following. A null
                        // list counts as 0. This runs only on the first page, so the prefix is
                        // added once.
                        if(loadKontentJson.result.followings == null){
                            numFollowing.setText("0 " + numFollowing.getText());
                        }else{
                            numFollowing.setText(loadKontentJson.result.followings.size() + " " + numFollowing.getText());
                        }

                        if(loadKontentJson.result.followers == null){
                            numFollowers.setText("0 " + numFollowers.getText());
                        }else{
                            numFollowers.setText(loadKontentJson.result.followers.size() + " " + numFollowers.getText());
                        }

                        if(loadKontentJson.result.user.bio != null){
                            bio.setText(loadKontentJson.result.user.bio);
                        }

                        // Only the large badge is ever shown; the small one stays hidden.
                        if(loadKontentJson.result.user.isCreator){
                            largeCreatorBadge.setVisibility(View.VISIBLE);
                        }

                    }else{
                        // Later pages go both into the shared list used by the feed screen and
                        // into the adapter, which then redraws the grid.
                        kontentJsonList.kontent.addAll(loadKontentJson.result.kontent);
                        adapter.updateKontent(loadKontentJson.result.kontent);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Reached on every successful reply, data or not, so the spinner clears and the next
            // page may be asked for.
            progressDialog.setVisibility(View.GONE);
            isReloading = false;
        }

        @Override
        public void failure(ErrorJson restError) {
            // A failed page also re-enables paging, so scrolling to the end again retries it.
            progressDialog.setVisibility(View.GONE);
            isReloading = false;
        }
    };

    @Subscribe
    public void logoutEvent(LogoutEvent event){
        // Closes this screen when a LogoutEvent is posted on the bus.
        finish();
    }
}
