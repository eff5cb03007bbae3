/*
 * Shows the signed-in user's content feed in a list, loading it through the REST feed call when
 * the screen resumes, when it is pulled to refresh, when it reaches its last row, and when a new
 * post is announced on the event bus. All loads share one callback, which hands the result to
 * loadListView; the first result builds the adapter and scroll listeners, and later ones replace
 * or extend its list depending on isRefresh. While the user drags, the top two rows lose their nav
 * bars; when scrolling stops, the mostly visible row gets its bar back and is snapped to the top.
 */
package com.synodex.klink.homeFeed;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Constants;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.eventBus.BusDriver;
import com.synodex.klink.eventBus.KontentPostedEvent;
import com.synodex.klink.eventBus.LogoutEvent;
import com.synodex.klink.modifiedViews.ListViewDirectionalScroll;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.KontentJsonList;
import com.synodex.klink.rest.jsonObjects.LoadKontentJson;
import com.synodex.klink.rest.jsonObjects.ToggleLikeJson;
import com.synodex.klink.rest.restServices.KontentFunctions;
import com.synodex.klink.userData.User;
import com.synodex.klink.utils.ProfileClickListener;
import com.squareup.otto.Subscribe;

import retrofit.client.Response;

/**
 * Home feed page
 */
public class HomeFeedActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.inject in onCreate and nulled by the injector's reset, like the two
     * fields below.
     */
    @InjectView(R.id.home_feed_listview)
    ListViewDirectionalScroll homeFeedListview;
    @InjectView(R.id.swipeContainer)
    SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.progress)
    RelativeLayout progressBar;

    /**
     * Created on the first successful load and reused afterwards; it stays null until then, which
     * loadUser and kontentPosted check for.
     */
    private HomeFeedAdapter adapter;

    /**
     * Set from the current user on each loadUser call and reused by the pull-to-refresh and paging
     * requests.
     */
    private String token;

    /**
     * Set when a touch drag starts and cleared at the next idle state, so the idle handler only
     * moves the nav bar after a drag.
     */
    private boolean scrolling = false;
    /**
     * Last direction reported by the directional scroll listener; it decides which way a
     * half-visible row is resolved.
     */
    private boolean upscrolling = false;
    /**
     * Marks that a snap was already posted, so the idle state reached when the snap animation ends
     * does not start another one; each drag clears it again.
     */
    private boolean snapped = false;
    /**
     * Read and cleared when a load succeeds and the adapter already exists, so loadListView
     * replaces the feed rather than updating it; a failed load clears it too.
     */
    private boolean isRefresh = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setting the layout before super.onCreate means the base class's onCreate runs with the
        // views already inflated.
        setContentView(R.layout.activity_home_feed);
        super.onCreate(savedInstanceState);
        // Binds the annotated fields; this must come before the listener setup below, which
        // dereferences swipeRefreshLayout.
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);

        FragmentManager fm = getFragmentManager();

        // A suspended user still gets the feed; the dialog is only shown on top of it.
        if (User.getUser().getSuspended()) {
            SuspendedAlertDialogFragment suspendedDialog = new SuspendedAlertDialogFragment();
            suspendedDialog.show(fm, "suspended_dialog");

        }

        // Registered here and unregistered in onDestroy, so logout and new-post events reach the
        // activity for its whole lifetime, even while it is paused.
        BusDriver.getBus().register(this);

        //refreshing layout
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Unlike the paging request, this empty body carries no lastCreatedAt cursor.
                // isRefresh is set before sending so the response replaces the shown list rather
                // than extending it, and the token is the one loadUser stored.
                JsonObject object = new JsonObject();
                isRefresh = true;

                RestAdapterHelper.validateTokenAdapter(token).create(KontentFunctions.class).loadMyKontentFeed(object, callback);
            }
        });
    }


    private void loadUser() {
        //load user token and feed

        token = User.getUser().getUserToken();

        // This loads the newest page, so a feed already shown is replaced, not appended to.
        isRefresh = adapter != null;

        JsonObject object = new JsonObject();

        RestAdapterHelper.validateTokenAdapter(token).create(KontentFunctions.class).loadMyKontentFeed(object, callback);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume; after the first load the response replaces the list in the
        // existing adapter.
        loadUser();

        setButtonColors(NavView.HOME);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops a pull-to-refresh spinner still running when the user leaves before the response
        // arrives.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusDriver.getBus().unregister(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reopening this activity while home is already the current tab scrolls the feed back to
        // its first row; any exception from the check or the scroll is reported to Crashlytics
        // instead of crashing the screen.
        try {
            if (getCurrentNav().equals(NavView.HOME)) {
                homeFeedListview.smoothScrollToPosition(0);
            }
        } catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);
        }

    }

    /**
     * @param kontentList loaded kontent and likes
     */
    private void loadListView(KontentJsonList kontentList) {

        // Only the first successful response builds the adapter and attaches the scroll listeners.
        // This branch ignores isRefresh because there is no earlier list to replace.
        if (adapter == null) {
            adapter = new HomeFeedAdapter(this, kontentList.kontent, kontentList.likes);

            adapter.setProfileListener(new ProfileClickListener(this, adapter));

            homeFeedListview.setAdapter(adapter);

            // Only records the direction; the state listener below reads it when scrolling stops.
            homeFeedListview.setOnDetectScrollListener(new ListViewDirectionalScroll.OnDetectScrollListener() {
                @Override
                public void onUpScrolling(AbsListView absListView) {
                    upscrolling = true;
                }

                @Override
                public void onDownScrolling(AbsListView absListView) {
                    upscrolling = false;
                }
            });

            homeFeedListview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    final int currentViewPosition;
                    final int nextViewPosition;

                    int currentViewPositionAdjustedForAds;
                    int nextViewPositionAdjustedForAds;

                    // The first child is the topmost visible row. When the list has no rows it is
                    // null and the whole handler does nothing, so the paging check never runs on
                    // an empty list.
                    View itemView = view.getChildAt(0);


                    if (itemView != null) {

                        // For the top row, |top| is how far it has moved above the list's edge and
                        // |bottom| is how far it still reaches below that edge. Example: a 600 px
                        // row scrolled 400 px up gives top 400 and bottom 200, so the next row is
                        // the one mostly shown.
                        int top = Math.abs(itemView.getTop());
                        int bottom = Math.abs(itemView.getBottom());

                        currentViewPosition = view.getFirstVisiblePosition();
                        // The row after the top one is the only other candidate for the nav bar
                        // and for the snap target.
                        nextViewPosition = currentViewPosition + 1;

                        currentViewPositionAdjustedForAds = currentViewPosition;
                        nextViewPositionAdjustedForAds = nextViewPosition;

                        // Fling states match no case and are ignored; only the start of a drag and
                        // the final idle state act.
                        switch (scrollState) {
                            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                                // Both candidate rows lose their nav bar while the finger is
                                // moving.
                                adapter.hideNavBar(currentViewPositionAdjustedForAds);
                                adapter.hideNavBar(nextViewPositionAdjustedForAds);

                                scrolling = true;
                                break;
                            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                                // Scrolling up moves to the next row when the top row is at least
                                // half gone (top >= bottom). Scrolling down keeps the current row
                                // when it is at least half shown (top <= bottom). At exactly half,
                                // upward scrolling picks the next row and downward scrolling picks
                                // the current one.
                                if (scrolling) {
                                    if (upscrolling) {
                                        if (top >= bottom) {

                                            adapter.hideNavBar(currentViewPositionAdjustedForAds);
                                            adapter.showNavBar(nextViewPositionAdjustedForAds);

                                        } else {

                                            adapter.hideNavBar(nextViewPositionAdjustedForAds);
                                            adapter.showNavBar(currentViewPositionAdjustedForAds);

                                        }
                                    } else {
                                        if (top <= bottom) {

                                            adapter.hideNavBar(nextViewPositionAdjustedForAds);
                                            adapter.showNavBar(currentViewPositionAdjustedForAds);
                                        } else {
                                            adapter.hideNavBar(currentViewPositionAdjustedForAds);
                                            adapter.showNavBar(nextViewPositionAdjustedForAds);
                                        }
                                    }
                                    // Clearing both flags here lets the snap block below run in
                                    // this same idle callback.
                                    scrolling = false;
                                    snapped = false;
                                }

                                // snap the list to the item that is mostly visible

                                if (!snapped && !scrolling) {
                                    // The snap target is chosen by the same comparisons as the nav
                                    // bar above and is placed flush with the top, animated over
                                    // Constants.SCROLL_SPEED_MILI.
                                    if (upscrolling) {
                                        if (top >= bottom) {
                                            final ListView listView = (ListView) view;
                                            // Posting defers the smooth scroll until this callback
                                            // has returned, instead of starting a new scroll from
                                            // inside a scroll-state change.
                                            listView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    listView.smoothScrollToPositionFromTop(nextViewPosition, 0, Constants.SCROLL_SPEED_MILI);
                                                }

                                            });

                                        } else {
                                            final ListView listView = (ListView) view;
                                            listView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    listView.smoothScrollToPositionFromTop(currentViewPosition, 0, Constants.SCROLL_SPEED_MILI);
                                                }
                                            });
                                        }
                                    } else {
                                        if (top <= bottom) {
                                            final ListView listView = (ListView) view;
                                            listView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    listView.smoothScrollToPositionFromTop(currentViewPosition, 0, Constants.SCROLL_SPEED_MILI);
                                                }
                                            });
                                        } else {
                                            final ListView listView = (ListView) view;
                                            listView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    listView.smoothScrollToPositionFromTop(nextViewPosition, 0, Constants.SCROLL_SPEED_MILI);
                                                }
                                            });
                                        }
                                    }
                                    // Set even when no drag came before, so an idle state without
                                    // a drag snaps at most once until the next drag.
                                    snapped = true;
                                }

                                // Resting on the last adapter position asks for the next page, and
                                // each idle state at the bottom sends another such request. This
                                // path does not set isRefresh, so the response goes through
                                // updateKontent.
                                if (view.getLastVisiblePosition() == view.getAdapter().getCount() - 1) {

                                    JsonObject object = new JsonObject();
                                    // The cursor is the last item shown; the adapter's positions
                                    // already count the ad slots.
                                    object.addProperty("lastCreatedAt", adapter.getCreatedAt(view.getLastVisiblePosition()));

                                    RestAdapterHelper.validateTokenAdapter(token).create(KontentFunctions.class).loadMyKontentFeed(object, callback);
                                }
                                break;
                        }
                    }
                }

                // Left empty; scroll direction comes from the directional listener instead.
                @Override
                public void onScroll(AbsListView absListView, int i, int i2, int i3) {

                }
            });

        } else {

            if (isRefresh) {
                isRefresh = false;

                adapter.replaceKontent(kontentList.kontent);

            } else {
                adapter.updateKontent(kontentList.kontent);
            }
            // Both paths change the adapter's data, so the list is told to redraw.
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void logoutEvent(LogoutEvent e) {
        // A logout event closes the feed screen.
        finish();
    }

    /**
     * Empties the list before reloading so the new post appears in a fresh feed. Before the first
     * load there is no list to empty, and the reload alone builds it.
     */
    @Subscribe
    public void kontentPosted(KontentPostedEvent e) {
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }

        loadUser();
    }

    /**
     * Both outcomes stop the refresh spinner and hide the progress overlay. A failed load also
     * clears the refresh flag, so the next page is appended rather than replacing the feed.
     */
    RetrofitCallback<LoadKontentJson> callback = new RetrofitCallback<LoadKontentJson>() {
        @Override
        public void failure(ErrorJson restError) {

            isRefresh = false;
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void success(LoadKontentJson kontentJson, Response response) {
            // Only the result payload is passed on; its kontent and likes fill the adapter.
            loadListView(kontentJson.result);
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * On a successful like toggle the rows are redrawn so they can show the new state; a failure
     * leaves the list unchanged.
     */
    RetrofitCallback<ToggleLikeJson> likeCallback = new RetrofitCallback<ToggleLikeJson>() {
        @Override
        public void failure(ErrorJson restError) {
        }

        @Override
        public void success(ToggleLikeJson toggleLikeJson, Response response) {
            adapter.notifyDataSetChanged();
        }
    };

}
