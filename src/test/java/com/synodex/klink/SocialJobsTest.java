package com.synodex.klink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.synodex.klink.camera.ImageAffectsActivity;
import com.synodex.klink.cashOut.CashOutActivity;
import com.synodex.klink.profile.ExternalProfileActivity;
import com.synodex.klink.profile.FollowersList;
import com.synodex.klink.profile.ProfileActivity;
import com.synodex.klink.profile.ProfileFeedActivity;
import com.synodex.klink.rest.jsonObjects.KontentJson;
import com.synodex.klink.rest.jsonObjects.UserJson;
import com.synodex.klink.rest.restServices.ImageSaveService;
import com.synodex.klink.settings.SettingsActivity;
import com.synodex.klink.userData.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Jobs 20-27: profiles, follows, search and discover, notifications, share and featured posts,
 * each run from its screen against the backend replacement.
 */
public class SocialJobsTest extends KlinkTestBase {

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
        me.addProperty("sessionToken", token(login));
        User.getUser().setUserFromJson(new Gson().fromJson(me, UserJson.class));
    }

    /** Posts photos as this user through the app's upload chain; returns the newest post's id. */
    private static String postThroughApp(JsonObject login, int count) throws Exception {
        signIn(login);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "post.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        User.getUser().setImageSaveLocation(image.getPath());
        for (int i = 0; i < count; i++) {
            int before = server.posts().size();
            ImageSaveService.uploadKontent("post " + i + " of " + name(login));
            waitFor(() -> server.posts().size() > before);
        }
        return server.posts().get(0).get("objectId").getAsString();
    }

    private static void master(JsonObject login, String fields) throws Exception {
        call("PUT", "/users/" + id(login), "master:masterKey", fields);
    }

    private static void follow(JsonObject who, JsonObject whom) throws Exception {
        call("POST", "/functions/toggleFollowOfUser", token(who), "{\"userId\":\"" + id(whom) + "\"}");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A click, then an idle main looper so that ButterKnife's debounce lets the next one through. */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Shows the last item of a list or grid and reports the scroll as settled there. */
    private static void scrollToEnd(AbsListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    // ---- job 20 ----

    @Test
    public void ownProfileShowsDataGridCountsAndBadgeLoadsPagesAndOpensScreens() throws Exception {
        JsonObject me = user("owner");
        JsonObject fan = user("fanof");
        master(me, "{\"isCreator\":true,\"bio\":\"Makes things\",\"firstName\":\"Ann\",\"lastName\":\"Lee\"}");
        follow(fan, me);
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

        grid.setSelection(0);
        idle();
        click(grid.getChildAt(1).findViewById(R.id.kontent_image));
        Intent feed = next(profile);
        assertEquals(ProfileFeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(1, feed.getIntExtra("start_at", -1));
        ArrayList<KontentJson> given = feed.getParcelableArrayListExtra("kontent");
        assertEquals(10, given.size());

        click(profile.findViewById(R.id.follower_parent));
        assertEquals(FollowersList.FOLLOWERS, next(profile).getIntExtra(FollowersList.TYPE, 0));
        click(profile.findViewById(R.id.following_parent));
        assertEquals(FollowersList.FOLLOWING, next(profile).getIntExtra(FollowersList.TYPE, 0));
        click(profile.findViewById(R.id.settings_button));
        assertEquals(SettingsActivity.class.getName(), next(profile).getComponent().getClassName());
        click(profile.findViewById(R.id.cash_out_button));
        assertEquals(CashOutActivity.class.getName(), next(profile).getComponent().getClassName());

        // The photo: ImageAffectsActivity saves the picture, hands its path back, and it is uploaded.
        click(profile.findViewById(R.id.profile_image));
        Intent effects = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(ImageAffectsActivity.class.getName(), effects.getComponent().getClassName());
        String path = User.getUser().getImageSaveLocation();
        shadowOf(profile).receiveResult(effects, Activity.RESULT_OK, new Intent().putExtra("FILE_PATH", path));
        waitFor(() -> server.user(name(me)).has("profilePhoto"));
        assertEquals(server.user(name(me)).getAsJsonObject("profilePhoto").get("url").getAsString(),
                User.getUser().getUserProfileImageUrl());
    }
}
