/*
 * Shows a search screen with a user search box above three content grids (live, creator and
 * featured), of which one is visible at a time. onCreate requests discovery data, and
 * liveActivityCallback stores the three lists and calls setAdapterState, which on the first result
 * builds the adapters and scroll paging before setAdapter shows the grid chosen by STATE. Tab taps
 * change STATE and visibility, swipe refreshes repeat the discovery request, and scrolling to a
 * grid's end appends older items to that grid's list. Typing four or more characters searches for
 * users, whose results fill the list above the grids. A logout event on the bus finishes the
 * screen.
 */
package com.synodex.klink.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.eventBus.BusDriver;
import com.synodex.klink.eventBus.LogoutEvent;
import com.synodex.klink.modifiedViews.FormattedEditText;
import com.synodex.klink.profile.ExternalProfileActivity;
import com.synodex.klink.profile.ProfileFeedActivity;
import com.synodex.klink.profile.ProfileKontentImageAdapter;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.DiscoverResult;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.KontentJson;
import com.synodex.klink.rest.jsonObjects.UserSearchJson;
import com.synodex.klink.rest.restServices.KontentFunctions;
import com.synodex.klink.userData.User;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import retrofit.client.Response;

public class SearchActivity extends BaseActivity {

    @InjectView(R.id.user_search_listview) ListView searchListview;
    @InjectView(R.id.user_search_edit_text) FormattedEditText userSearchEditText;

    /**
     * One grid per feed; once STATE is set, setAdapter shows exactly one of them and hides the
     * other two.
     */
    @InjectView(R.id.kontent_gridview_live) GridView kontentGridLive;
    @InjectView(R.id.kontent_gridview_featured) GridView kontentGridFeatured;
    @InjectView(R.id.kontent_gridview_creator) GridView kontentGridCreator;

