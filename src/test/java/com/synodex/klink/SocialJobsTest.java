/*
 * Runs the social screens (own and other profiles, follow lists, search and discover,
 * notifications, share and featured posts) under Robolectric against the test server. Users,
 * follows, likes and posts are set up through REST calls and through the app's own upload service
 * before a screen is built. store must run after that setup and before the screen, because screens
 * read the User singleton it fills. Lists load asynchronously, so tests wait with waitFor until
 * the adapter holds the expected count, then idle the main looper so rows are laid out before
 * getChildAt reads them. Paging is driven by scrollToEnd and pull-to-refresh by refresh.
 */
package com.synodex.klink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.synodex.klink.camera.ImageAffectsActivity;
import com.synodex.klink.cashOut.CashOutActivity;
import com.synodex.klink.featured.FeaturedActivity;
import com.synodex.klink.homeFeed.HomeFeedAdapter;
import com.synodex.klink.inApp.PaidBilling;
import com.synodex.klink.message.CommentsActivity;
import com.synodex.klink.message.MessageActivity;
import com.synodex.klink.message.NotificationsAdapter;
import com.synodex.klink.profile.ExternalProfileActivity;
import com.synodex.klink.profile.FollowersList;
import com.synodex.klink.profile.ProfileActivity;
import com.synodex.klink.profile.ProfileFeedActivity;
import com.synodex.klink.profile.ProfileKontentImageAdapter;
import com.synodex.klink.rest.jsonObjects.NotificationJson;
import com.synodex.klink.search.SearchActivity;
import com.synodex.klink.rest.jsonObjects.KontentJson;
import com.synodex.klink.rest.jsonObjects.UserJson;
import com.synodex.klink.rest.restServices.ImageSaveService;
import com.synodex.klink.settings.SettingsActivity;
import com.synodex.klink.share.ShareActivity;
import com.synodex.klink.userData.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Profiles, follows, search and discover, notifications, share and featured posts,
 * each run from its screen against the backend replacement.
 */
public class SocialJobsTest extends KlinkTestBase {

    /**
     * counter is added after the nanoTime suffix, so two users made with the same prefix in one
     * test never share a name, even if the suffix repeats.
     */
    private static int counter;

    /** A new user with a unique name; the prefix is at least four letters. */
    private static JsonObject user(String prefix) throws Exception {
        return newUser(prefix + (System.nanoTime() % 1000000) + (counter++), "pw");
    }

    private static String token(JsonObject login) {
        return login.get("sessionToken").getAsString();
    }

    private static String id(JsonObject login) {
        return login.get("objectId").getAsString();
    }

    private static String name(JsonObject login) {
        return login.get("username").getAsString();
    }

    /** Stores the user as the app does after a login or a token check (/users/me). */
    private static void store(JsonObject login) throws Exception {
        JsonObject me = call("GET", "/users/me", token(login), null);
        // The token is put into the /users/me answer before storing, so the singleton holds it for
        // the app's later requests.
        me.addProperty("sessionToken", token(login));
        User.getUser().setUserFromJson(new Gson().fromJson(me, UserJson.class));
    }

    /** Posts photos as this user through the app's upload chain; returns the newest post's id. */
    private static String postThroughApp(JsonObject login, int count) throws Exception {
        return postThroughApp(login, count, null);
    }

    private static String postThroughApp(JsonObject login, int count, String caption) throws Exception {
        // Signing in first makes the uploads run as this user.
        signIn(login);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "post.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A four-byte file is written in the cache directory, and its path is set as the
            // user's image save location before uploading.
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        User.getUser().setImageSaveLocation(image.getPath());
        for (int i = 0; i < count; i++) {
            // Each upload is awaited by the server's post count growing, so the posts are created
            // one after another in a known order.
            int before = server.posts().size();
            ImageSaveService.uploadKontent(caption != null ? caption : "post " + i + " of " + name(login));
            waitFor(() -> server.posts().size() > before);
        }
        // Taking index 0 relies on server.posts() listing the newest post first.
        return server.posts().get(0).get("objectId").getAsString();
    }

    private static void master(JsonObject login, String fields) throws Exception {
        // The fields are written onto the user's record with the master token instead of the
        // user's own session. The tests use it for isCreator, profile text and featuredPosts.
        call("PUT", "/users/" + id(login), "master:masterKey", fields);
    }

