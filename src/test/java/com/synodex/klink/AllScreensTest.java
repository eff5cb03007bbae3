/*
 * Drives the app's screens under Robolectric against the test server the base class provides. The
 * first test follows the start screen to the sign-in chooser and checks which screen each chooser
 * button starts. The second test creates two users, a post that one of them likes and comments on,
 * and reads the post, its notification and its comment back into the app's JSON types. It then
 * launches every activity the package declares, each with one shared set of extras built from that
 * data.
 */
package com.synodex.klink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.synodex.klink.mainNavigation.StartActivity;
import com.synodex.klink.message.CommentsActivity;
import com.synodex.klink.rest.jsonObjects.CommentJson;
import com.synodex.klink.rest.jsonObjects.KontentJson;
import com.synodex.klink.rest.jsonObjects.NotificationJson;
import com.synodex.klink.signInFlow.ChooseSignLogActivity;
import com.synodex.klink.signInFlow.CompleteSigninActivity;
import com.synodex.klink.signInFlow.EmailSignupActivity;
import com.synodex.klink.signInFlow.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public class AllScreensTest extends KlinkTestBase {

    @Test
    public void startWithoutTokenOpensChooserAndEachChoiceOpensItsScreen() {
        // setup() takes the start screen through create, start and resume. The first intent it
        // started must name the chooser.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(ChooseSignLogActivity.class.getName(), next.getComponent().getClassName());

        // The chooser is built with the intent the start screen sent, so it sees the same extras
        // it would get in the app.
        Activity chooser = Robolectric.buildActivity(ChooseSignLogActivity.class, next).setup().get();
        chooser.findViewById(R.id.email_signup_button).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // later check sees only the intent of the click just made.
        assertEquals(EmailSignupActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        chooser.findViewById(R.id.login_choice_button).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        // Unlike the two buttons above, this choice's intent is not read right after the click;
        // waitFor keeps re-reading the queue until an intent arrives.
        chooser.findViewById(R.id.facebook_signup_button).performClick();
        // A one-element array, because a lambda can only capture effectively final locals;
        // waitFor's condition stores the intent it finds there.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(chooser).getNextStartedActivity()) != null);
        assertEquals(CompleteSigninActivity.class.getName(), started[0].getComponent().getClassName());
    }

    /** Every activity in the manifest is created and resumed with the extras its callers pass. */
    @Test
    public void everyManifestActivityCreatesAndResumes() throws Exception {
        // The nanoTime suffix of up to five digits varies the usernames from run to run.
        JsonObject owner = newUser("screens" + System.nanoTime() % 100000, "pw");
        JsonObject fan = newUser("screensfan" + System.nanoTime() % 100000, "pw");
        String ownerToken = owner.get("sessionToken").getAsString();
        // The uploaded file's name and url returned here go into the post's imageFile reference
        // below.
        JsonObject file = call("POST", "/files/Image.jpg", ownerToken, "x");
        JsonObject post = call("POST", "/functions/postKontent", ownerToken,
                "{\"imageFile\":{\"__type\":\"File\",\"name\":\"" + file.get("name").getAsString() + "\",\"url\":\""
                        + file.get("url").getAsString() + "\"},\"caption\":\"hello\"}").getAsJsonObject("result");
        String fanToken = fan.get("sessionToken").getAsString();
        // The fan's like and comment give the owner at least one notification and the post one
        // comment; get(0) below fails if either list comes back empty.
        call("POST", "/functions/toggleLikeOfKontent", fanToken, "{\"kontentId\":\"" + post.get("objectId").getAsString() + "\"}");
        call("POST", "/functions/postComment", fanToken, "{\"kontentId\":\"" + post.get("objectId").getAsString() + "\",\"text\":\"nice\"}");
        // Signs the app in as the owner, whose token also loads the activity and comment data.
        signIn(owner);

        Gson gson = new Gson();
        KontentJson kontent = gson.fromJson(post, KontentJson.class);
        JsonObject activity = call("POST", "/functions/loadActivityData", ownerToken, "{}").getAsJsonObject("result");
        NotificationJson notification = gson.fromJson(
                activity.getAsJsonArray("notifications").get(0), NotificationJson.class);
        CommentJson comment = gson.fromJson(call("POST", "/functions/loadCommentsOfKontent", ownerToken,
                "{\"kontentId\":\"" + kontent.objectId + "\"}").getAsJsonArray("result").get(0), CommentJson.class);

        ArrayList<KontentJson> kontentList = new ArrayList<>();
        kontentList.add(kontent);
        ArrayList<CommentJson> comments = new ArrayList<>();
        comments.add(comment);
        // One Bundle serves every activity. A screen that reads none of these keys simply ignores
        // them, so adding a key for a new screen does not disturb the others.
        Bundle extras = new Bundle();
        extras.putParcelable("kontent", kontent);
        extras.putParcelable("notification", notification);
        extras.putParcelableArrayList(CommentsActivity.COMMENTS_JSON_PARCELABLE, comments);
        extras.putString("kontentId", kontent.objectId);
        extras.putString("other_user_id", fan.get("objectId").getAsString());
        extras.putString("userId", fan.get("objectId").getAsString());
        extras.putString("videoUrl", server.baseUrl() + "/files/none.mp4");
        extras.putInt("views", 3);
        extras.putFloat("amount", 0.03f);

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] activities = pm.getPackageInfo("com.synodex.klink", PackageManager.GET_ACTIVITIES).activities;
        // The manifest loop launches activities in package-manager order; a failure in one stops
        // the test before the rest are tried.
        for (ActivityInfo info : activities) {
            Intent intent = new Intent().setClassName("com.synodex.klink", info.name).putExtras(extras);
            // This screen reads "kontent" as a list, not a single parcelable, so it gets a copy of
            // the extras with that key replaced.
            if (info.name.endsWith("ProfileFeedActivity")) {
                // Copying keeps the shared extras unchanged for every other activity in the loop.
                Bundle list = new Bundle(extras);
                list.putParcelableArrayList("kontent", kontentList);
                intent = new Intent().setClassName("com.synodex.klink", info.name).putExtras(list);
            }
            // The cast is unchecked because Class.forName returns Class<?>.
            @SuppressWarnings("unchecked")
            ActivityController<Activity> controller = Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(info.name), intent).setup();
            // Runs whatever the activity posted to the main looper during setup, so an exception
            // from that work fails the test for this activity.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The activity name is the failure message, so a failing screen is named in the
            // report.
            assertNotNull(info.name, controller.get().getWindow().getDecorView());
        }
    }
}