    /**
     * setAdapter pairs live with swipeRefreshLayout3, creator with swipeRefreshLayout2 and
     * featured with swipeRefreshLayout, yet a pull on any of the three reloads all three feeds.
     */
    @InjectView(R.id.swipeContainer) SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.swipeContainer2) SwipeRefreshLayout swipeRefreshLayout2;
    @InjectView(R.id.swipeContainer3) SwipeRefreshLayout swipeRefreshLayout3;

    @InjectView(R.id.liveview_textview) TextView liveViewText;
    @InjectView(R.id.featured_textview) TextView featuredText;
    @InjectView(R.id.creator_textview) TextView creatorText;

    /**
     * Loading overlay, hidden by liveActivityCallback on either outcome.
     */
    @InjectView(R.id.progress) RelativeLayout progressBar;

    /**
     * Created on the first user search result and reused after that; it is null until then, which
     * clearListview checks.
     */
    private UserSearchAdapter userSearchAdapter;

    /**
     * Built once, on the first discovery result, around that result's lists; later results and
     * pages reach them through replaceKontent.
     */
    private ProfileKontentImageAdapter liveFeedAdapter;
    private ProfileKontentImageAdapter creatorFeedAdapter;
    private ProfileKontentImageAdapter featureFeedAdapter;

    /**
     * Lists from the latest discovery result, null until it arrives, which the tab handlers use to
     * ignore taps. Paging appends to these same lists.
     */
    private ArrayList<KontentJson> liveFeed;
    private ArrayList<KontentJson> creatorFeed;
    private ArrayList<KontentJson> featuredFeed;

    /**
     * Values of STATE, each naming the tab whose grid is shown and whose list a grid tap opens.
     */
    private final int LIVE_FEED=0;
    private final int CREATOR_FEED=1;
    private final int FEATURED_FEED=2;

    /**
     * -1 until the first discovery result: setAdapter does nothing for it, and setAdapterState
     * takes it as the sign to build adapters and paging, then sets FEATURED_FEED.
     */
    private int STATE=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before ButterKnife.inject below, because the bindings look their views
        // up in it.
        setContentView(R.layout.activity_search);
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);
        // Registered here and unregistered in onDestroy, so logoutEvent can finish the screen for
        // its whole lifetime.
        BusDriver.getBus().register(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An empty body asks for the first page of each feed; the shared callback then
                // replaces all three lists, so a pull on any grid reloads every tab.
                JsonObject jsonObject = new JsonObject();
                RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken())
                        .create(KontentFunctions.class)
                        .loadDiscoveryData(jsonObject,liveActivityCallback);
            }
        });
        swipeRefreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                JsonObject jsonObject = new JsonObject();
                RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken())
                        .create(KontentFunctions.class)
                        .loadDiscoveryData(jsonObject,liveActivityCallback);
            }
        });
        swipeRefreshLayout3.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                JsonObject jsonObject = new JsonObject();
                RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken())
                        .create(KontentFunctions.class)
                        .loadDiscoveryData(jsonObject,liveActivityCallback);
            }
        });

        // Initial load; the grids stay empty and tab taps are ignored until this result reaches
        // liveActivityCallback.
        JsonObject postJson = new JsonObject();
        RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken())
                .create(KontentFunctions.class)
                .loadDiscoveryData(postJson,liveActivityCallback);
        // Marks the featured tab as chosen, matching the FEATURED_FEED state that setAdapterState
        // sets on the first result.
        featuredText.setPressed(true);

    }

    /**
     * The search box's watcher: added in onStart and removed in onStop, so the box has one watcher
     * however often the screen is shown again.
     */
    private TextWatcher searchWatcher;

    @Override
    protected void onStart() {
        super.onStart();
        userSearchEditText.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Searches only from four characters on: for "abc" nothing is sent, for "abcd" one
                // request goes out, and each further keystroke sends another.
                String searchString=userSearchEditText.getText().toString();
                if(searchString.isEmpty()||searchString.length()<4){

                }else{
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("searchString", searchString);
                    RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken())
                            .create(KontentFunctions.class)
                            .searchForUsersWithString(jsonObject, callback);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies grid visibility for the current STATE when the screen returns; before the
        // first result STATE is -1, so this changes nothing.
        setButtonColors(NavView.SEARCH);
        setAdapter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the featured grid's refresh spinner when the screen leaves the foreground.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        userSearchEditText.removeTextChangedListener(searchWatcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusDriver.getBus().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Empties the search box and the result list before leaving.
        clearListview();
        super.onBackPressed();
    }

    /**
     * Opens another user's profile for a tapped search result row; the adapter maps the row view
     * to that user's object id, which is sent as the other_user_id extra.
     */
    View.OnClickListener profileListener=new View.OnClickListener(){
        @Override
        public void onClick(View view){
            String objectId = userSearchAdapter.getObjectId(view);
            Bundle bundle = new Bundle();
            bundle.putString("other_user_id", objectId);
            Intent profileIntent = new Intent(SearchActivity.this,ExternalProfileActivity.class);
            profileIntent.putExtras(bundle);
            startActivity(profileIntent);
        }
    };



    /**
     * The first result creates the adapter and attaches it to the list, and later results swap its
     * list and redraw. A failure leaves the list as it was.
     */
    RetrofitCallback<UserSearchJson> callback = new RetrofitCallback<UserSearchJson>() {
        @Override
        public void success(UserSearchJson userJson, Response response) {
            if (userSearchAdapter == null) {
                userSearchAdapter = new UserSearchAdapter(SearchActivity.this,
                        userJson.result,
                        profileListener);
                searchListview.setAdapter(userSearchAdapter);
            } else {
                userSearchAdapter.setUserList(userJson.result);
                userSearchAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void failure(ErrorJson restError) {

        }
    };

    /**
     * Pushes the current lists into all three adapters, so each tab shows the list its taps open,
     * or on the first result wires paging and adapters, then refreshes visibility.
     */
    private void setAdapterState(){
        // After the first result, STATE is never -1 again in this class, so every refresh lands
        // here and only changes the contents of adapters that already exist.
        if(STATE!=-1){
            liveFeedAdapter.replaceKontent(liveFeed);
            liveFeedAdapter.notifyDataSetChanged();
            creatorFeedAdapter.replaceKontent(creatorFeed);
            creatorFeedAdapter.notifyDataSetChanged();
            featureFeedAdapter.replaceKontent(featuredFeed);
            featureFeedAdapter.notifyDataSetChanged();
        }else{
            // First load: set up paging on each grid and the adapters, then show the featured feed
            kontentGridLive.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    switch(scrollState){
                        case SCROLL_STATE_TOUCH_SCROLL:
                            break;
                        // When scrolling stops with the grid's last item on screen, asks for the
                        // next page. With 20 items, count-1 is 19, so a request goes out only when
                        // position 19 is the last one visible; its lastCreatedAt.live is that
                        // item's createdAt.
                        case SCROLL_STATE_IDLE:
                            int last = absListView.getLastVisiblePosition();
                            int length = absListView.getAdapter().getCount()-1;
                            if(last==length){
                                JsonObject jsonObject = new JsonObject();
                                JsonObject lastCreatedAt = new JsonObject();
                                lastCreatedAt.addProperty("live", ((ProfileKontentImageAdapter) kontentGridLive.getAdapter()).getCreatedAt(absListView.getLastVisiblePosition()));
                                jsonObject.add("lastCreatedAt", lastCreatedAt);
                                RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken())
                                        .create(KontentFunctions.class)
                                        .loadDiscoveryData(jsonObject, new RetrofitCallback<DiscoverResult>() {
                                            @Override
                                            public void
                                            success(DiscoverResult discover, Response response) {
                                                // Appends the page to liveFeed and pushes the grown
                                                // list back, so the grid keeps its earlier items; an
                                                // empty page leaves the grid as it was.
                                                for(KontentJson newKontent:discover.result.liveKontent){
                                                    liveFeed.add(newKontent);
                                                }
                                                liveFeedAdapter.replaceKontent(liveFeed);
                                                liveFeedAdapter.notifyDataSetChanged();
                                            }

                                            @Override
                                            public void failure(ErrorJson restError) {

                                            }
                                        });
                            }
                            break;
                        case SCROLL_STATE_FLING:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });

            // Same paging as the live grid, keyed by "creator" and appending creatorsKontent to
            // creatorFeed.
            kontentGridCreator.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    switch(scrollState){
                        case SCROLL_STATE_TOUCH_SCROLL:
                            break;
                        case SCROLL_STATE_IDLE:
                            int last = absListView.getLastVisiblePosition();
                            int length = absListView.getAdapter().getCount()-1;
                            if(last==length){
                                JsonObject jsonObject = new JsonObject();
                                JsonObject lastCreatedAt = new JsonObject();
                                lastCreatedAt.addProperty("creator", ((ProfileKontentImageAdapter)kontentGridCreator.getAdapter()).getCreatedAt(absListView.getLastVisiblePosition()));
                                jsonObject.add("lastCreatedAt", lastCreatedAt);
                                RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken())
                                        .create(KontentFunctions.class)
                                        .loadDiscoveryData(jsonObject, new RetrofitCallback<DiscoverResult>() {
                                            @Override
                                            public void
                                            success(DiscoverResult discover, Response response) {
                                                for(KontentJson newKontent:discover.result.creatorsKontent){
                                                    creatorFeed.add(newKontent);
                                                }
                                                creatorFeedAdapter.replaceKontent(creatorFeed);
                                                creatorFeedAdapter.notifyDataSetChanged();
                                            }

                                            @Override
                                            public void failure(ErrorJson restError) {

                                            }
                                        });
                            }
                            break;
                        case SCROLL_STATE_FLING:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });

            // Same paging again, keyed by "featured" and appending featuredKontent to
            // featuredFeed.
            kontentGridFeatured.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    switch(scrollState){
                        case SCROLL_STATE_TOUCH_SCROLL:
                            break;
                        case SCROLL_STATE_IDLE:
                            int last = absListView.getLastVisiblePosition();
                            int length = absListView.getAdapter().getCount()-1;
                            if(last==length){
                                JsonObject jsonObject = new JsonObject();
                                JsonObject lastCreatedAt = new JsonObject();
                                lastCreatedAt.addProperty("featured", ((ProfileKontentImageAdapter)kontentGridFeatured.getAdapter()).getCreatedAt(absListView.getLastVisiblePosition()));
                                jsonObject.add("lastCreatedAt", lastCreatedAt);
                                RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken())
                                        .create(KontentFunctions.class)
                                        .loadDiscoveryData(jsonObject, new RetrofitCallback<DiscoverResult>() {
                                            @Override
                                            public void
                                            success(DiscoverResult discover, Response response) {
                                                for(KontentJson newKontent:discover.result.featuredKontent){
                                                    featuredFeed.add(newKontent);
                                                }
                                                featureFeedAdapter.replaceKontent(featuredFeed);
                                                featureFeedAdapter.notifyDataSetChanged();
                                            }

                                            @Override
                                            public void failure(ErrorJson restError) {

                                            }
                                        });
                            }
                            break;
                        case SCROLL_STATE_FLING:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });
            // Each adapter starts with the list from this first result; the null checks keep an
            // existing adapter from being replaced.
            if (liveFeedAdapter == null){
                liveFeedAdapter = new ProfileKontentImageAdapter(this, liveFeed,getProfileListener());
                kontentGridLive.setAdapter(liveFeedAdapter);
            }
            if (featureFeedAdapter == null){
                featureFeedAdapter = new ProfileKontentImageAdapter(this, featuredFeed,getProfileListener());
                kontentGridFeatured.setAdapter(featureFeedAdapter);
            }
            if (creatorFeedAdapter == null){
                creatorFeedAdapter = new ProfileKontentImageAdapter(this, creatorFeed,getProfileListener());
                kontentGridCreator.setAdapter(creatorFeedAdapter);
            }
            // Featured is the tab shown first, matching the featured tab marked pressed in
            // onCreate.
            STATE=FEATURED_FEED;
        }
        // Runs after every result, so the visible grid follows STATE on the first load and after
        // each refresh.
        setAdapter();
    }

    /**
     * Shows the grid and refresh layout that belong to STATE and hides the others; for STATE -1 no
     * case matches, and visibility stays as the layout set it.
     */
    private void setAdapter(){
        switch(STATE){
            case LIVE_FEED:
                kontentGridLive.setVisibility(View.VISIBLE);
                swipeRefreshLayout3.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                swipeRefreshLayout2.setVisibility(View.GONE);
                kontentGridCreator.setVisibility(View.GONE);
                kontentGridFeatured.setVisibility(View.GONE);
                break;
            case CREATOR_FEED:
                kontentGridCreator.setVisibility(View.VISIBLE);
                swipeRefreshLayout2.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                swipeRefreshLayout3.setVisibility(View.GONE);
                kontentGridLive.setVisibility(View.GONE);
                kontentGridFeatured.setVisibility(View.GONE);
                break;
            case FEATURED_FEED:
                kontentGridFeatured.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout2.setVisibility(View.GONE);
                swipeRefreshLayout3.setVisibility(View.GONE);
                kontentGridLive.setVisibility(View.GONE);
                kontentGridCreator.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Handles every full discovery load, from onCreate and from all three refresh layouts.
     */
    RetrofitCallback<DiscoverResult> liveActivityCallback = new RetrofitCallback<DiscoverResult>() {

        @Override
        public void failure(ErrorJson restError) {
            // All three spinners stop because any of the three layouts may have started the
            // request; the lists keep their earlier contents.
            Toast.makeText(SearchActivity.this, "Failure", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout2.setRefreshing(false);
            swipeRefreshLayout3.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void success(DiscoverResult discover, Response response) {

            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout2.setRefreshing(false);
            swipeRefreshLayout3.setRefreshing(false);

            // The new lists replace the old ones outright, dropping any pages appended by
            // scrolling; setAdapterState then hands them to the adapters, or builds the adapters
            // on the first load.
            liveFeed = discover.result.liveKontent;
            creatorFeed = discover.result.creatorsKontent;
            featuredFeed = discover.result.featuredKontent;

            setAdapterState();

            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Returns a new listener on each call, so each grid adapter gets its own. A tap opens
     * ProfileFeedActivity with the list of the tab in STATE, an empty likes list and the position
     * that liveFeedAdapter reports for the tapped view.
     */
    private View.OnClickListener getProfileListener(){
        View.OnClickListener profileListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchActivity.this, ProfileFeedActivity.class);
                Bundle bundle = new Bundle();
                switch (STATE){
                    case LIVE_FEED:
                        bundle.putParcelableArrayList("kontent", liveFeed);
                        break;
                    case CREATOR_FEED:
                        bundle.putParcelableArrayList("kontent", creatorFeed);
                        break;
                    case FEATURED_FEED:
                        bundle.putParcelableArrayList("kontent", featuredFeed);
                        break;
                }
                bundle.putStringArrayList("likes", new ArrayList<String>());
                bundle.putInt("start_at", liveFeedAdapter.getPosition(view));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
        return profileListener;
    }

    /**
     * Tab handlers do nothing until the first discovery result sets the lists; a tap sets STATE,
     * marks its own tab pressed and the other two disabled, then shows its grid.
     */
    @OnClick(R.id.liveview_textview)
    void liveViewClick(){
        if(liveFeed!=null){
            STATE=LIVE_FEED;
            liveViewText.setBackground(getResources().getDrawable(R.drawable.blue_button_pressed));
            creatorText.setBackground(getResources().getDrawable(R.drawable.blue_button_disabled));
            featuredText.setBackground(getResources().getDrawable(R.drawable.blue_button_disabled));
            setAdapter();
        }
    }

    @OnClick(R.id.featured_textview)
    void featuredViewClick(){
        if(featuredFeed!=null){
            STATE=FEATURED_FEED;
            featuredText.setBackground(getResources().getDrawable(R.drawable.blue_button_pressed));
            liveViewText.setBackground(getResources().getDrawable(R.drawable.blue_button_disabled));
            creatorText.setBackground(getResources().getDrawable(R.drawable.blue_button_disabled));
            setAdapter();
        }
    }

    @OnClick(R.id.creator_textview)
    void creatorViewClick(){
        if(creatorFeed!=null){
            STATE=CREATOR_FEED;
            creatorText.setBackground(getResources().getDrawable(R.drawable.blue_button_pressed));
            liveViewText.setBackground(getResources().getDrawable(R.drawable.blue_button_disabled));
            featuredText.setBackground(getResources().getDrawable(R.drawable.blue_button_disabled));
            setAdapter();
        }
    }


    /**
     * Setting empty text fires the search watcher if it is attached, which sends nothing because
     * the text is shorter than four characters; the adapter check covers the case where no search
     * has returned yet.
     */
    @OnClick(R.id.listview_delete)
    void clearListview(){
        userSearchEditText.setText("");
        if (userSearchAdapter != null) {
            userSearchAdapter.clear();
            userSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called through the bus registration from onCreate when a logout is posted, closing this
     * screen.
     */
    @Subscribe
    public void logoutEvent(LogoutEvent event){
        finish();
    }
}
