/*
 * Shows the current user's followings in one list and a user search in another, each filled by a
 * REST call made with the user's token. onCreate sends the first profile request. Its answer,
 * through followerCallback, builds the ShareAdapter on the first success and only swaps the data
 * on later ones. Scrolling the followings list to its last row sends the same request again. Text
 * of four or more characters in the search field sends a search, and callback builds or refreshes
 * the UserSearchAdapter. Tapping a row's profile area in either list opens that user's profile
 * through profileListener.
 */
package com.synodex.klink.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.modifiedViews.FormattedEditText;
import com.synodex.klink.profile.ExternalProfileActivity;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.LoadKontentJson;
import com.synodex.klink.rest.jsonObjects.UserSearchJson;
import com.synodex.klink.rest.restServices.KontentFunctions;
import com.synodex.klink.search.UserSearchAdapter;
import com.synodex.klink.userData.User;

import retrofit.client.Response;

public class ShareActivity extends Activity {

    /**
     * ButterKnife.inject fills these fields through ShareActivity$$ViewInjector, which assigns
     * them directly, so they stay package-private.
     */
    @InjectView(R.id.user_search_listview)
    ListView searchListview;
    @InjectView(R.id.user_search_edit_text)
    FormattedEditText userSearchEditText;
    @InjectView(R.id.follows_list_view)
    ListView followsList;

    /**
     * Each adapter stays null until the first successful response of its callback. Rows only exist
     * once the adapter does, so profileListener never runs before the adapter it calls.
     */
    private UserSearchAdapter userSearchAdapter;
    private ShareAdapter adapter;

    /**
     * Reads the row position from the clicked view's tag and looks up the id through the adapter
     * of the row's list (a followings row tags its profile_parent, a search row its photo and
     * name); the id is passed to the profile screen under the key "other_user_id".
     */
    View.OnClickListener profileListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Followings rows register this listener on profile_parent, so that id selects the
            // ShareAdapter, and any other clicked view is taken as a search row. Both adapters
            // read the row position from the view's Integer tag.
            String objectId = view.getId() == R.id.profile_parent ? adapter.getObjectId(view) : userSearchAdapter.getObjectId(view);
            Bundle data = new Bundle();
            data.putString("other_user_id", objectId);
            Intent i = new Intent(ShareActivity.this, ExternalProfileActivity.class);
            i.putExtras(data);
            startActivity(i);
        }
    };

    RetrofitCallback<UserSearchJson> callback = new RetrofitCallback<UserSearchJson>() {
        @Override
        public void success(UserSearchJson userJson, Response response) {
            // The first response creates the adapter and attaches it. Later responses give the
            // same adapter the new list and notify it, so the ListView keeps one adapter.
            if(userSearchAdapter == null) {
                userSearchAdapter = new UserSearchAdapter(ShareActivity.this, userJson.result, profileListener);
                searchListview.setAdapter(userSearchAdapter);
            } else {
                userSearchAdapter.setUserList(userJson.result);
                userSearchAdapter.notifyDataSetChanged();
            }
        }

        // Failures are ignored, so the list keeps the results of the last successful search.
        @Override
        public void failure(ErrorJson restError) {

        }
    };

    RetrofitCallback<LoadKontentJson> followerCallback = new RetrofitCallback<LoadKontentJson>() {
        @Override
        public void success(LoadKontentJson kontentJson, Response response) {
            // The response is used only when result and its kontent are both present, although the
            // rows themselves come from result.followings.
            if(kontentJson.result != null && kontentJson.result.kontent != null) {
                if (adapter == null) {
                    adapter = new ShareAdapter(ShareActivity.this, kontentJson.result.followings, profileListener, null);
                    followsList.setAdapter(adapter);
                    // The scroll listener is attached only once, together with the first adapter,
                    // so later responses do not add more listeners.
                    followsList.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                            switch (scrollState) {
                                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                    // A reload is sent only when scrolling stops with the last row
                                    // visible. For example, with 20 rows it fires when the last
                                    // visible position is 19, which equals 20 - 1. It sends the
                                    // same empty request as onCreate, and the answer replaces the
                                    // whole followings list through updateAdapter rather than
                                    // adding to it.
                                    if (view.getLastVisiblePosition() == view.getAdapter().getCount() - 1) {

                                        JsonObject data = new JsonObject();
                                        KontentFunctions kFunctions = RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(KontentFunctions.class);
                                        kFunctions.loadProfileDataForUser(data, followerCallback);
                                    }
                                    break;
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        }
                    });

                } else {
                    adapter.updateAdapter(kontentJson.result.followings);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // Failures are ignored, so the followings list keeps its last data.
        @Override
        public void failure(ErrorJson restError) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.inject, because the injector looks up the list
        // and edit-text ids in the inflated views.
        setContentView(R.layout.activity_share);
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);



        // The request body is an empty JSON object, and the service is built around the current
        // user's token.
        JsonObject data = new JsonObject();

        KontentFunctions kontentFunctions = RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(KontentFunctions.class);
        kontentFunctions.loadProfileDataForUser(data, followerCallback);
    }

    @Override
    protected void onStart() {
        super.onStart();
        userSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Reads the field's whole current text, not only the changed characters passed to
                // this method.
                String searchText = userSearchEditText.getText().toString();
                // A search needs at least four characters: "abc" sends nothing, while "abcd" sends
                // searchString "abcd". Every further keystroke sends another request, and every
                // response goes through callback.
                if(!searchText.isEmpty() && searchText.length() >= 4) {
                    JsonObject data = new JsonObject();
                    data.addProperty("searchString", searchText);
                    KontentFunctions kFunctions = RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(KontentFunctions.class);
                    kFunctions.searchForUsersWithString(data, callback);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

}