    private static void follow(JsonObject who, JsonObject whom) throws Exception {
        // The function toggles. Each pair of users is followed once per test, which leaves who
        // following whom.
        call("POST", "/functions/toggleFollowOfUser", token(who), "{\"userId\":\"" + id(whom) + "\"}");
    }

    private static void call(JsonObject login, String function, String kontentId, String more) throws Exception {
        // more is pasted straight after the kontentId field, so it must be empty or begin with a
        // comma, as in ",\"text\":\"nice\"".
        call("POST", "/functions/" + function, token(login), "{\"kontentId\":\"" + kontentId + "\"" + more + "}");
    }

    /** Pulls to refresh: runs the listener the screen gave the layout. */
    private static void refresh(SwipeRefreshLayout layout) throws Exception {
        // The listener the screen set is read from SwipeRefreshLayout's private field mListener
        // and called directly. The field name must match the support library in use, or
        // getDeclaredField throws.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Five likes make a post featurable; returns the owner's "featured" notification. */
    private static NotificationJson featuredNotice(JsonObject owner, String post) throws Exception {
        for (int i = 0; i < 5; i++) {
            // Each like comes from a fresh user, so the five likes are distinct.
            call(user("booster"), "toggleLikeOfKontent", post, "");
        }
        JsonObject activity = call("POST", "/functions/loadActivityData", token(owner), "{}").getAsJsonObject("result");
        // The first notification in loadActivityData is taken as the newest and must be the
        // "featured" one.
        NotificationJson notice = new Gson().fromJson(activity.getAsJsonArray("notifications").get(0), NotificationJson.class);
        assertEquals("featured", notice.type);
        return notice;
    }

    private static boolean isFeatured(JsonObject login, String post) throws Exception {
        // The featuredKontent array is searched as JSON text, so the id counts as found wherever
        // it appears in it.
        return call("POST", "/functions/loadDiscoveryData", token(login), "{}").getAsJsonObject("result")
                .getAsJsonArray("featuredKontent").toString().contains(post);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Shows the last item of a list or grid and reports the scroll as settled there. */
    private static void scrollToEnd(AbsListView list) {
        // setSelection lays out the last position. The screen's scroll listener is then called
        // directly with SCROLL_STATE_IDLE, as if a fling had stopped at the end, which is when the
        // screens ask for the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    // ---- own profile ----

    @Test
    public void ownProfileShowsDataGridCountsAndBadgeLoadsPagesAndOpensScreens() throws Exception {
        JsonObject me = user("owner");
        JsonObject fan = user("fanof");
        // isCreator turns on the creator badge, and the first and last names join into the
        // real-name text "Ann Lee".
        master(me, "{\"isCreator\":true,\"bio\":\"Makes things\",\"firstName\":\"Ann\",\"lastName\":\"Lee\"}");
        // One follower makes the counts read "1 Followers" and "0 Following".
        follow(fan, me);
        // Twelve posts: the first page holds 10, and the scroll to the end loads the last 2.
        postThroughApp(me, 12);
        store(me);

        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        AbsListView grid = (AbsListView) profile.findViewById(R.id.kontent_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        assertEquals(name(me), text(profile, R.id.username_text));
        assertEquals("Ann Lee", text(profile, R.id.user_realname_text));
        assertEquals("Makes things", text(profile, R.id.bio));
        assertEquals("1 Followers", text(profile, R.id.num_followers));
        assertEquals("0 Following", text(profile, R.id.num_following));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.creator_badge).getVisibility());

        scrollToEnd(grid);
        waitFor(() -> grid.getAdapter().getCount() == 12);

        // A post of the second page opens the feed at that post.
        idle();
        // The grid keeps views only for shown positions, so the child index is the position minus
        // the first visible one. Position 11 is the last and oldest post.
        click(grid.getChildAt(11 - grid.getFirstVisiblePosition()).findViewById(R.id.kontent_image));
        Intent feed = next(profile);
        assertEquals(ProfileFeedActivity.class.getName(), feed.getComponent().getClassName());
        // start_at is the tapped position, and the kontent extra carries all 12 loaded posts, so
        // the feed opens in the middle of the full list.
        assertEquals(11, feed.getIntExtra("start_at", -1));
        ArrayList<KontentJson> given = feed.getParcelableArrayListExtra("kontent");
        assertEquals(12, given.size());
        // The post at position 11 in the extra is the same one the grid shows there, matched by
        // createdAt.
        assertEquals(((ProfileKontentImageAdapter) grid.getAdapter()).getCreatedAt(11), given.get(11).createdAt);

        click(profile.findViewById(R.id.follower_parent));
        // The TYPE extra tells the list which side to load. The default 0 in the lookup would only
        // show if the extra were missing.
        assertEquals(FollowersList.FOLLOWERS, next(profile).getIntExtra(FollowersList.TYPE, 0));
        click(profile.findViewById(R.id.following_parent));
        assertEquals(FollowersList.FOLLOWING, next(profile).getIntExtra(FollowersList.TYPE, 0));
        click(profile.findViewById(R.id.settings_button));
        assertEquals(SettingsActivity.class.getName(), next(profile).getComponent().getClassName());
        click(profile.findViewById(R.id.cash_out_button));
        assertEquals(CashOutActivity.class.getName(), next(profile).getComponent().getClassName());

        // The photo: ImageAffectsActivity saves the picture, hands its path back, and it is uploaded.
        click(profile.findViewById(R.id.profile_image));
        // The photo tap starts ImageAffectsActivity for a result, not as a plain start.
        Intent effects = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(ImageAffectsActivity.class.getName(), effects.getComponent().getClassName());
        String path = User.getUser().getImageSaveLocation();
        // The result is faked by handing the save location back as FILE_PATH; the screen then
        // uploads it as the profile photo.
        shadowOf(profile).receiveResult(effects, Activity.RESULT_OK, new Intent().putExtra("FILE_PATH", path));
        waitFor(() -> server.user(name(me)).has("profilePhoto"));
        // Once the server has the photo, the singleton holds its url.
        assertEquals(server.user(name(me)).getAsJsonObject("profilePhoto").get("url").getAsString(),
                User.getUser().getUserProfileImageUrl());
    }

    // ---- profile feed ----

    @Test
    public void profileFeedShowsGivenPostsFromStartWithoutAdsAndDeletesFromItsMenu() throws Exception {
        JsonObject me = user("feeder");
        postThroughApp(me, 7);
        ArrayList<KontentJson> kontent = new ArrayList<>();
        // Seven posts newest first, so kontent.get(6) is the oldest and start_at 6 opens the feed
        // on it.
        for (JsonObject post : server.posts().subList(0, 7)) {
            kontent.add(new Gson().fromJson(post, KontentJson.class));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileFeedActivity.class)
                .putParcelableArrayListExtra("kontent", kontent).putStringArrayListExtra("likes", new ArrayList<String>())
                .putExtra("start_at", 6);
        Activity feed = Robolectric.buildActivity(ProfileFeedActivity.class, intent).setup().get();
        idle();
        AbsListView list = (AbsListView) feed.findViewById(R.id.home_feed_listview);
        HomeFeedAdapter adapter = (HomeFeedAdapter) list.getAdapter();
        // No extra rows are put in: the adapter holds exactly the 7 given posts, in their given
        // order.
        assertEquals(7, adapter.getCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(kontent.get(i).createdAt, adapter.getCreatedAt(i));
        }
        assertEquals(6, list.getFirstVisiblePosition());

        // With the list opened at position 6, child 0 is that post's row.
        click(list.getChildAt(0).findViewById(R.id.popop_menu));
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup has five entries. Tapping the fifth deletes the post, which then disappears
        // from the server's posts.
        assertEquals(5, menu.getChildCount());
        click(menu.getChildAt(4));
        waitFor(() -> server.posts().stream().noneMatch(p -> p.get("objectId").getAsString().equals(kontent.get(6).objectId)));
    }

    // ---- other profile ----

    @Test
    public void otherProfileShowsTheirDataAndFollowButtonTogglesOnServer() throws Exception {
        JsonObject me = user("viewer");
        JsonObject other = user("maker");
        master(other, "{\"isCreator\":true,\"bio\":\"Their bio\"}");
        // other follows me, so their counts read 0 followers and 1 following.
        follow(other, me);
        postThroughApp(other, 3);
        store(me);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExternalProfileActivity.class)
                .putExtra("other_user_id", id(other));
        Activity profile = Robolectric.buildActivity(ExternalProfileActivity.class, intent).setup().get();
        AbsListView grid = (AbsListView) profile.findViewById(R.id.kontent_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals(name(other), text(profile, R.id.username_text));
        assertEquals("Their bio", text(profile, R.id.bio));
        assertEquals("0 Followers", text(profile, R.id.num_followers));
        assertEquals("1 Following", text(profile, R.id.num_following));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.small_creator_badge).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.follows_select_parent).getVisibility());
        assertEquals("FOLLOW", text(profile, R.id.choose_to_follow));

