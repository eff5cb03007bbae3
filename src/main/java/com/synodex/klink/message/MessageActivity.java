/*
 * Shows the user's notification feed. onCreate registers with the event bus, sets up
 * pull-to-refresh, and makes the first load with an empty JSON body. Both the first load and each
 * refresh go through activityDataCallback, which stops the spinners and passes the result to
 * loadNotifications. The first result creates the adapter and an endless-scroll listener, and
 * later full loads replace the list. When scrolling stops on the last row, a request carrying that
 * row's createdAt fetches more notifications and appends them, and isLoadingPage allows only one
 * such request at a time. A LogoutEvent finishes the activity.
 */
package com.synodex.klink.message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.eventBus.BusDriver;
import com.synodex.klink.eventBus.LogoutEvent;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.ActivityDataResult;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.NotificationsJsonList;
import com.synodex.klink.rest.restServices.KontentFunctions;
import com.synodex.klink.userData.User;
import com.squareup.otto.Subscribe;

import retrofit.client.Response;

public class MessageActivity extends BaseActivity {


    @InjectView(R.id.notification_listview) ListView notificationList;
    @InjectView(R.id.swipeContainer) SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.notifications_textview) TextView notificationTextview;
    @InjectView(R.id.progress) RelativeLayout progressBar;

    private NotificationsAdapter notificationsAdapter;
    /**
     * True while a page of older notifications is on its way, so a second stop at the bottom
     * sends no request with the same cursor.
     */
    private boolean isLoadingPage;


    /**
     * Shared by the first load and every pull-to-refresh. On failure only the spinners stop, and
     * the list keeps its current rows.
     */
    RetrofitCallback<ActivityDataResult> activityDataCallback = new RetrofitCallback<ActivityDataResult>() {
        @Override
        public void failure(ErrorJson restError) {
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void success(ActivityDataResult activityDataResult, Response response) {
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            loadNotifications(activityDataResult.result);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message);
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);
        // Registers so that logoutEvent receives LogoutEvent posts. onDestroy unregisters to
        // match.
        BusDriver.getBus().register(this);

        notificationTextview.setPressed(true);

        JsonObject empty = new JsonObject();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                JsonObject empty = new JsonObject();
                RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken())
                        .create(KontentFunctions.class).loadActivityData(empty, activityDataCallback);
            }
        });
        RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken())
                .create(KontentFunctions.class).loadActivityData(empty, activityDataCallback);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the messages button is highlighted again after coming back from
        // another screen.
        setButtonColors(NavView.MESSAGES);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusDriver.getBus().unregister(this);
    }

    private void loadNotifications(NotificationsJsonList result) {
        // The adapter is null only for the first result, so the scroll listener is attached once.
        if (notificationsAdapter == null) {
            notificationsAdapter = new NotificationsAdapter(this, result.notifications);
            notificationList.setAdapter(notificationsAdapter);
            //implement endless scroll
            notificationList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            // Fires only when scrolling comes to rest with the last row on screen.
                            // For example, with 20 rows the last visible position must be 19,
                            // which is 20 - 1.
                            if (!isLoadingPage && absListView.getLastVisiblePosition() == absListView.getAdapter().getCount() - 1) {
                                isLoadingPage = true;
                                JsonObject createdAt = new JsonObject();
                                JsonObject noti = new JsonObject();
                                // Request body: {"notifications": {"lastCreatedAt": createdAt of
                                // the last visible row}}.
                                noti.addProperty("lastCreatedAt", ((NotificationsAdapter) notificationList.getAdapter()).getCreatedAt(absListView.getLastVisiblePosition()));
                                createdAt.add("notifications", noti);
                                RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken())
                                        .create(KontentFunctions.class).loadActivityData(createdAt, new RetrofitCallback<ActivityDataResult>() {
                                    @Override
                                    public void failure(ErrorJson restError) {
                                        // The flag is cleared on failure too, so the next stop at
                                        // the bottom tries again.
                                        isLoadingPage = false;
                                    }

                                    @Override
                                    public void success(ActivityDataResult activityDataResult, Response response) {
                                        isLoadingPage = false;
                                        // Appends the new page to the current rows rather than
                                        // replacing them.
                                        notificationsAdapter.updateNotificationsList(activityDataResult.result.notifications);
                                        notificationsAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });
        } else {
            // A refresh replaces the whole list, dropping any pages added by scrolling.
            notificationsAdapter.replaceList(result.notifications);
            notificationsAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void logoutEvent(LogoutEvent event) {
        finish();
    }
}
