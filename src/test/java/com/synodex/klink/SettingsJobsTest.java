/*
 * Drives the settings screens (edit profile, social handles, account, notifications), the cash-out
 * flow and contact invitations end to end under Robolectric. Each result is checked twice: on the
 * server's records and in the shared User singleton. Every test first signs up a fresh user
 * through storedUser, so User.getUser() and the server agree before any screen is built. Screens
 * are reached by tapping a settings entry through fromSettings or by building the activity
 * directly. Background work is awaited with waitFor, and server state is read back with call and
 * server.records. The cash-out test changes the server's payoutAmount config and writes the saved
 * value back in a finally block, so a failed assertion cannot leave the changed rate behind.
 */
package com.synodex.klink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.synodex.klink.cashOut.CashOutActivity;
import com.synodex.klink.cashOut.ChooseCashOutActivity;
import com.synodex.klink.inviteContacts.InviteContactsActivity;
import com.synodex.klink.mainNavigation.StartActivity;
import com.synodex.klink.rest.jsonObjects.UserJson;
import com.synodex.klink.settings.AccountSettingsActivity;
import com.synodex.klink.settings.EditProfileActivity;
import com.synodex.klink.settings.NotificationSettingsActivity;
import com.synodex.klink.settings.SettingsActivity;
import com.synodex.klink.settings.SocialEditActivity;
import com.synodex.klink.settings.UpdateStringActivity;
import com.synodex.klink.userData.User;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class SettingsJobsTest extends KlinkTestBase {

    /** Signs a new user up and stores it in the app as a login does; returns the login answer. */
    private static JsonObject storedUser(String prefix) throws Exception {
        // The nanoTime suffix, taken modulo one million, keeps usernames distinct between tests
        // that share one server. "secret1" is the password the account tests later log in with to
        // prove a change did or did not happen.
        JsonObject login = newUser(prefix + System.nanoTime() % 1000000, "secret1");
        // Screens read the singleton during setup, so it must be filled before any activity is
        // built.
        User.getUser().setUserFromJson(new Gson().fromJson(login, UserJson.class));
        return login;
    }

    private static String token(JsonObject login) {
        return login.get("sessionToken").getAsString();
    }

    /** The server's copy of the user, as the app reads it. */
    private static JsonObject serverUser(JsonObject login) throws Exception {
        // GET /users/me with the user's own token shows what the server holds, independent of what
        // the app keeps locally.
        return call("GET", "/users/me", token(login), null);
    }

    /** Opens the settings screen, taps one entry and starts the screen it opens. */
    private static <T extends Activity> T fromSettings(int entry, Class<T> screen) {
        // setup() runs create, start and resume, so the entry view exists before the tap.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings.findViewById(entry));
        // Robolectric records started intents instead of launching them. The test checks the
        // target class and then builds that screen itself with the same intent, so any extras
        // reach it.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Taps a view and idles the main looper: ButterKnife's debouncing listener ignores every tap
     * until the re-enable it posts has run.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ---- edit profile and social handles ----

    @Test
    public void editProfileShowsStoredUserAndSavesProfileAndSocialFields() throws Exception {
        // The edit screen must show the signed-up user's names, which the assertions below expect
        // to be "First" and "Last".
        JsonObject login = storedUser("edit");
        String name = login.get("username").getAsString();
        Activity edit = fromSettings(R.id.edit_profile, EditProfileActivity.class);
        assertEquals("First", text(edit, R.id.firstname_text));
        assertEquals("Last", text(edit, R.id.lastname_text));
        assertEquals(name, text(edit, R.id.username_text));

        type(edit, R.id.firstname_text, "Ada");
        type(edit, R.id.lastname_text, "Byron");
        // Appending "x" to a unique name gives a username that differs from the current one and is
        // still unlikely to be taken.
        type(edit, R.id.username_text, name + "x");
        type(edit, R.id.bio_text, "I write");
        type(edit, R.id.location_text, "London");
        type(edit, R.id.school_text, "Home");
        type(edit, R.id.website_text, "ada.example.com");
        click(edit.findViewById(R.id.update));
        // The update_text view turning visible marks the end of the save; the server is read only
        // after that.
        waitFor(() -> edit.findViewById(R.id.update_text).getVisibility() == View.VISIBLE);
        JsonObject saved = serverUser(login);
        assertEquals("Ada", saved.get("firstName").getAsString());
        assertEquals("Byron", saved.get("lastName").getAsString());
        assertEquals(name + "x", saved.get("username").getAsString());
        assertEquals("I write", saved.get("bio").getAsString());
        assertEquals("London", saved.get("location").getAsString());
        assertEquals("Home", saved.get("school").getAsString());
        assertEquals("ada.example.com", saved.get("website").getAsString());
        // After a successful save the singleton follows the server, since other screens read their
        // user data from it.
        assertEquals(name + "x", User.getUser().getUserName());
        assertEquals("ada.example.com", User.getUser().getWebsite());

        click(edit.findViewById(R.id.social));
        Intent next = shadowOf(edit).getNextStartedActivity();
        // The social screen is built from the intent the edit screen started, as the app would
        // open it.
        Activity social = Robolectric.buildActivity(SocialEditActivity.class, next).setup().get();
        type(social, R.id.snapchat_text, "adasnap");
        type(social, R.id.instagram_text, "adagram");
        type(social, R.id.twitter_text, "adatweets");
        type(social, R.id.vine_text, "adavine");
        click(social.findViewById(R.id.update));
        // The vine handle is typed last, so its arrival in the singleton is used as the sign that
        // the whole social save has come back.
        waitFor(() -> "adavine".equals(User.getUser().getVine()));
        saved = serverUser(login);
        assertEquals("adasnap", saved.get("snapchat").getAsString());
        assertEquals("adagram", saved.get("instagram").getAsString());
        assertEquals("adatweets", saved.get("twitter").getAsString());
        assertEquals("adavine", saved.get("vine").getAsString());
        assertEquals("adagram", User.getUser().getInsta());
        // The profile fields saved before are kept.
        assertEquals("Ada", saved.get("firstName").getAsString());

        // Built without any intent, UpdateStringActivity still has both the profile fields and the
        // social button.
        Activity same = Robolectric.buildActivity(UpdateStringActivity.class).setup().get();
        assertNotNull(same.findViewById(R.id.firstname_text));
        assertNotNull(same.findViewById(R.id.social));
    }

    @Test
    public void editProfileSendsNothingWithoutNamesAndKeepsATakenUsernameOff() throws Exception {
        JsonObject login = storedUser("blank");
        // updatedAt changes on every server write of the user, so an equal value before and after
        // proves that no update was sent.
        String before = serverUser(login).get("updatedAt").getAsString();
        Activity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        type(edit, R.id.bio_text, "unsaved");
        // First an empty last name, then an empty username: each of the two taps must be refused
        // before any request goes out.
        type(edit, R.id.lastname_text, "");
        click(edit.findViewById(R.id.update));
        type(edit, R.id.lastname_text, "Last");
        type(edit, R.id.username_text, "");
        click(edit.findViewById(R.id.update));
        // Idling the main looper runs anything the taps posted, so a request queued by mistake
        // would have been sent before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.update_text).getVisibility());
        assertEquals(before, serverUser(login).get("updatedAt").getAsString());
        // The bio typed at the start stays in the field only; the singleton still holds an empty
        // bio.
        assertEquals("", User.getUser().getBio());

        // A second account owns this name on the server, so changing to it has to fail there.
        String taken = newUser("taken" + System.nanoTime() % 1000000, "pw").get("username").getAsString();
        type(edit, R.id.username_text, taken);
        click(edit.findViewById(R.id.update));
        waitFor(() -> edit.findViewById(R.id.update_text).getVisibility() == View.VISIBLE);
        // mini_progress is hidden again once the refused request has come back.
        assertEquals(View.GONE, edit.findViewById(R.id.mini_progress).getVisibility());
        assertEquals(login.get("username").getAsString(), serverUser(login).get("username").getAsString());
        // The refused edits are not kept as stored, and a message says so.
        assertEquals(login.get("username").getAsString(), User.getUser().getUserName());
        assertEquals("", User.getUser().getBio());
        // Only the start of the toast is compared, so the message may carry more text after the
        // resource string.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(edit.getString(R.string.error_updating_settings)));
    }

    // ---- account settings ----

    @Test
    public void accountSettingsMarkGenderAndSaveEmailGenderAndPassword() throws Exception {
        JsonObject login = storedUser("acct");
        String name = login.get("username").getAsString();
        // The gender is set on the server first and the singleton is reloaded from it, so the
        // screen opens with female already chosen.
        call("POST", "/functions/updateMyProfile", token(login), "{\"gender\":\"female\"}");
        User.getUser().setUserFromJson(new Gson().fromJson(serverUser(login), UserJson.class), false);
        Activity account = fromSettings(R.id.account_settings, AccountSettingsActivity.class);
        int white = account.getResources().getColor(R.color.white);
        int grey = account.getResources().getColor(R.color.grey);
        // The chosen gender's row has a white background and the others are grey. The email field
        // shows the current address as its hint, which for these sign-ups is the username at
        // example.com.
        assertEquals(white, background(account, R.id.female_parent));
        assertEquals(grey, background(account, R.id.male_parent));
        assertEquals(name + "@example.com", ((EditText) account.findViewById(R.id.email_text)).getHint().toString());

        type(account, R.id.email_text, "new.mail@example.org");
        // Tapping the male row moves the white background to it at once, before any save.
        click(account.findViewById(R.id.male_parent));
        assertEquals(white, background(account, R.id.male_parent));
        type(account, R.id.new_password_text, "secret2");
        type(account, R.id.new_again_password_text, "secret2");
        click(account.findViewById(R.id.update));
        waitFor(() -> "male".equals(User.getUser().getGender()));
        JsonObject saved = serverUser(login);
        assertEquals("new.mail@example.org", saved.get("email").getAsString());
        assertEquals("male", saved.get("gender").getAsString());
        assertEquals("new.mail@example.org", User.getUser().getEmail());
        // The test waits for two toasts before the logins, so the save has fully answered.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // Logging in straight against the server shows that the new password works and the old one
        // is refused.
        assertTrue(login(name, "secret2").has("sessionToken"));
        assertFalse(login(name, "secret1").has("sessionToken"));
    }

    private static int background(Activity activity, int id) {
        // Casting to ColorDrawable requires the row backgrounds to be plain colours; any other
        // drawable throws ClassCastException.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static JsonObject login(String name, String password) throws Exception {
        // The login goes as a POST whose body carries "_method":"GET". The name and password are
        // pasted into the JSON as they are, so they must not contain quotes.
        return call("POST", "/login/", null, "{\"_method\":\"GET\",\"username\":\"" + name + "\",\"password\":\"" + password + "\"}");
    }

    @Test
    public void accountSettingsRefuseDifferentPasswordsAndMalformedEmail() throws Exception {
        JsonObject login = storedUser("rule");
        String name = login.get("username").getAsString();
        String before = serverUser(login).get("updatedAt").getAsString();
        Activity account = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        type(account, R.id.new_password_text, "secret2");
        type(account, R.id.new_again_password_text, "secret3");
        click(account.findViewById(R.id.update));
        // The mismatch is reported before any request: the toast is checked straight after the
        // tap, without idling first.
        assertEquals(account.getString(R.string.password_match), ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Unchanged updatedAt and a working old password show that neither password was sent.
        assertEquals(before, serverUser(login).get("updatedAt").getAsString());
        assertTrue(login(name, "secret1").has("sessionToken"));

        // One password field alone changes nothing; a malformed email is not sent.
        type(account, R.id.new_again_password_text, "");
        type(account, R.id.email_text, "not an@email");
        // The unspecified gender is chosen in the same save as the malformed email, to show the
        // two are handled apart.
        click(account.findViewById(R.id.unspecified_parent));
        click(account.findViewById(R.id.update));
        // showedToast matches any toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast(account.getString(R.string.email_format_error)));
        // The gender change still goes through although the email was refused.
        waitFor(() -> "unspecified".equals(User.getUser().getGender()));
        JsonObject saved = serverUser(login);
        // The server keeps the email from sign-up.
        assertEquals(name + "@example.com", saved.get("email").getAsString());
        assertTrue(login(name, "secret1").has("sessionToken"));
    }

    // ---- notification settings ----

    @Test
    public void notificationSwitchesShowAndSaveTheServerSettings() throws Exception {
        JsonObject login = storedUser("notes");
        // A second user will like this user's post and follow them, so the notifications they
        // cause can be counted.
        JsonObject fan = newUser("notesfan" + System.nanoTime() % 1000000, "pw");
        // Only comments and tags are ignored. The screen should then show likes, reklinks and
        // follows checked and comments and mentions unchecked.
        call("POST", "/functions/updateMySettings", token(login),
                "{\"settings\":{\"notifications\":{\"ignoreComments\":true,\"ignoreTags\":true}}}");
        Activity notes = fromSettings(R.id.notification_settings, NotificationSettingsActivity.class);
        Switch likes = notes.findViewById(R.id.like_notifications_switch);
        // The switches are filled in after the settings load, so the test waits on the likes
        // switch before reading the others.
        waitFor(likes::isChecked);
        assertFalse(((Switch) notes.findViewById(R.id.comment_notifications_switch)).isChecked());
        assertTrue(((Switch) notes.findViewById(R.id.reklink_notifications_switch)).isChecked());
        assertTrue(((Switch) notes.findViewById(R.id.follower_notifications_switch)).isChecked());
        assertFalse(((Switch) notes.findViewById(R.id.mention_notifications_switch)).isChecked());

        // Turning likes off must set ignoreLikes on the server and leave the earlier flags as they
        // were.
        likes.performClick();
        waitFor(() -> flag(login, "ignoreLikes"));
        assertTrue(flag(login, "ignoreComments"));
        assertFalse(flag(login, "ignoreFollows"));

        String me = login.get("objectId").getAsString();
        String post = post(token(login));
        call("POST", "/functions/toggleLikeOfKontent", token(fan), "{\"kontentId\":\"" + post + "\"}");
        call("POST", "/functions/toggleFollowOfUser", token(fan), "{\"userId\":\"" + me + "\"}");
        // With likes ignored, only the follow makes a notification for this user. The list of
        // types addressed to them is therefore exactly one "followed".
        List<String> types = new ArrayList<>();
        for (JsonObject row : server.records("notifications")) {
            if (me.equals(row.get("toUser").getAsString())) {
                types.add(row.get("type").getAsString());
            }
        }
        assertEquals("[followed]", types.toString());
    }

    private static boolean flag(JsonObject login, String name) {
        // getMySettings answers with result.settings.notifications, and the wanted flag is read
        // from there. Checked exceptions are wrapped so the helper can be used inside waitFor's
        // lambda.
        try {
            return call("POST", "/functions/getMySettings", token(login), "{}").getAsJsonObject("result")
                    .getAsJsonObject("settings").getAsJsonObject("notifications").get(name).getAsBoolean();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String post(String token) throws Exception {
        // The body "x" is uploaded as a file. Its returned name and url are sent as a File pointer
        // to postKontent, and the new post's objectId is returned.
        JsonObject file = call("POST", "/files/Image.jpg", token, "x");
        return call("POST", "/functions/postKontent", token, "{\"imageFile\":{\"__type\":\"File\",\"name\":\""
                + file.get("name").getAsString() + "\",\"url\":\"" + file.get("url").getAsString()
                + "\"},\"caption\":\"hi\"}").getAsJsonObject("result").get("objectId").getAsString();
    }

    private static void views(String token, String post, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Each call adds one view, so count calls add count views.
            call("POST", "/functions/incrementViewsOfKontent", token, "{\"kontentId\":\"" + post + "\"}");
        }
    }

    // ---- cash out ----

    @Test
    public void cashOutBelowMinimumWarnsAndAtMinimumSendsTheRequest() throws Exception {
        JsonObject login = storedUser("cash");
        JsonObject fan = newUser("cashfan" + System.nanoTime() % 1000000, "pw");
        String post = post(token(login));
        // Three views by another user make the first visit show a balance below the minimum.
        views(token(fan), post, 3);
        // The current payoutAmount is kept as raw JSON text, so the finally block can write
        // exactly that value back.
        String rate = call("GET", "/config", null, null).getAsJsonObject("params").get("payoutAmount").toString();
        // At 0.25 per view, 3 views give $0.75, which is under the minimum, and 20 views give
        // exactly $5.00.
        call("PUT", "/config", "master:masterKey", "{\"params\":{\"payoutAmount\":0.25}}");
        try {
            cashOutAtRate(login, fan, post);
        } finally {
            call("PUT", "/config", "master:masterKey", "{\"params\":{\"payoutAmount\":" + rate + "}}");
        }
    }

    private void cashOutAtRate(JsonObject login, JsonObject fan, String post) throws Exception {
        // The cash-out screen is opened from the profile's button, so it is built with the intent
        // the app itself sends.
        Activity profile = Robolectric.buildActivity(com.synodex.klink.profile.ProfileActivity.class).setup().get();
        click(profile.findViewById(R.id.cash_out_button));
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(CashOutActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<CashOutActivity> controller = Robolectric.buildActivity(CashOutActivity.class, open).setup();
        Activity cash = controller.get();
        waitFor(() -> "3".equals(text(cash, R.id.num_views_text)));
        assertEquals("$0.75", text(cash, R.id.cash_out_amount));
        // Below the minimum the tap only shows the warning dialog and starts no other screen.
        click(cash.findViewById(R.id.cash_out_button));
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(cash.getString(R.string.not_enough_coins_), shadowOf(warning).getTitle().toString());
        assertNull(shadowOf(cash).getNextStartedActivity());

        // 20 views at 0.25 reach the minimum of 5 exactly.
        views(token(fan), post, 17);
        // Pausing and resuming makes the screen load its count again. This is how the 17 new views
        // show: 3 + 17 = 20, and 20 × 0.25 = 5.00.
        controller.pause().resume();
        waitFor(() -> "20".equals(text(cash, R.id.num_views_text)));
        assertEquals("$5.00", text(cash, R.id.cash_out_amount));
        click(cash.findViewById(R.id.cash_out_button));
        Intent next = shadowOf(cash).getNextStartedActivity();
        assertEquals(ChooseCashOutActivity.class.getName(), next.getComponent().getClassName());

        Activity choose = Robolectric.buildActivity(ChooseCashOutActivity.class, next).setup().get();
        // The PayPal choice opens a dialog whose view is the EditText for the account address.
        click(choose.findViewById(R.id.paypal_button));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(ask).getView()).setText("pay@example.com");
        // The positive button sends the cash-out request, with the typed address as
        // paymentMediumId.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "cashout success".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> cashOuts = server.records("cashOuts");
        // The newest cash-out record is the last one in the list.
        JsonObject kept = cashOuts.get(cashOuts.size() - 1);
        assertEquals(login.get("objectId").getAsString(), kept.get("user").getAsString());
        assertEquals("paypal", kept.get("paymentMedium").getAsString());
        assertEquals("pay@example.com", kept.get("paymentMediumId").getAsString());
        // likesInCashOut holds the view count at the time of cash-out, 20, and payoutAmount holds
        // the money, 5.0.
        assertEquals(20, kept.get("likesInCashOut").getAsInt());
        assertEquals(5.0, kept.get("payoutAmount").getAsDouble(), 0.001);

        // The next launch stores the user again; the next visit counts from zero since then.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // StartActivity reloads the user from the server. Once it starts its next screen, that
        // load has finished.
        waitFor(() -> shadowOf(start).getNextStartedActivity() != null);
        // The user's lastCashout is the createdAt of the cash-out record just made.
        assertEquals(kept.get("createdAt").getAsString(), User.getUser().getLastCashout());
        Activity again = Robolectric.buildActivity(CashOutActivity.class).setup().get();
        // Views are counted from the last cash-out, so a visit right after it reads 0.
        waitFor(() -> "0".equals(text(again, R.id.num_views_text)));
        // The label starts with the as_of string and a space, followed by the time.
        assertTrue(text(again, R.id.last_cashout_text).startsWith(again.getString(R.string.as_of) + " "));

        click(again.findViewById(R.id.invite_friends_button));
        assertEquals(InviteContactsActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lastCashOutLabelShowsTwelveHourTimeAndDay() throws Exception {
        storedUser("label");
        // The stored time is UTC, and the label uses a twelve-hour clock with no AM or PM marker.
        // In the test's default zone, an hour of 14 shows as 2.
        User.getUser().setLastCashout("2026-03-05T14:07:00.000Z");
        Activity afternoon = Robolectric.buildActivity(CashOutActivity.class).setup().get();
        assertEquals("As of 2:07 Thu Mar 05", text(afternoon, R.id.last_cashout_text));
        User.getUser().setLastCashout("2026-03-06T09:30:00.000Z");
        Activity morning = Robolectric.buildActivity(CashOutActivity.class).setup().get();
        assertEquals("As of 9:30 Fri Mar 06", text(morning, R.id.last_cashout_text));
        // The server's time is UTC; the label shows it in the device's zone.
        TimeZone zone = TimeZone.getDefault();
        // Moving the default zone shifts the same instant by the zone's offset. Here 9:30 becomes
        // 4:30, five hours earlier.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Activity eastern = Robolectric.buildActivity(CashOutActivity.class).setup().get();
            assertEquals("As of 4:30 Fri Mar 06", text(eastern, R.id.last_cashout_text));
        } finally {
            // The zone is restored so that other tests keep the default they started with.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void cashOutWhoseEarningsFailToLoadSaysSoAndOpensNothing() throws Exception {
        JsonObject login = storedUser("unpaid");
        // An invalid session token with the real user id makes the earnings request fail.
        User.getUser().setUserTokenAndId("r:expired", login.get("objectId").getAsString());
        Activity cash = Robolectric.buildActivity(CashOutActivity.class).setup().get();
        waitFor(() -> cash.getString(R.string.error_loading_cash_out).equals(ShadowToast.getTextOfLatestToast()));
        // With no earnings loaded, the screen treats the balance as below the minimum: it shows
        // the same warning and opens nothing.
        click(cash.findViewById(R.id.cash_out_button));
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(cash.getString(R.string.not_enough_coins_), shadowOf(warning).getTitle().toString());
        assertNull(shadowOf(cash).getNextStartedActivity());
    }

    // ---- invite contacts ----

    @Test
    public void inviteContactsListsMobileNumbersAndInvitesTheMarkedOnes() throws Exception {
        JsonObject login = storedUser("invite");
        // The provider is registered under the contacts authority, so the app's contact queries
        // reach Contacts.
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // create runs onCreate, which clears ROWS, so contacts can only be added after this call.
        Robolectric.buildContentProvider(Contacts.class).create(info);
        Contacts.add("Ann", "5550101", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        // Bob's number is a home number. The list later holds three rows, Ann, Cy and Dee, so only
        // mobile numbers are offered.
        Contacts.add("Bob", "5550102", ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
        Contacts.add("Cy", "5550103", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        Contacts.add("Dee", "5550104", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        // The outbox size is taken first, so only messages sent during this test are counted.
        int before = server.outbox().size();

        // A tap on invite while the contacts still load does nothing.
        List<Runnable> loads = new ArrayList<>();
        // The overriding executor collects AsyncTask work instead of running it. This holds back
        // the contacts load, so the first invite tap comes before any contact is there.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Activity invite = Robolectric.buildActivity(InviteContactsActivity.class).setup().get();
        click(invite.findViewById(R.id.invite_button));
        assertFalse(invite.isFinishing());
        // Running the held work lets the contacts load finish.
        loads.forEach(Runnable::run);
        ListView list = invite.findViewById(R.id.contacts_listview);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals("Ann: 5550101", ((TextView) list.getChildAt(0).findViewById(R.id.contact_name)).getText().toString());
        assertEquals("Dee: 5550104", ((TextView) list.getChildAt(2).findViewById(R.id.contact_name)).getText().toString());
        // Ann, Cy and Dee are tapped. Dee is then tapped again, which clears her, so only Ann and
        // Cy stay marked.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.checkmark).getVisibility());
        list.getChildAt(2).performClick();
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.checkmark).getVisibility());
        // A checked row's view, recycled for an unchecked contact, shows no checkmark.
        View recycled = list.getAdapter().getView(2, list.getChildAt(0), list);
        assertEquals(View.GONE, recycled.findViewById(R.id.checkmark).getVisibility());

        click(invite.findViewById(R.id.invite_button));
        assertEquals(invite.getString(R.string.invites_sent), ShadowToast.getTextOfLatestToast());
        // The screen shows its toast and finishes at once; the messages reach the server
        // afterwards.
        assertTrue(invite.isFinishing());
        waitFor(() -> server.outbox().size() == before + 2);
        List<String> sent = new ArrayList<>();
        // Exactly two SMS messages are expected, both sent from this user.
        for (JsonObject message : server.outbox().subList(before, before + 2)) {
            assertEquals("sms", message.get("type").getAsString());
            assertEquals(login.get("objectId").getAsString(), message.get("fromUser").getAsString());
            sent.add(message.get("to").getAsString());
        }
        // The numbers are sorted because the test does not fix the order in which they are sent.
        java.util.Collections.sort(sent);
        assertEquals("[5550101, 5550103]", sent.toString());
    }

    /** A contacts provider holding the rows a test puts in: one display name and phone each. */
    public static class Contacts extends ReadOnlyProvider {
        /**
         * ROWS is static, so the test can add contacts through the class while Robolectric creates
         * the provider instance. onCreate clears it, so each new provider starts empty.
         */
        private static final List<Object[]> ROWS = new ArrayList<>();

        static void add(String name, String number, int type) {
            ROWS.add(new Object[]{name, number, type});
        }

        @Override
        public boolean onCreate() {
            ROWS.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // There are two kinds of query. The phones URI returns number and type for every row
            // whose name equals args[0]; any other URI returns each distinct name once. Values are
            // placed in fixed order, so the caller's projection must list its columns in that
            // order.
            MatrixCursor cursor = new MatrixCursor(projection);
            boolean phones = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            List<String> names = new ArrayList<>();
            for (Object[] row : ROWS) {
                if (phones && row[0].equals(args[0])) {
                    cursor.addRow(new Object[]{row[1], row[2]});
                } else if (!phones && !names.contains(row[0])) {
                    names.add((String) row[0]);
                    cursor.addRow(new Object[]{row[0]});
                }
            }
            return cursor;
        }
    }
}