        // The button reads FOLLOWING only after the server call; the follower count then confirms
        // the write.
        click(profile.findViewById(R.id.choose_to_follow));
        waitFor(() -> text(profile, R.id.choose_to_follow).equals("FOLLOWING"));
        assertEquals(1, server.user(name(other)).get("followers").getAsInt());
        // A second screen built on the same intent reads the follow back from the server, not from
        // the first screen.
        Activity again = Robolectric.buildActivity(ExternalProfileActivity.class, intent).setup().get();
        waitFor(() -> text(again, R.id.choose_to_follow).equals("FOLLOWING"));
        // A second tap undoes the follow, and the count returns to 0.
        click(profile.findViewById(R.id.choose_to_follow));
        waitFor(() -> text(profile, R.id.choose_to_follow).equals("FOLLOW"));
        assertEquals(0, server.user(name(other)).get("followers").getAsInt());

        click(profile.findViewById(R.id.follower_parent));
        Intent list = next(profile);
        // The followers list of a shown profile carries that user's id along with the FOLLOWERS
        // type.
        assertEquals(id(other), list.getStringExtra("userId"));
        assertEquals(FollowersList.FOLLOWERS, list.getIntExtra(FollowersList.TYPE, 0));
    }

    // ---- followers ----

    @Test
    public void followersListOpensProfilesAndFollowButtonTogglesAndReloads() throws Exception {
        JsonObject me = user("lister");
        JsonObject fan = user("listfan");
        JsonObject star = user("liststar");
        follow(fan, me);
        follow(me, star);
        store(me);

        Intent own = new Intent(RuntimeEnvironment.getApplication(), FollowersList.class)
                .putExtra(FollowersList.TYPE, FollowersList.FOLLOWERS);
        Activity followers = Robolectric.buildActivity(FollowersList.class, own).setup().get();
        AbsListView rows = (AbsListView) followers.findViewById(R.id.follows_list_view);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // Idling lays the row out, so getChildAt(0) exists.
        idle();
        View row = rows.getChildAt(0);
        assertEquals(name(fan), ((TextView) row.findViewById(R.id.username_text)).getText().toString());
        assertEquals("FOLLOW", ((TextView) row.findViewById(R.id.choose_to_follow)).getText().toString());
        click(row.findViewById(R.id.profile_parent));
        assertEquals(id(fan), next(followers).getStringExtra("other_user_id"));

        // Toggling from the row follows fan on the server; the list then reloads and shows
        // FOLLOWING.
        click(row.findViewById(R.id.follow_parent));
        waitFor(() -> server.user(name(fan)).get("followers").getAsInt() == 1);
        waitFor(() -> ((TextView) rows.getChildAt(0).findViewById(R.id.choose_to_follow)).getText().toString().equals("FOLLOWING"));

        // Another user's following list.
        Intent theirs = new Intent(RuntimeEnvironment.getApplication(), FollowersList.class)
                .putExtra(FollowersList.TYPE, FollowersList.FOLLOWING).putExtra("userId", id(fan));
        // With a userId extra the list loads that user's side, here everyone fan follows, which is
        // only me.
        Activity following = Robolectric.buildActivity(FollowersList.class, theirs).setup().get();
        AbsListView theirRows = (AbsListView) following.findViewById(R.id.follows_list_view);
        waitFor(() -> theirRows.getAdapter() != null && theirRows.getAdapter().getCount() == 1);
        idle();
        assertEquals(name(me), ((TextView) theirRows.getChildAt(0).findViewById(R.id.username_text)).getText().toString());
    }

    // ---- search and discover ----

    @Test
    public void searchShowsDiscoveryTabsPagesRefreshesAndFindsUsersFromFourLetters() throws Exception {
        JsonObject me = user("seeker");
        JsonObject creator = user("creatr");
        master(creator, "{\"isCreator\":true}");
        // Eleven posts, and the newest is featured by its owner, so it leads featuredKontent.
        String newest = postThroughApp(creator, 11);
        call(creator, "featureKontent", newest, "");
        store(me);
        // The discovery data read straight from the server gives the counts the tabs must show.
        JsonObject discovery = call("POST", "/functions/loadDiscoveryData", token(me), "{}").getAsJsonObject("result");

        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        Activity search = controller.get();
        AbsListView featured = (AbsListView) search.findViewById(R.id.kontent_gridview_featured);
        AbsListView live = (AbsListView) search.findViewById(R.id.kontent_gridview_live);
        AbsListView creators = (AbsListView) search.findViewById(R.id.kontent_gridview_creator);
        waitFor(() -> featured.getAdapter() != null);
        // The featured tab shows first and the live tab is hidden.
        assertEquals(View.VISIBLE, featured.getVisibility());
        assertEquals(View.GONE, live.getVisibility());
        assertEquals(discovery.getAsJsonArray("featuredKontent").size(), featured.getAdapter().getCount());
        assertEquals(newest, discovery.getAsJsonArray("featuredKontent").get(0).getAsJsonObject().get("objectId").getAsString());

        click(search.findViewById(R.id.liveview_textview));
        assertEquals(View.VISIBLE, live.getVisibility());
        assertEquals(View.GONE, featured.getVisibility());
        // The live tab's first page holds 10 posts.
        assertEquals(10, live.getAdapter().getCount());
        // allLive counts non-reklink posts on the whole server, which other tests may have added
        // to. After one more page, the tab is expected to hold at most 20.
        long allLive = server.posts().stream().filter(p -> !p.get("isReklink").getAsBoolean()).count();
        scrollToEnd(live);
        waitFor(() -> live.getAdapter().getCount() == Math.min(allLive, 20));

        click(search.findViewById(R.id.creator_textview));
        assertEquals(View.VISIBLE, creators.getVisibility());
        assertEquals(discovery.getAsJsonArray("creatorsKontent").size(), creators.getAdapter().getCount());
        // This post is made after the screen has loaded. signIn(me) then switches back to the
        // viewer before the refresh.
        String later = postThroughApp(creator, 1);
        signIn(me);
        refresh((SwipeRefreshLayout) search.findViewById(R.id.swipeContainer2));
        String laterAt = server.posts().get(0).get("createdAt").getAsString();
        // The refresh is complete when the creators tab's first item carries the newest post's
        // createdAt.
        waitFor(() -> ((ProfileKontentImageAdapter) creators.getAdapter()).getCreatedAt(0).equals(laterAt));
        idle();
        click(creators.getChildAt(0).findViewById(R.id.kontent_image));
        Intent feed = next(search);
        assertEquals(ProfileFeedActivity.class.getName(), feed.getComponent().getClassName());
        ArrayList<KontentJson> given = feed.getParcelableArrayListExtra("kontent");
        // The start_at index of the opened feed points at the new post.
        assertEquals(later, given.get(feed.getIntExtra("start_at", -1)).objectId);
        // A refresh reaches every tab: the live tab shows the list its taps open.
        click(search.findViewById(R.id.liveview_textview));
        // The live tab was hidden during the refresh and still has the new post first.
        assertEquals(laterAt, ((ProfileKontentImageAdapter) live.getAdapter()).getCreatedAt(0));

        // Users: three letters send nothing, four or more list the matches.
        TextView box = (TextView) search.findViewById(R.id.user_search_edit_text);
        // Coming back to the screen leaves one search per change.
        int watchers = shadowOf(box).getWatchers().size();
        controller.pause().stop().restart().resume();
        assertEquals(watchers, shadowOf(box).getWatchers().size());
        AbsListView users = (AbsListView) search.findViewById(R.id.user_search_listview);
        // Three letters are typed, and the loop then idles for half a second of wall time so any
        // delayed search would have run. The result list must still have no adapter.
        box.setText(name(creator).substring(0, 3));
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            idle();
        }
        assertNull(users.getAdapter());
        box.setText(name(creator));
        // The full name, which is longer than four letters, lists exactly one match.
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() == 1);
        idle();
        click(users.getChildAt(0).findViewById(R.id.username_text));
        Intent profile = next(search);
        assertEquals(ExternalProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(id(creator), profile.getStringExtra("other_user_id"));
        // The clear button empties both the box and the results.
        click(search.findViewById(R.id.listview_delete));
        assertEquals("", box.getText().toString());
        assertEquals(0, users.getAdapter().getCount());
    }

    // ---- notifications ----

    @Test
    public void notificationsShowEveryTypeOpenTheirScreensPageAndRefresh() throws Exception {
        JsonObject me = user("noticed");
        JsonObject fan = user("noticer");
        String post = postThroughApp(me, 1);
        // Four likers, the first two also following. Then fan follows, tags me in a caption,
        // comments, reklinks and likes. The tally is 5 likes, 3 follows, a tag, a comment, a
        // reklink and the featured notice the fifth like brings: 12 in all.
        for (int i = 0; i < 4; i++) {
            JsonObject liker = user("liker");
            if (i < 2) {
                follow(liker, me);
            }
            call(liker, "toggleLikeOfKontent", post, "");
        }
        follow(fan, me);
        String tagging = postThroughApp(fan, 1, "for @" + name(me));
        call(fan, "postComment", post, ",\"text\":\"nice\"");
        call(fan, "toggleReklinkOfKontent", post, "");
        call(fan, "toggleLikeOfKontent", post, "");
        store(me);

        Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        AbsListView list = (AbsListView) messages.findViewById(R.id.notification_listview);
        // The first page holds 10 of the 12.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        NotificationsAdapter adapter = (NotificationsAdapter) list.getAdapter();
        // Expected messages by position, newest first: the featured row (no name text), then the
        // like, reklink, comment, tag and follow.
        String[] texts = {null, "liked your kontent", "reklinked your kontent", "commented on your kontent",
                "tagged you", "started following you"};
        View[] rows = new View[texts.length];
        // The server's times are UTC; the age must not depend on the device's zone.
        TimeZone zone = TimeZone.getDefault();
        // A zone far from UTC shows that the row's age is computed without the device offset;
        // otherwise it would read hours instead of "now" or seconds.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            for (int i = 0; i < texts.length; i++) {
                rows[i] = adapter.getView(i, null, (ViewGroup) list);
                if (texts[i] != null) {
                    assertEquals(name(fan) + " " + texts[i], ((TextView) rows[i].findViewById(R.id.notification_type_message)).getText().toString());
                    assertTrue(((TextView) rows[i].findViewById(R.id.time)).getText().toString().matches("now|\\d+s"));
                }
            }
        } finally {
            TimeZone.setDefault(zone);
        }
        // A recycled row takes the look of its new type: featured to liked, followed to commented.
        View reused = adapter.getView(1, adapter.getView(0, null, (ViewGroup) list), (ViewGroup) list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.profile_parent).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.featured_kontent_parent).getVisibility());
        reused = adapter.getView(3, adapter.getView(5, null, (ViewGroup) list), (ViewGroup) list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.kontent_image).getVisibility());
        assertEquals(View.GONE, rows[0].findViewById(R.id.profile_parent).getVisibility());
        click(rows[0].findViewById(R.id.featured_kontent_parent));
        Intent featured = next(messages);
        assertEquals(FeaturedActivity.class.getName(), featured.getComponent().getClassName());
        assertEquals(post, ((NotificationJson) featured.getParcelableExtra("notification")).associatedKontent.objectId);
        // opened maps row positions to the post an image tap opens. The like and reklink open my
        // post, and the tag opens fan's tagging post.
        String[] opened = {null, post, post, null, tagging};
        for (int i : new int[]{1, 2, 4}) {
            click(rows[i].findViewById(R.id.kontent_image));
            Intent view = next(messages);
            assertEquals(KlinkViewActivity.class.getName(), view.getComponent().getClassName());
            assertEquals(opened[i], ((KontentJson) view.getParcelableExtra("kontent")).objectId);
        }
        // The comment row opens the comments screen only after a wait, so the intent is polled.
        click(rows[3].findViewById(R.id.kontent_image));
        Intent[] comments = new Intent[1];
        waitFor(() -> (comments[0] = next(messages)) != null);
        assertEquals(CommentsActivity.class.getName(), comments[0].getComponent().getClassName());
        assertEquals(post, comments[0].getStringExtra("kontentId"));
        // The follow row has no post image, and its profile part opens fan.
        assertEquals(View.GONE, rows[5].findViewById(R.id.kontent_image).getVisibility());
        click(rows[5].findViewById(R.id.profile_parent));
        assertEquals(id(fan), next(messages).getStringExtra("other_user_id"));

        scrollToEnd(list);
        // Paging fetches the remaining 2 of the 12.
        waitFor(() -> list.getAdapter().getCount() == 12);

        JsonObject late = user("latefan");
        follow(late, me);
        // The refresh replaces the list with a first page of 10 again, newest first, now led by
        // the late follow.
        refresh((SwipeRefreshLayout) messages.findViewById(R.id.swipeContainer));
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals(name(late) + " started following you", ((TextView) adapter.getView(0, null, (ViewGroup) list)
                .findViewById(R.id.notification_type_message)).getText().toString());
    }

    // ---- share ----

    @Test
    public void shareListsFollowingsWithCheckBoxesAndSearchedNamesOpenTheirProfiles() throws Exception {
        JsonObject me = user("sharer");
        JsonObject friend = user("sharefriend");
        JsonObject found = user("findable");
        follow(me, friend);
        String post = postThroughApp(me, 1);
        store(me);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("kontentId", post);
        Activity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        AbsListView follows = (AbsListView) share.findViewById(R.id.follows_list_view);
        waitFor(() -> follows.getAdapter() != null && follows.getAdapter().getCount() == 1);
        idle();
        View row = follows.getChildAt(0);
        assertEquals(name(friend), ((TextView) row.findViewById(R.id.username_text)).getText().toString());
        CheckBox box = (CheckBox) row.findViewById(R.id.share_checkbox);
        click(box);
        assertTrue(box.isChecked());
        // A row made again for the checked user shows it checked.
        View again = follows.getAdapter().getView(0, null, follows);
        assertTrue(((CheckBox) again.findViewById(R.id.share_checkbox)).isChecked());
        click(row.findViewById(R.id.profile_parent));
        assertEquals(id(friend), next(share).getStringExtra("other_user_id"));

        TextView search = (TextView) share.findViewById(R.id.user_search_edit_text);
        AbsListView users = (AbsListView) share.findViewById(R.id.user_search_listview);
        // The full name is typed, which is over the four-letter minimum.
        search.setText(name(found));
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() == 1);
        idle();
        click(users.getChildAt(0).findViewById(R.id.username_text));
        Intent profile = next(share);
        assertEquals(ExternalProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(id(found), profile.getStringExtra("other_user_id"));
    }

    // ---- featured ----

    @Test
    public void freeFeaturedPostFeaturesThePostCountsDownAndOpensDiscover() throws Exception {
        JsonObject me = user("featurer");
        String post = postThroughApp(me, 1);
        // The five likes bring the featured notice that the screen is opened with.
        NotificationJson notice = featuredNotice(me, post);
        // One free featured post is given to the user.
        master(me, "{\"featuredPosts\":1}");
        store(me);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeaturedActivity.class).putExtra("notification", notice);
        Activity featured = Robolectric.buildActivity(FeaturedActivity.class, intent).setup().get();
        assertEquals("Featured posts available: 1", text(featured, R.id.featured_post_text));
        // Featuring uses the free post. The screen moves to search, the post shows in discovery,
        // and both singleton and server count drop from 1 to 0.
        click(featured.findViewById(R.id.feature_button));
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = next(featured)) != null);
        assertEquals(SearchActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("Post is now featured!", ShadowToast.getTextOfLatestToast());
        assertTrue(isFeatured(me, post));
        assertEquals(0, User.getUser().getFeaturedPosts());
        assertEquals(0, server.user(name(me)).get("featuredPosts").getAsInt());
    }

    /** With none left the purchase decides: the stand-in's unpaid answer features nothing, a paid one does. */
    @Test
    public void withoutFreeFeaturedPostsOnlyAPaidPurchaseFeaturesThePost() throws Exception {
        JsonObject me = user("buyer");
        String post = postThroughApp(me, 1);
        NotificationJson notice = featuredNotice(me, post);
        store(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeaturedActivity.class).putExtra("notification", notice);

        // With no free posts and the default billing, the tap starts nothing, the screen stays
        // open and the post is not featured.
        Activity unpaid = Robolectric.buildActivity(FeaturedActivity.class, intent).setup().get();
        click(unpaid.findViewById(R.id.feature_button));
        // Idling for half a second of wall time lets any late answer arrive before the checks.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            idle();
        }
        assertNull(next(unpaid));
        assertFalse(unpaid.isFinishing());
        assertEquals("Featured posts available: 0", text(unpaid, R.id.featured_post_text));
        assertFalse(isFeatured(me, post));

        // PaidBilling.install makes the purchase answer paid. uninstall runs in finally, so other
        // tests get the default billing back even if an assertion fails.
        PaidBilling.install();
        try {
            Activity paid = Robolectric.buildActivity(FeaturedActivity.class, intent).setup().get();
            click(paid.findViewById(R.id.feature_button));
            Intent[] started = new Intent[1];
            waitFor(() -> (started[0] = next(paid)) != null);
            assertEquals(SearchActivity.class.getName(), started[0].getComponent().getClassName());
            assertTrue(isFeatured(me, post));
        } finally {
            PaidBilling.uninstall();
        }
    }

    // ---- rules the screens rest on ----

    /** Paging asks for the shown user's posts after the last one shown; a failed follow changes nothing. */
    @Test
    public void otherProfilePagesTheirPostsInOrderAndAFailedFollowChangesNothing() throws Exception {
        JsonObject me = user("pager");
        JsonObject other = user("pagee");
        // Twelve posts by the shown user and two by me, so paging must filter by user as well as
        // keep the order.
        postThroughApp(other, 12);
        postThroughApp(me, 2);
        store(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExternalProfileActivity.class)
                .putExtra("other_user_id", id(other));
        Activity profile = Robolectric.buildActivity(ExternalProfileActivity.class, intent).setup().get();
        AbsListView grid = (AbsListView) profile.findViewById(R.id.kontent_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        assertEquals(View.GONE, profile.findViewById(R.id.follows_select_parent).getVisibility());
        scrollToEnd(grid);
        waitFor(() -> grid.getAdapter().getCount() == 12);
        // theirs is built from server.posts() in their order, newest first, keeping only the shown
        // user's posts. The grid must match it item for item.
        ArrayList<String> theirs = new ArrayList<>();
        for (JsonObject post : server.posts()) {
            if (post.getAsJsonObject("fromUser").get("objectId").getAsString().equals(id(other))) {
                theirs.add(post.get("createdAt").getAsString());
            }
        }
        for (int i = 0; i < 12; i++) {
            assertEquals(theirs.get(i), ((ProfileKontentImageAdapter) grid.getAdapter()).getCreatedAt(i));
        }
        idle();
        click(grid.getChildAt(11 - grid.getFirstVisiblePosition()).findViewById(R.id.kontent_image));
        Intent feed = next(profile);
        // The last grid item opens the feed with the same post at position 11.
        assertEquals(theirs.get(11), ((KontentJson) feed.getParcelableArrayListExtra("kontent").get(11)).createdAt);

        // An invalid token makes the follow call fail.
        User.getUser().setUserTokenAndId("r:expired", id(me));
        click(profile.findViewById(R.id.choose_to_follow));
        // The small progress turning INVISIBLE marks the end of the failed attempt. The button
        // still reads FOLLOW and the server count is unchanged.
        waitFor(() -> profile.findViewById(R.id.mini_progress_follow).getVisibility() == View.INVISIBLE);
        assertEquals("FOLLOW", text(profile, R.id.choose_to_follow));
        assertEquals(0, server.user(name(other)).get("followers").getAsInt());
    }

    /** Each row of a follow list stands for its own user, before and after a toggle reloads the list. */
    @Test
    public void followListRowsKeepTheirOwnUsersAcrossAToggle() throws Exception {
        JsonObject me = user("crowded");
        for (int i = 0; i < 3; i++) {
            follow(user("crowd"), me);
        }
        store(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowersList.class)
                .putExtra(FollowersList.TYPE, FollowersList.FOLLOWERS);
        Activity followers = Robolectric.buildActivity(FollowersList.class, intent).setup().get();
        AbsListView rows = (AbsListView) followers.findViewById(R.id.follows_list_view);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        idle();
        // The middle row is toggled, so a row shifting after the reload would show up in one of
        // its neighbours.
        String toggled = ((TextView) rows.getChildAt(1).findViewById(R.id.username_text)).getText().toString();
        click(rows.getChildAt(1).findViewById(R.id.follow_parent));
        waitFor(() -> server.user(toggled).get("followers").getAsInt() == 1);
        // After the reload only the toggled user's row reads FOLLOWING, matched by the shown name
        // rather than by position.
        waitFor(() -> {
            for (int i = 0; i < 3; i++) {
                String shown = ((TextView) rows.getChildAt(i).findViewById(R.id.username_text)).getText().toString();
                String follow = ((TextView) rows.getChildAt(i).findViewById(R.id.choose_to_follow)).getText().toString();
                if (!follow.equals(shown.equals(toggled) ? "FOLLOWING" : "FOLLOW")) {
                    return false;
                }
            }
            return true;
        });
        // Each row's profile tap must open the user whose name it shows, whose id is looked up on
        // the server.
        for (int i = 0; i < 3; i++) {
            View row = rows.getChildAt(i);
            click(row.findViewById(R.id.profile_parent));
            String shown = ((TextView) row.findViewById(R.id.username_text)).getText().toString();
            assertEquals(server.user(shown).get("objectId").getAsString(), next(followers).getStringExtra("other_user_id"));
        }
    }
}
