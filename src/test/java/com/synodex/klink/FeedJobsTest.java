/*
 * Drives the home feed and the screens it opens under Robolectric against a local test server,
 * checking both the views and the records the server keeps. Each test first builds its data over
 * HTTP through the static helpers (upload, photo, fn, follow), signs a user in, builds an
 * activity, and then asserts on rows, started intents, toasts and server tables (count, post).
 * row() scrolls and lays out the list so a position has a child view. scrollState() calls the
 * list's scroll reporting so listeners fire as they would during a drag. Shared static state is
 * the seq counter behind unique names and the flag that keeps the process-wide URL content handler
 * from being installed twice. The last tests check the adapter's slot arithmetic, time formatting
 * and parcel round trips directly, using built KontentJson values.
 */
package com.synodex.klink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.eventBus.BusDriver;
import com.synodex.klink.eventBus.KontentPostedEvent;
import com.synodex.klink.eventBus.LogoutEvent;
import com.synodex.klink.homeFeed.HomeFeedActivity;
import com.synodex.klink.homeFeed.HomeFeedAdapter;
import com.synodex.klink.homeFeed.SuspendedAlertDialogFragment;
import com.synodex.klink.imageInteraction.ImageInteractionActivity;
import com.synodex.klink.kontentCreation.KontentImageCreateActivity;
import com.synodex.klink.message.CommentsActivity;
import com.synodex.klink.message.MessageActivity;
import com.synodex.klink.profile.ExternalProfileActivity;
import com.synodex.klink.profile.ProfileActivity;
import com.synodex.klink.profile.ProfileFeedActivity;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.KontentJson;
import com.synodex.klink.rest.jsonObjects.LastCashoutDateJson;
import com.synodex.klink.rest.jsonObjects.NotificationSettingsJson;
import com.synodex.klink.rest.jsonObjects.ProfilePhotoJson;
import com.synodex.klink.rest.jsonObjects.UserJson;
import com.synodex.klink.search.SearchActivity;
import com.synodex.klink.share.ShareActivity;
import com.synodex.klink.userData.User;
import com.synodex.klink.utils.TimeElapsedCalculator;
import com.synodex.klink.video.VideoPlayer;
import com.synodex.klink.video.VideoViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ContentHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Tests use server, newUser, signIn, call, waitFor and click from KlinkTestBase; user names are
 * made unique per call, so tests do not depend on a clean server between runs.
 */
public class FeedJobsTest extends KlinkTestBase {

    /**
     * Incremented on every name() call, and static, so it keeps counting across all tests in this
     * class and separates names made in the same nanoTime remainder.
     */
    private static int seq;

    /**
     * Appends the last five decimal digits of nanoTime and then seq to the prefix. For example,
     * "feedme" with nanoTime ending in 04213 and seq 3 gives "feedme42133", because the remainder
     * 4213 prints without its leading zero.
     */
    private static String name(String prefix) {
        return prefix + (System.nanoTime() % 100000) + (seq++);
    }

    /**
     * Reads the session token from a login object as newUser returns it; a login without the field
     * makes getAsString fail on the null element.
     */
    private static String token(JsonObject login) {
        return login.get("sessionToken").getAsString();
    }

    /**
     * The user's objectId, used wherever a function body or a record field names a user.
     */
    private static String id(JsonObject login) {
        return login.get("objectId").getAsString();
    }

