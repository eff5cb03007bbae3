/*
 * Shows the profile's items as a vertical feed that opens at the item the user tapped on the
 * profile grid. onCreate reads the item list, the likes and the start position from the intent
 * extras. Each onResume builds a fresh adapter and fresh listeners, or closes the screen if no
 * items were passed. Two listeners share the flags below: the directional one records whether the
 * last motion was upward. The state one uses that flag and the edges of the first visible child to
 * hide item nav bars while dragging, show one on the item that fills most of the view, and snap
 * that item to the top.
 */
package com.synodex.klink.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.homeFeed.HomeFeedAdapter;
import com.synodex.klink.modifiedViews.ListViewDirectionalScroll;
import com.synodex.klink.rest.jsonObjects.KontentJson;
import com.synodex.klink.utils.ProfileClickListener;

import java.util.ArrayList;

public class ProfileFeedActivity extends BaseActivity {

    @InjectView(R.id.home_feed_listview)
    ListViewDirectionalScroll homeFeedListview;

    private HomeFeedAdapter adapter;
    private ArrayList<KontentJson> kontent;
    private ArrayList<String> likes;
    private ProfileClickListener profileListener;

    /**
     * Set when a drag starts and cleared once the idle handler has placed the nav bars for the new
     * position.
     */
    private boolean scrolling = false;
    /**
     * Last direction reported by the directional listener; it only decides ties between the first
     * two visible items.
     */
    private boolean upscrolling = false;
    /**
     * Lets the snap run once per stop. It is cleared after a drag and set after a snap is queued,
     * so the idle state reached at the end of the snap's own animation does not queue another.
     */
    private boolean snapped = false;

    /**
     * Position to open at, from the start_at extra; getInt gives 0 when the key is absent.
     */
    private int snapToPosition = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_feed);
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);

        Bundle bundle = getIntent().getExtras();

        kontent = bundle.getParcelableArrayList("kontent");
        likes = bundle.getStringArrayList("likes");
        snapToPosition = bundle.getInt("start_at");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A null list means the kontent extra was missing, and the screen closes instead of
        // showing an empty feed.
        if(kontent == null){
            finish();
        }else {
            loadListView(kontent, likes);
        }

        setButtonColors(NavView.PROFILE);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

    }

    private void loadListView(ArrayList<KontentJson> kontent, ArrayList<String> likes){
        adapter = new HomeFeedAdapter(this, kontent, likes, true);
        adapter.setIsUserProfile(true);
        // The click listener needs the adapter, so it is created after the adapter and then handed
        // back to it.
        profileListener = new ProfileClickListener(this, adapter);
        adapter.setProfileListener(profileListener);
        homeFeedListview.setAdapter(adapter);
        // This runs on every resume, so returning to this screen jumps back to the starting item.
        homeFeedListview.setSelection(snapToPosition);

        homeFeedListview.setOnDetectScrollListener(new ListViewDirectionalScroll.OnDetectScrollListener() {
            @Override
            public void onUpScrolling(AbsListView listView) {
                upscrolling = true;
            }

            @Override
            public void onDownScrolling(AbsListView listView) {
                upscrolling = false;
            }
        });

        homeFeedListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only the first child is measured: absUp is how far its top sits above the list's
                // top, and absDown is where its bottom edge sits. With top -300 and bottom 200,
                // 300 exceeds 200, so both directions choose the item at first+1; with top -100
                // and bottom 400 both choose first. Only on a tie does direction matter: moving up
                // picks first+1, and moving down picks first.
                View view = absListView.getChildAt(0);
                int absUp = view != null ? Math.abs(view.getTop()) : 0;
                int absDown = view != null ? Math.abs(view.getBottom()) : 0;

                if(view != null) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            // Nav bars are moved only right after a drag: the chosen item gets
                            // showNavBar and the other of the first two gets hideNavBar.
                            if (scrolling) {
                                if (upscrolling) {
                                    if (absUp >= absDown) {
                                        adapter.hideNavBar(absListView.getFirstVisiblePosition());
                                        adapter.showNavBar(absListView.getFirstVisiblePosition() + 1);
                                    } else {
                                        adapter.hideNavBar(absListView.getFirstVisiblePosition() + 1);
                                        adapter.showNavBar(absListView.getFirstVisiblePosition());
                                    }
                                } else {
                                    if (absUp <= absDown) {
                                        adapter.hideNavBar(absListView.getFirstVisiblePosition() + 1);
                                        adapter.showNavBar(absListView.getFirstVisiblePosition());
                                    } else {
                                        adapter.hideNavBar(absListView.getFirstVisiblePosition());
                                        adapter.showNavBar(absListView.getFirstVisiblePosition() + 1);
                                    }
                                }
                                scrolling = false;
                                snapped = false;
                            }

                            // Snap the item that is mostly visible to the top of the list
                            if (!snapped && !scrolling) {
                                if (upscrolling) {
                                    if (absUp >= absDown) {
                                        final ListView listView = (ListView) absListView;
                                        // Posted, so the smooth scroll starts after this
                                        // scroll-state callback returns. Each snap brings the
                                        // chosen item to offset 0 over 500 ms and reads the first
                                        // visible position when it runs.
                                        listView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                listView.smoothScrollToPositionFromTop(absListView.getFirstVisiblePosition() + 1, 0, 500);

                                            }
                                        });
                                    } else {
                                        final ListView listView = (ListView) absListView;
                                        listView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                listView.smoothScrollToPositionFromTop(absListView.getFirstVisiblePosition(), 0, 500);

                                            }
                                        });
                                    }
                                } else {
                                    if (absUp <= absDown) {
                                        final ListView listView = (ListView) absListView;
                                        listView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                listView.smoothScrollToPositionFromTop(absListView.getFirstVisiblePosition(), 0, 500);
                                            }
                                        });
                                    } else {
                                        final ListView listView = (ListView) absListView;
                                        listView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                listView.smoothScrollToPositionFromTop(absListView.getFirstVisiblePosition() + 1, 0, 500);
                                            }
                                        });
                                    }
                                }
                                snapped = true;
                            }


                            if(absListView.getLastVisiblePosition() == absListView.getAdapter().getCount() - 1){
                                JsonObject profileJson = new JsonObject();
                                profileJson.addProperty("lastCreatedAt", adapter.getCreatedAt(absListView.getLastVisiblePosition()));


                            }

                            break;

                        // A drag hides the nav bars of the first two visible items and sets
                        // scrolling, so the next idle state places them again and re-arms the
                        // snap.
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            adapter.hideNavBar(absListView.getFirstVisiblePosition());
                            adapter.hideNavBar(absListView.getFirstVisiblePosition() + 1);
                            scrolling = true;
                            break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {

            }
        });
    }
}