    /** Uploads bytes as the app does, to /files/{fileName}; answers {name, url}. */
    private static JsonObject upload(String token, String fileName, String type, byte[] data) throws Exception {
        // Opens a raw connection to the files endpoint; the body is the bytes as given, with no
        // multipart wrapping, and the session header identifies the uploader.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/files/" + fileName).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", type);
        c.setRequestProperty("X-Parse-Session-Token", token);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token. getInputStream throws for an error status, so a failed upload ends the test
        // with an exception rather than an error JSON.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JsonParser().parse(s.next()).getAsJsonObject();
        }
    }

    /** A small real JPEG. */
    private static byte[] jpeg() throws Exception {
        // A 16 by 16 RGB image with one red pixel, encoded by ImageIO's JPEG writer;
        // imageViewLoadsTheImageAndClosesWithoutExtras checks that width 16 survives the round
        // trip through the server and the image loader.
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 3, 0xff0000);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", bytes);
        return bytes.toByteArray();
    }

    private static String file(JsonObject uploaded) {
        // Builds the file pointer JSON that postKontent reads, from the name and url the upload
        // answered; both are inserted without JSON escaping, so they must hold no quote
        // characters.
        return "{\"__type\":\"File\",\"name\":\"" + uploaded.get("name").getAsString() + "\",\"url\":\""
                + uploaded.get("url").getAsString() + "\"}";
    }

    /** Posts a photo as KontentImageCreateActivity sends it; answers the kontent. */
    private static JsonObject photo(String token, String caption) throws Exception {
        // Each call uploads a fresh image under the same file name and posts it, so every post has
        // its own stored file; the caption is also inserted unescaped. Callers read objectId from
        // the returned result.
        JsonObject image = upload(token, "Image.jpg", "image/jpeg", jpeg());
        return call("POST", "/functions/postKontent", token, "{\"imageFile\":" + file(image)
                + ",\"caption\":\"" + caption + "\"}").getAsJsonObject("result");
    }

    /**
     * Wraps checked exceptions in RuntimeException so cloud functions can be called inside the
     * BooleanSupplier lambdas given to waitFor, which cannot throw checked exceptions.
     */
    private static JsonObject fn(String function, String token, String body) {
        try {
            return call("POST", "/functions/" + function, token, body);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A post as the server shows it now. */
    private static JsonObject post(String kontentId) {
        // Linear search over the server's current posts; returns null when the id is gone, which
        // the delete test relies on.
        for (JsonObject post : server.posts()) {
            if (post.get("objectId").getAsString().equals(kontentId)) {
                return post;
            }
        }
        return null;
    }

    /**
     * Calls the follow function with the follower's session and the followed user's id in the
     * body.
     */
    private static void follow(JsonObject follower, JsonObject followed) throws Exception {
        fn("toggleFollowOfUser", token(follower), "{\"userId\":\"" + id(followed) + "\"}");
    }

    /** Rows of a table whose fields hold the given key, value pairs. */
    private static int count(String table, String... pairs) {
        // Pairs are read as key, value, key, value; a row matches when every key is present and
        // its string value equals the given one. With no pairs every row counts, and an odd number
        // of arguments throws on the missing value. For example, count("views", "kontent", id)
        // counts the view records of one post.
        int n = 0;
        for (JsonObject row : server.records(table)) {
            boolean match = true;
            for (int i = 0; i < pairs.length; i += 2) {
                match &= row.has(pairs[i]) && row.get(pairs[i]).getAsString().equals(pairs[i + 1]);
            }
            n += match ? 1 : 0;
        }
        return n;
    }

    /**
     * ButterKnife's click debouncing is static and is re-enabled by a runnable posted to the main
     * looper; a looper reset between tests can drop that runnable, so each test starts enabled.
     */
    /**
     * On Android, URLConnection.getContent() answers an image as its InputStream, which the tweet
     * item reads; the JVM's own handler would answer an ImageProducer, so it is set to Android's.
     */
    @BeforeClass
    public static void androidContentHandlers() {
        // URLConnection.setContentHandlerFactory throws an Error if a factory is already installed
        // in the JVM, so the static flag guards repeated runs; the handler answers the raw input
        // stream for every content type.
        if (!contentHandlersSet) {
            contentHandlersSet = true;
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws java.io.IOException {
                    return connection.getInputStream();
                }
            });
        }
    }

    /**
     * Stays true for the life of the class loader once the factory is installed.
     */
    private static boolean contentHandlersSet;

    /**
     * Waits as waitFor does while also moving the clock on: Picasso's dispatcher thread delivers
     * finished loads in batches after a delay measured on Robolectric's clock.
     */
    private static void waitWithClock(BooleanSupplier condition) {
        // Each poll first advances Robolectric's main looper clock by 100 ms and runs what became
        // due, then checks the condition, so delayed main-thread deliveries can complete while
        // waiting.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Clicks a view and lets the main looper run what the click posted. */
    private static HomeFeedActivity openFeed() {
        // setup() runs create, start, postCreate, resume and visible; the wait lasts until the
        // adapter is set and at least one row is laid out, so callers can take row(feed, 0) at
        // once.
        HomeFeedActivity feed = Robolectric.buildActivity(HomeFeedActivity.class).setup().get();
        waitFor(() -> list(feed).getAdapter() != null && list(feed).getChildCount() > 0);
        return feed;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.home_feed_listview);
    }

    /**
     * Casts the list's adapter; answers null while the feed has not set one, which tests poll for.
     */
    private static HomeFeedAdapter adapter(Activity activity) {
        return (HomeFeedAdapter) list(activity).getAdapter();
    }

    /** Scrolls the list so that this position is laid out and answers its row. */
    private static View row(Activity activity, int position) {
        // setSelection only asks for a new first position; idling the looper runs posted work, and
        // the explicit measure and layout at the list's current size create the child views for
        // that position.
        ListView list = list(activity);
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Children are indexed from the first visible position, so position 6 with first visible 5
        // is child 1; getChildAt answers null for a position that is not laid out.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The list reports a scroll state, as it does while a finger drags and when it lifts. */
    private static void scrollState(ListView list, int state) {
        // reportScrollStateChange is not public in AbsListView, so it is invoked by reflection; it
        // notifies the list's OnScrollListener with the given state.
        ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
                ClassParameter.from(int.class, state));
    }

    /**
     * A touch scroll followed by idle is the sequence a finished drag reports; the feed's paging
     * and bar handling react to it, as the tests below show.
     */
    private static void dragEnds(ListView list) {
        scrollState(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scrollState(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static String username(View row) {
        return ((TextView) row.findViewById(R.id.username_text)).getText().toString();
    }

    private static String caption(View row) {
        // Returns null for a missing row, so polls such as waitFor on row(feed, 0) keep waiting
        // instead of throwing while the list is not yet laid out.
        return row == null ? null : ((TextView) row.findViewById(R.id.caption_text)).getText().toString();
    }

    private static String startedClass(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so successive calls
        // read started activities in order; it throws when none was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    // ---- home feed ----

    @Test
    public void homeFeedLoadsFollowedAndOwnPostsWithAdSlotsPagesAndRefreshes() throws Exception {
        String myName = name("feedme");
        JsonObject me = newUser(myName, "pw");
        JsonObject friend = newUser(name("feedfriend"), "pw");
        // The user follows the friend, so the feed contains both the friend's posts and the user's
        // own.
        follow(me, friend);
        // Even i is posted by the friend and odd i by the user, so post11, the newest, belongs to
        // the user, as the username check on row 0 expects.
        for (int i = 0; i < 12; i++) {
            photo(i % 2 == 0 ? token(friend) : token(me), "post" + i);
        }
        signIn(me);
        ActivityController<HomeFeedActivity> controller = Robolectric.buildActivity(HomeFeedActivity.class).setup();
        HomeFeedActivity feed = controller.get();
        waitFor(() -> adapter(feed) != null);
        HomeFeedAdapter adapter = adapter(feed);

        // Ten posts, newest first, with empty ad slots at 5 and 10.
        assertEquals(12, adapter.getCount());
        assertEquals("post11", caption(row(feed, 0)));
        assertEquals(myName, username(row(feed, 0)));
        // Positions 0 to 4 hold post11 down to post7, position 5 is the ad slot, and position 6
        // holds post6.
        View ad = row(feed, 5);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ad_container).getVisibility());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.kontent_image).getVisibility());
        assertEquals("post6", caption(row(feed, 6)));

        // Reaching the end asks for the posts older than the last one shown and appends them.
        row(feed, adapter.getCount() - 1);
        // The last row must be laid out before the drag ends; the second page holds post1 and
        // post0, so 12 rows become 14, and no new ad slot appears before position 15.
        dragEnds(list(feed));
        waitFor(() -> adapter.getCount() == 14);
        assertEquals("post1", caption(row(feed, 12)));
        assertEquals("post0", caption(row(feed, 13)));

        // Pull to refresh replaces the list with the newest page.
        photo(token(friend), "fresh");
        // The refresh listener is read from SwipeRefreshLayout's private field and called
        // directly, which runs the same code a pull gesture would.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) feed.findViewById(R.id.swipeContainer);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> "fresh".equals(caption(row(feed, 0))));
        // A count of 12 again shows the list was replaced by the newest ten posts plus two ad
        // slots, not appended to.
        assertEquals(12, adapter.getCount());
        assertFalse(swipe.isRefreshing());

        // A new post of mine reloads the feed.
        photo(token(me), "mine");
        // Posting this event on the bus makes the open feed reload, with no refresh action from
        // the test.
        BusDriver.getBus().post(new KontentPostedEvent());
        waitFor(() -> "mine".equals(caption(row(feed, 0))));

        // Coming back to the feed shows the newest page in place of the list.
        photo(token(friend), "back");
        // Pausing and resuming the same activity instance triggers a reload that again replaces
        // the list.
        controller.pause().resume();
        waitFor(() -> "back".equals(caption(row(feed, 0))));
        assertEquals(12, adapter.getCount());

        // The feed finishes itself when it receives a logout event.
        BusDriver.getBus().post(new LogoutEvent());
        assertTrue(feed.isFinishing());
    }

    @Test
    public void aFailedRefreshLeavesTheNextPageAppended() throws Exception {
        JsonObject me = newUser(name("refail"), "pw");
        for (int i = 0; i < 12; i++) {
            photo(token(me), "post" + i);
        }
        signIn(me);
        HomeFeedActivity feed = openFeed();
        HomeFeedAdapter adapter = adapter(feed);
        assertEquals(12, adapter.getCount());

        // The session is gone while the refresh is asked for, and back for the next page.
        Map<String, String> sessions = ReflectionHelpers.getField(server, "sessions");
        // The session is removed from the server's private map so the refresh request fails; the
        // user value is kept to restore it afterwards.
        String user = sessions.remove(token(me));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) feed.findViewById(R.id.swipeContainer);
        // The spinner is set the way a pull sets it, so the wait below can detect that the failed
        // refresh cleared it.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // The session is restored before paging, so only the refresh request failed.
        sessions.put(token(me), user);

        row(feed, adapter.getCount() - 1);
        dragEnds(list(feed));
        waitFor(() -> adapter.getCount() != 12);
        // 14 means the failed refresh left the first page in place and the next two posts were
        // appended to it.
        assertEquals(14, adapter.getCount());
    }

    @Test
    public void homeFeedNavButtonsOpenTheirScreensAndHomeIsMarked() throws Exception {
        signIn(newUser(name("nav"), "pw"));
        HomeFeedActivity feed = Robolectric.buildActivity(HomeFeedActivity.class).setup().get();
        // The home screen marks HOME as its current navigation entry.
        assertEquals(BaseActivity.NavView.HOME, feed.getCurrentNav());
        // Each startedClass call consumes one started intent, so every button is checked against
        // the activity it starts, in click order.
        click(feed.findViewById(R.id.search_button));
        assertEquals(SearchActivity.class.getName(), startedClass(feed));
        click(feed.findViewById(R.id.image_button));
        assertEquals(KontentImageCreateActivity.class.getName(), startedClass(feed));
        click(feed.findViewById(R.id.message_button));
        assertEquals(MessageActivity.class.getName(), startedClass(feed));
        click(feed.findViewById(R.id.profile_button));
        assertEquals(ProfileActivity.class.getName(), startedClass(feed));
    }

    @Test
    public void suspendedUserGetsTheSuspendedDialog() throws Exception {
        JsonObject login = newUser(name("susp"), "pw");
        // The suspended flag is set with the master key, since the user's own session is not used
        // for this update.
        call("PUT", "/users/" + id(login), "master:masterKey", "{\"suspended\":true}");
        JsonObject me = call("GET", "/users/me", token(login), null);
        // The user is set from /users/me instead of signIn, so the suspended flag the server now
        // returns reaches the app's user state before the feed is built.
        User.getUser().setUserFromJson(new Gson().fromJson(me, UserJson.class));
        HomeFeedActivity feed = Robolectric.buildActivity(HomeFeedActivity.class).setup().get();
        // The dialog is found by its fragment tag once setup has run.
        assertTrue(feed.getFragmentManager().findFragmentByTag("suspended_dialog") instanceof SuspendedAlertDialogFragment);
    }

    // ---- like, counts, views ----

    @Test
    public void likeMarksThePostAndCountsShowWithOneViewPerPost() throws Exception {
        JsonObject me = newUser(name("liker"), "pw");
        JsonObject owner = newUser(name("owner"), "pw");
        // The liker follows the owner, so the owner's single post is row 0 of the liker's feed.
        follow(me, owner);
        String kontentId = photo(token(owner), "look").get("objectId").getAsString();
        signIn(me);
        HomeFeedActivity feed = openFeed();

        View row = row(feed, 0);
        TextView caption = (TextView) row.findViewById(R.id.caption_text);
        TextView likes = (TextView) row.findViewById(R.id.heart_like_count);
        // Before any tap the caption is gone and the like count is invisible.
        assertEquals(View.GONE, caption.getVisibility());
        assertEquals(View.INVISIBLE, likes.getVisibility());

        // A tap on the photo shows caption and counts; the first showing counts one view.
        row.findViewById(R.id.kontent_image).performClick();
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertEquals("look", caption.getText().toString());
        assertEquals("0", likes.getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.comment_count_text).getVisibility());
        // The view is recorded asynchronously, so the test polls the views table for exactly one
        // record of this post.
        waitFor(() -> count("views", "kontent", kontentId) == 1);
        row.findViewById(R.id.kontent_image).performClick();
        assertEquals(View.GONE, caption.getVisibility());

        // The heart's drawable is compared by the resource it was created from, which the
        // Robolectric shadow records.
        ImageView heart = (ImageView) row.findViewById(R.id.heart_like);
        heart.performClick();
        assertEquals(R.drawable.ic_like_filled_red_32dp, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // Both effects are awaited together: the owner gets one liked notification, and the
        // liker's feed reports one liked post.
        waitFor(() -> count("notifications", "type", "liked", "toUser", id(owner)) == 1
                && fn("loadMyKontentFeed", token(me), "{}").getAsJsonObject("result").getAsJsonArray("likes").size() == 1);
        assertEquals(1, post(kontentId).get("likes").getAsInt());
        // A second tap takes the like back, on the server and on the heart.
        heart.performClick();
        waitFor(() -> post(kontentId).get("likes").getAsInt() == 0);
        // The unliked drawable is set on the second tap, while the server count is polled until it
        // drops to 0.
        assertEquals(R.drawable.unliked, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertEquals(R.drawable.ic_like_filled_red_32dp, shadowOf(heart.getDrawable()).getCreatedFromResId());
        waitFor(() -> post(kontentId).get("likes").getAsInt() == 1);

        // Showing the counts again, here or on a new screen, sends no other view.
        row.findViewById(R.id.kontent_image).performClick();
        // A second feed screen is opened to show that a view already counted is not sent again
        // from a new activity.
        HomeFeedActivity again = openFeed();
        row(again, 0).findViewById(R.id.kontent_image).performClick();
        // The looper is idled, the test sleeps 200 ms so any background request could reach the
        // server, and the looper is idled again before the views table is counted.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("views", "kontent", kontentId));
    }

    // ---- comments ----

    @Test
    public void commentsOpenFromAPostListAndPost() throws Exception {
        JsonObject me = newUser(name("commenter"), "pw");
        JsonObject owner = newUser(name("cowner"), "pw");
        follow(me, owner);
        String kontentId = photo(token(owner), "talk").get("objectId").getAsString();
        // The owner comments first, so the comments screen opens with one entry.
        fn("postComment", token(owner), "{\"kontentId\":\"" + kontentId + "\",\"text\":\"first\"}");
        signIn(me);
        HomeFeedActivity feed = openFeed();

        row(feed, 0).findViewById(R.id.comment_button).performClick();
        // A one-element array lets the lambda store the started intent, since a lambda may only
        // capture effectively final locals; the intent is polled because the click may start the
        // screen after asynchronous work.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(feed).getNextStartedActivity()) != null);
        assertEquals(CommentsActivity.class.getName(), started[0].getComponent().getClassName());
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, started[0]).setup().get();
        ListView commentList = (ListView) comments.findViewById(R.id.comment_listview);
        assertEquals(1, commentList.getAdapter().getCount());

        EditText field = (EditText) comments.findViewById(R.id.comment_edittext);
        // With an empty field the add button sends nothing, so the progress view stays gone.
        click(comments.findViewById(R.id.add_comment));
        assertEquals(View.GONE, comments.findViewById(R.id.comment_progress).getVisibility());

        field.setText("nice one");
        click(comments.findViewById(R.id.add_comment));
        waitFor(() -> commentList.getAdapter().getCount() == 2);
        // A successful post clears the field, and the server's comment count becomes the string
        // "2".
        assertEquals("", field.getText().toString());
        assertEquals("2", post(kontentId).get("comments").getAsString());
        // Only one commented notification reaches the owner, so the owner's own earlier comment
        // produced none.
        assertEquals(1, count("notifications", "type", "commented", "toUser", id(owner)));
        assertEquals(2, count("comments", "kontent", kontentId));

        // A commenter's name opens that user's profile.
        View first = commentList.getAdapter().getView(0, null, commentList);
        assertEquals("first", ((TextView) first.findViewById(R.id.comment_text)).getText().toString());
        first.findViewById(R.id.profile_parent).performClick();
        Intent profile = shadowOf(comments).getNextStartedActivity();
        assertEquals(ExternalProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen gets the commenter's id under other_user_id.
        assertEquals(id(owner), profile.getStringExtra("other_user_id"));
    }

    // ---- post menu ----

    private static List<View> openMenu(View row) {
        // The menu button's id is used as spelled in the layout; Robolectric's application shadow
        // records the latest popup window.
        row.findViewById(R.id.popop_menu).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (!window.isShowing()) {
            // The menu keeps its shown flag when an item click closes it, so after an item the
            // next tap only clears the flag and the one after it opens the menu.
            row.findViewById(R.id.popop_menu).performClick();
            window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        assertTrue(window.isShowing());
        // The popup's content view holds one child per menu item in display order, and tests pick
        // items by index.
        ViewGroup items = (ViewGroup) window.getContentView();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            views.add(items.getChildAt(i));
        }
        return views;
    }

    @Test
    public void postMenuReklinksSharesTweetsAndReports() throws Exception {
        String myName = name("reklinker");
        JsonObject me = newUser(myName, "pw");
        JsonObject owner = newUser(name("mowner"), "pw");
        JsonObject fan = newUser(name("mfan"), "pw");
        follow(me, owner);
        // The fan follows the user, so the user's reklink reaches the fan's feed.
        follow(fan, me);
        String kontentId = photo(token(owner), "share me").get("objectId").getAsString();
        signIn(me);
        HomeFeedActivity feed = openFeed();

        List<View> menu = openMenu(row(feed, 0));
        // The four items are used by index below: 0 reklinks, 1 shares, 2 tweets and 3 reports.
        assertEquals(4, menu.size());
        menu.get(0).performClick();
        // The toast text is the completion signal for the reklink request.
        waitFor(() -> "Popup selection success".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray fanFeed = fn("loadMyKontentFeed", token(fan), "{}").getAsJsonObject("result").getAsJsonArray("kontent");
        assertEquals(1, fanFeed.size());
        // The fan follows only the user, so the single item in the fan's feed is the reklink,
        // marked with isReklink.
        assertTrue(fanFeed.get(0).getAsJsonObject().get("isReklink").getAsBoolean());
        assertEquals(1, count("notifications", "type", "reklinked", "toUser", id(owner)));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) feed.findViewById(R.id.swipeContainer);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // After refresh the feed holds the user's reklink at 0 and the owner's original at 1; two
        // posts are too few to reach the first ad slot at position 5.
        waitFor(() -> adapter(feed).getCount() == 2);
        TextView by = (TextView) row(feed, 0).findViewById(R.id.reklinked_by_textview);
        assertEquals(View.VISIBLE, by.getVisibility());
        // The label is the reklinked_by string, a space, and the reklinking user's name.
        assertEquals(feed.getText(R.string.reklinked_by) + " " + myName, by.getText().toString());

        menu = openMenu(row(feed, 1));
        menu.get(1).performClick();
        Intent share = shadowOf(feed).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the post's id under kontentId.
        assertEquals(kontentId, share.getStringExtra("kontentId"));

        menu = openMenu(row(feed, 1));
        menu.get(3).performClick();
        waitFor(() -> count("reports", "kontent", kontentId) == 1);
        // The newest report record carries the reported post owner's id in userId.
        assertEquals(id(owner), server.records("reports").get(server.records("reports").size() - 1).get("userId").getAsString());

        // Robolectric has no media store: its first inserted image gets somewhere to be written.
        shadowOf(feed.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), new ByteArrayOutputStream());
        // The tweet item writes the image into the media store, which is why that output stream
        // was registered first.
        menu = openMenu(row(feed, 1));
        menu.get(2).performClick();
        Intent[] tweet = new Intent[1];
        waitFor(() -> (tweet[0] = shadowOf(feed).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, tweet[0].getAction());
        assertEquals("Follow me on #klink", tweet[0].getStringExtra(Intent.EXTRA_TEXT));
        // The send intent carries fixed text and a stream extra for the image.
        assertNotNull(tweet[0].getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void ownPostsInProfileFeedOfferDeleteWhichRemovesThePost() throws Exception {
        JsonObject me = newUser(name("deleter"), "pw");
        photo(token(me), "keep");
        // Two posts of the user's own, so deleting one leaves one on the profile.
        String kontentId = photo(token(me), "gone").get("objectId").getAsString();
        signIn(me);
        // The profile's posts are turned into KontentJson and passed as a parcelable list extra,
        // which is how this test feeds ProfileFeedActivity its content.
        JsonObject profile = fn("loadProfileData", token(me), "{}").getAsJsonObject("result");
        ArrayList<KontentJson> kontent = new ArrayList<>();
        for (int i = 0; i < profile.getAsJsonArray("kontent").size(); i++) {
            kontent.add(new Gson().fromJson(profile.getAsJsonArray("kontent").get(i), KontentJson.class));
        }
        Intent intent = new Intent().putParcelableArrayListExtra("kontent", kontent);
        ProfileFeedActivity activity = Robolectric.buildActivity(ProfileFeedActivity.class, intent).setup().get();
        List<View> menu = openMenu(row(activity, 0));
        // Own posts in this screen show five menu items; the fifth deletes.
        assertEquals(5, menu.size());
        menu.get(4).performClick();
        // The wait ends when the profile lists one post, and the deleted post is then gone from
        // the server.
        waitFor(() -> fn("loadProfileData", token(me), "{}").getAsJsonObject("result").getAsJsonArray("kontent").size() == 1);
        assertNull(post(kontentId));
    }

    // ---- video playback ----

    @Test
    public void playIconOpensTheVideoAndApprovalReturnsTheChoice() throws Exception {
        JsonObject me = newUser(name("viewer"), "pw");
        JsonObject thumb = upload(token(me), "Image.jpg", "image/jpeg", jpeg());
        // A short byte array stands as the video file; only its url is checked, against the
        // player's path.
        JsonObject video = upload(token(me), "video.mp4", "video/mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // A post with both an image file and a video file and no caption.
        fn("postKontent", token(me), "{\"imageFile\":" + file(thumb) + ",\"videoFile\":" + file(video) + "}");
        signIn(me);
        HomeFeedActivity feed = openFeed();

        View play = row(feed, 0).findViewById(R.id.play_button);
        // Row 0 of this feed is the video post and shows its play button.
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        VideoPlayer view = (VideoPlayer) player.findViewById(R.id.kontent_video);
        // The shadow VideoView records the path it was given, which must be the uploaded video's
        // url.
        assertEquals(video.get("url").getAsString(), shadowOf(view).getVideoPath());
        // Without the approve_video_view extra the approval buttons stay gone.
        assertEquals(View.GONE, player.findViewById(R.id.approve_video_parent).getVisibility());

        // The same intent is reused with the extra added, so every screen built from it from here
        // on shows the approval bar.
        intent.putExtra("approve_video_view", true);
        VideoViewActivity approve = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, approve.findViewById(R.id.approve_video_parent).getVisibility());
        click(approve.findViewById(R.id.approve));
        assertTrue(approve.isFinishing());
        // Approving finishes with RESULT_OK; disapproving, below, finishes with RESULT_CANCELED.
        assertEquals(Activity.RESULT_OK, shadowOf(approve).getResultCode());
        VideoViewActivity disapprove = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        click(disapprove.findViewById(R.id.disapprove));
        assertTrue(disapprove.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(disapprove).getResultCode());
    }

    // ---- one post ----

    @Test
    public void likedNotificationOpensThePostAloneWithoutAds() throws Exception {
        JsonObject me = newUser(name("single"), "pw");
        JsonObject fan = newUser(name("sfan"), "pw");
        String kontentId = photo(token(me), "only me").get("objectId").getAsString();
        // The fan likes the user's post, which produces the liked notification the messages screen
        // lists first.
        fn("toggleLikeOfKontent", token(fan), "{\"kontentId\":\"" + kontentId + "\"}");
        signIn(me);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView notifications = (ListView) messages.findViewById(R.id.notification_listview);
        waitFor(() -> notifications.getAdapter() != null && notifications.getChildCount() > 0);
        // Tapping the post image in a notification starts KlinkViewActivity for that post.
        notifications.getChildAt(0).findViewById(R.id.kontent_image).performClick();
        Intent intent = shadowOf(messages).getNextStartedActivity();
        assertEquals(KlinkViewActivity.class.getName(), intent.getComponent().getClassName());

        KlinkViewActivity one = Robolectric.buildActivity(KlinkViewActivity.class, intent).setup().get();
        ListView list = (ListView) one.findViewById(R.id.klink_view_listview);
        // The single post screen lists one row with no ad slot, and its ad container is gone.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("only me", ((TextView) row.findViewById(R.id.caption_text)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.ad_container).getVisibility());
    }

    // ---- image view ----

    @Test
    public void imageViewLoadsTheImageAndClosesWithoutExtras() throws Exception {
        JsonObject me = newUser(name("zoom"), "pw");
        String url = upload(token(me), "Image.jpg", "image/jpeg", jpeg()).get("url").getAsString();
        // The image url is passed under the kontentId extra, as this screen reads it.
        Intent intent = new Intent().putExtra("kontentId", url);
        ImageInteractionActivity activity = Robolectric.buildActivity(ImageInteractionActivity.class, intent).setup().get();
        ImageView image = (ImageView) activity.findViewById(R.id.kontent_image);
        // Image loading completes on a delayed main-thread delivery, so the clock-advancing wait
        // is needed here; plain waitFor alone would keep polling without advancing the clock.
        waitWithClock(() -> image.getDrawable() != null);
        assertEquals(16, image.getDrawable().getIntrinsicWidth());

        // Built with no extras, the screen finishes itself during setup.
        ImageInteractionActivity empty = Robolectric.buildActivity(ImageInteractionActivity.class).setup().get();
        assertTrue(empty.isFinishing());
    }

    // ---- rules the screens rest on ----

    private static KontentJson kontent(int i) {
        // The createdAt value "t" plus the index lets tests tell which item getCreatedAt answers
        // for a position.
        return new Gson().fromJson("{\"objectId\":\"k" + i + "\",\"createdAt\":\"t" + i + "\",\"kontentType\":\"photo\","
                + "\"kontent\":{\"url\":\"file:///none.jpg\"},\"fromUser\":{\"username\":\"u\"},\"comments\":\"0\"}", KontentJson.class);
    }

    /**
     * Items from index from up to, but not including, to.
     */
    private static ArrayList<KontentJson> kontentList(int from, int to) {
        ArrayList<KontentJson> list = new ArrayList<>();
        for (int i = from; i < to; i++) {
            list.add(kontent(i));
        }
        return list;
    }

    @Test
    public void adSlotsSitOnEveryFifthPlaceAcrossPagesAndPagingReadsTheItemThere() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Twelve items with an empty list of Strings as the third argument; count 14 means ad
        // slots at 5 and 10.
        HomeFeedAdapter adapter = new HomeFeedAdapter(activity, kontentList(0, 12), new ArrayList<String>());
        assertEquals(14, adapter.getCount());
        // An ad slot has no item, so getCreatedAt answers null there.
        assertNull(adapter.getCreatedAt(10));
        // The item index is the position minus the ad slots before it: 6 minus 1 gives t5, and 13
        // minus 2 gives t11.
        assertEquals("t5", adapter.getCreatedAt(6));
        assertEquals("t11", adapter.getCreatedAt(13));
        // Appending four items gives 16 items, with slots at 5, 10 and 15, for 19 rows; position
        // 18 minus 3 slots gives t15.
        adapter.updateKontent(kontentList(12, 16));
        assertEquals(19, adapter.getCount());
        assertNull(adapter.getCreatedAt(15));
        assertEquals("t15", adapter.getCreatedAt(18));
        // Replacing the list with six items leaves one slot at 5, so there are 7 rows and position
        // 6 is t5 again.
        adapter.replaceKontent(kontentList(0, 6));
        assertEquals(7, adapter.getCount());
        assertEquals("t5", adapter.getCreatedAt(6));

        ListView parent = new ListView(activity);
        assertEquals(View.VISIBLE, adapter.getView(5, null, parent).findViewById(R.id.ad_container).getVisibility());
        assertEquals(View.GONE, adapter.getView(6, null, parent).findViewById(R.id.ad_container).getVisibility());

        // A recycled view shows the bar and extras of the post it is bound to now, and no longer
        // answers for the position it showed before.
        View view = adapter.getView(6, adapter.getView(5, null, parent), parent);
        View bar = view.findViewById(R.id.kontent_interaction_parent);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Another position is bound on a fresh view before the tap, so the tap below acts on the
        // recycled view's current post.
        adapter.getView(4, null, parent);
        view.findViewById(R.id.kontent_image).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.heart_like_count).getVisibility());
        // Rebinding the same view to position 4 resets the shown counts to invisible.
        adapter.getView(4, view, parent);
        assertEquals(View.INVISIBLE, view.findViewById(R.id.heart_like_count).getVisibility());
        adapter.hideNavBar(6);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // With the fourth argument true and null as the third, no ad slots are made: 12 items give
        // 12 rows, and position 5 is a post.
        HomeFeedAdapter adFree = new HomeFeedAdapter(activity, kontentList(0, 12), null, true);
        assertEquals(12, adFree.getCount());
        assertEquals(View.GONE, adFree.getView(5, null, parent).findViewById(R.id.ad_container).getVisibility());
    }

    @Test
    public void aDragHidesTheBarAndExtrasAndTheSettledPostShowsItsBar() throws Exception {
        JsonObject me = newUser(name("bars"), "pw");
        photo(token(me), "older");
        photo(token(me), "newer");
        signIn(me);
        HomeFeedActivity feed = openFeed();
        View row = row(feed, 0);
        View bar = row.findViewById(R.id.kontent_interaction_parent);
        row.findViewById(R.id.kontent_image).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.caption_text).getVisibility());

        // Starting a touch scroll hides the bar and the shown caption of the row.
        scrollState(list(feed), AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.caption_text).getVisibility());
        // Returning to idle shows the bar again on the post that settled in view.
        scrollState(list(feed), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void aFeedThatFailsToLoadStopsTheSpinners() {
        // An unknown token makes the feed request fail, so no adapter is ever set.
        User.getUser().setUserTokenAndId("r:unknown", "nobody");
        HomeFeedActivity feed = Robolectric.buildActivity(HomeFeedActivity.class).setup().get();
        // The failure path hides the progress view and stops the refresh spinner.
        waitFor(() -> feed.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertNull(list(feed).getAdapter());
        assertFalse(((SwipeRefreshLayout) feed.findViewById(R.id.swipeContainer)).isRefreshing());
        // A post made meanwhile only asks for the feed again.
        BusDriver.getBus().post(new KontentPostedEvent());
        // Unlike a logout event, this event leaves the screen open.
        assertFalse(feed.isFinishing());
    }

    @Test
    public void elapsedTimeShowsTheLargestWholeUnitOfAUtcTimestamp() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is moved off UTC so the checks show the Z timestamp is read as UTC, not
        // local time; the finally block restores it because the default zone is JVM-wide.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            long now = System.currentTimeMillis();
            // 90 s shows as 1m, so whole units are rounded down; 3 h 1 min shows as 3h, and 50 h
            // shows as 2d.
            assertEquals("1m", TimeElapsedCalculator.getTimeElapsedString(utc.format(new Date(now - 90000))));
            assertEquals("3h", TimeElapsedCalculator.getTimeElapsedString(utc.format(new Date(now - 3 * 3600000 - 60000))));
            assertEquals("2d", TimeElapsedCalculator.getTimeElapsedString(utc.format(new Date(now - 50 * 3600000L))));
            // A time in the future shows as now.
            assertEquals("now", TimeElapsedCalculator.getTimeElapsedString(utc.format(new Date(now + 60000))));
            // A timestamp without the milliseconds part yields an empty string.
            assertEquals("", TimeElapsedCalculator.getTimeElapsedString("2016-01-01T10:00:00Z"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void serverErrorsAndParcelsReadBackAsTheyWereSent() throws Exception {
        // The server's error body for an unknown session is parsed into ErrorJson.
        ErrorJson error = new Gson().fromJson(fn("loadMyKontentFeed", "r:unknown", "{}"), ErrorJson.class);
        assertEquals("invalid session token", error.getErrorMessage());
        // When the error field holds JSON text, getErrorMessage answers the message inside it.
        error.error = "{\"message\":\"kontent is gone\"}";
        assertEquals("kontent is gone", error.getErrorMessage());

        JsonObject owner = newUser(name("parcel"), "pw");
        JsonObject me = newUser(name("parcelme"), "pw");
        String kontentId = photo(token(owner), "round").get("objectId").getAsString();
        // doCashOut runs first; /users/me is then read for its lastCashOutDate, which is put into
        // the parcel.
        fn("doCashOut", token(me), "{}");
        KontentJson reklink = new Gson().fromJson(fn("toggleReklinkOfKontent", token(me),
                "{\"kontentId\":\"" + kontentId + "\"}").get("result"), KontentJson.class);
        // The optional nested fields are filled so the parcel round trip covers the profile photo,
        // the cash-out date and the suspended flag.
        reklink.fromUser.profilePhoto = new Gson().fromJson("{\"name\":\"p.jpg\",\"url\":\"http://x/p.jpg\"}", ProfilePhotoJson.class);
        reklink.fromUser.lastCashOutDate = new Gson().fromJson(call("GET", "/users/me", token(me), null)
                .get("lastCashOutDate"), LastCashoutDateJson.class);
        reklink.fromUser.suspended = true;
        Parcel parcel = Parcel.obtain();
        // After writing, the data position is rewound to 0 so reading starts at the parcelable
        // just written.
        parcel.writeParcelable(reklink, 0);
        parcel.setDataPosition(0);
        KontentJson back = parcel.readParcelable(KontentJson.class.getClassLoader());
        parcel.recycle();
        // Both objects are compared through their Gson JSON, field by field as serialised.
        assertEquals(new Gson().toJson(reklink), new Gson().toJson(back));
        assertTrue(back.isReklink);
        // The reklink keeps the original post nested in reklinkedKontent, with the original owner.
        assertEquals(id(owner), back.reklinkedKontent.fromUser.objectId);
        assertTrue(back.fromUser.suspended);

        // Both flags are set so the settings round trip carries true values.
        NotificationSettingsJson settings = new Gson().fromJson("{\"ignoreLikes\":true,\"ignoreTags\":true}", NotificationSettingsJson.class);
        parcel = Parcel.obtain();
        parcel.writeParcelable(settings, 0);
        parcel.setDataPosition(0);
        NotificationSettingsJson settingsBack = parcel.readParcelable(NotificationSettingsJson.class.getClassLoader());
        parcel.recycle();
        assertEquals(new Gson().toJson(settings), new Gson().toJson(settingsBack));
    }

    /** Comments opened without a list start empty and take a posted one; a failed post keeps the text. */
    @Test
    public void commentsWithoutAListTakeAPostAndAFailedPostKeepsTheText() throws Exception {
        JsonObject me = newUser(name("lone"), "pw");
        String kontentId = photo(token(me), "quiet").get("objectId").getAsString();
        signIn(me);
        // Only the post id is passed, so the screen opens with an empty comment list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("kontentId", kontentId);
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.comment_listview);
        EditText field = (EditText) comments.findViewById(R.id.comment_edittext);
        field.setText("first!");
        click(comments.findViewById(R.id.add_comment));
        waitFor(() -> list.getAdapter().getCount() == 1);
        // A successful post clears the field once the list holds the new comment.
        assertEquals("", field.getText().toString());

        // The token is replaced with one the server does not know, so the next post fails while
        // the user id stays the same.
        User.getUser().setUserTokenAndId("r:expired", id(me));
        field.setText("second");
        click(comments.findViewById(R.id.add_comment));
        waitFor(() -> comments.findViewById(R.id.comment_progress).getVisibility() == View.GONE);
        // After the failure the typed text stays in the field, an error toast shows, and the
        // server still holds one comment.
        assertEquals("second", field.getText().toString());
        assertEquals(comments.getString(R.string.error_posting_comment), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("comments", "kontent", kontentId));
    }
}
