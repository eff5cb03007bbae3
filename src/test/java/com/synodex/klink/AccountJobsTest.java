/*
 * Drives the account screens under Robolectric the way a user would, typing into fields one
 * character at a time and clicking buttons. Each test then checks the next activity the app starts
 * and what the backend holds. KlinkTestBase supplies the helpers that create users, make raw REST
 * calls to the server and wait on conditions; the helpers here read started intents, type, click
 * and check toasts. Tests share the User.getUser() instance and the klink.facebook.* system
 * properties, which the @After method clears along with the default time zone.
 */
package com.synodex.klink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.parse.ParseInstallation;
import com.synodex.klink.camera.ImageAffectsActivity;
import com.synodex.klink.homeFeed.HomeFeedActivity;
import com.synodex.klink.mainNavigation.StartActivity;
import com.synodex.klink.message.MessageActivity;
import com.synodex.klink.modifiedViews.FormatPair;
import com.synodex.klink.modifiedViews.FormattedEditText;
import com.synodex.klink.profile.ProfileActivity;
import com.synodex.klink.search.SearchActivity;
import com.synodex.klink.settings.SettingsActivity;
import com.synodex.klink.signInFlow.ChooseSignLogActivity;
import com.synodex.klink.signInFlow.CompleteSigninActivity;
import com.synodex.klink.signInFlow.EmailSignupActivity;
import com.synodex.klink.signInFlow.ForgotPasswordActivity;
import com.synodex.klink.signInFlow.SignInActivity;
import com.synodex.klink.signInFlow.TermsActivity;
import com.synodex.klink.userData.User;
import com.synodex.klink.userData.UserDAL;
import com.synodex.klink.utils.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * Launch routing, the sign-in chooser, email and Facebook sign-up, log in, forgot
 * password, log out and terms, each run through the app's own screens against the backend.
 */
public class AccountJobsTest extends KlinkTestBase {

    private final TimeZone zone = TimeZone.getDefault();

    /**
     * Runs after every test, passing or failing, so a Facebook id or name, or a changed time zone,
     * set by one test cannot reach the next.
     */
    @After
    public void clearFacebookAccountAndZone() {
        System.clearProperty("klink.facebook.id");
        System.clearProperty("klink.facebook.name");
        TimeZone.setDefault(zone);
    }

    /**
     * The suffix is the nanosecond clock modulo 1000000, so it runs from 0 to 999999. For example,
     * mail at 12345678901 ns gives mail678901, which keeps names apart for tests that share one
     * server.
     */
    private static String unique(String name) {
        return name + System.nanoTime() % 1000000;
    }

    /** The next activity the app started, waiting for it while the main looper runs. */
    private static Intent next() {
        // One-element array because a lambda can only capture effectively final locals; the
        // condition both polls and stores the intent it finds.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call to next() takes the
        // started activities one at a time, in order.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Compares the explicit component's class name only. The terms link's intent has no
        // component, so the last test resolves it through the package manager instead.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Clicks a view and lets the click's debounce reset run. */
    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Types text one character at a time, as a keyboard does. */
    private static void type(EditText field, String text) {
        // One append per character, so text-change listeners see every keystroke, which the
        // birthday field's formatting needs: 04151990 typed this way shows as 04/15/1990.
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    private static EditText field(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    private static void assertToast(String text) {
        // Waits instead of checking once, because these toasts appear only after a server request
        // has answered.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    // ---- launch routing ----

    @Test
    public void launchWithValidTokenLinksInstallationRefreshesUserAndOpensFeed() throws Exception {
        // The user's server record is made to differ from what the device stores: a follower, the
        // first name Ada and an uploaded photo. The launch has to bring all three in.
        JsonObject login = newUser(unique("launch"), "pw");
        String id = login.get("objectId").getAsString();
        String token = login.get("sessionToken").getAsString();
        JsonObject fan = newUser(unique("launchfan"), "pw");
        // A second user follows the first, giving it exactly one follower for the stored count
        // checked below.
        call("POST", "/functions/toggleFollowOfUser", fan.get("sessionToken").getAsString(), "{\"userId\":\"" + id + "\"}");
        // Uploads the body x as a file. The name and url in the answer are then set on the user as
        // a File-typed profilePhoto.
        JsonObject file = call("POST", "/files/Image.jpg", token, "x");
        call("PUT", "/users/" + id, token, "{\"firstName\":\"Ada\",\"profilePhoto\":{\"__type\":\"File\",\"name\":\""
                + file.get("name").getAsString() + "\",\"url\":\"" + file.get("url").getAsString() + "\"}}");
        // The app is signed in as the first user before StartActivity is built, so the launch
        // finds a token to validate.
        signIn(login);

        // setup() runs create, start and resume, so StartActivity's launch work begins on this
        // line.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertOpens(HomeFeedActivity.class, next());
        // Finishing can come after the feed intent is recorded, so this waits for it as well.
        waitFor(start::isFinishing);

        assertEquals("Ada", User.getUser().getFirstName());
        // Last was never set by this test, so the match shows the whole server record was stored,
        // not just the changed fields.
        assertEquals("Last", User.getUser().getLastName());
        assertEquals(file.get("url").getAsString(), User.getUser().getUserProfileImageUrl());
        // The follower count lives in the user's shared-preferences file. With a delta of 0 this
        // is an exact check for 1.
        assertEquals(1.0, SharedPreferencesHelper.getInt(UserDAL.USER_SP_FILE, "followers"), 0);
        boolean linked = false;
        // Other tests add installations to the same server, so every record is scanned. Any record
        // whose user pointer has this objectId is enough.
        for (JsonObject installation : server.records("installations")) {
            linked |= installation.has("user") && id.equals(installation.getAsJsonObject("user").get("objectId").getAsString());
        }
        assertTrue("installation linked to the user", linked);
    }

    @Test
    public void launchWhoseInstallationSaveFailsStillOpensFeedAndCloses() throws Exception {
        signIn(newUser(unique("unsaved"), "pw"));
        // The server refuses the save: the body asks for a GET of the installations.
        ParseInstallation.getCurrentInstallation().put("_method", "GET");
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertOpens(HomeFeedActivity.class, next());
        waitFor(start::isFinishing);
    }

    @Test
    public void launchWithoutTokenOrWithRefusedTokenOpensChooser() {
        // With no user signed in, StartActivity opens the chooser and is already finishing without
        // any wait.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertOpens(ChooseSignLogActivity.class, next());
        assertTrue(start.isFinishing());

        // The server does not know this token, so validation fails. The chooser opens and the
        // error shows as a toast.
        User.getUser().setUserTokenAndId("r:refused", "nobody");
        Robolectric.buildActivity(StartActivity.class).setup();
        assertOpens(ChooseSignLogActivity.class, next());
        assertToast("Token validation error");
    }

    // ---- the chooser ----

    @Test
    public void chooserOpensEmailSignupLoginAndFacebookPath() {
        Activity chooser = Robolectric.buildActivity(ChooseSignLogActivity.class).setup().get();
        // Set beforehand so the email button can be seen to clear it.
        User.getUser().attemptFacebookSignup = true;
        click(chooser, R.id.email_signup_button);
        assertOpens(EmailSignupActivity.class, next());
        assertFalse(User.getUser().attemptFacebookSignup);
        click(chooser, R.id.login_choice_button);
        assertOpens(SignInActivity.class, next());
        // A fresh Facebook id for each run, so the Parse login through Facebook creates a new user
        // rather than finding one from an earlier test.
        System.setProperty("klink.facebook.id", unique("7"));
        click(chooser, R.id.facebook_signup_button);
        assertOpens(CompleteSigninActivity.class, next());
        // logInToParse sets this only when the Parse login succeeds, right before it starts
        // CompleteSigninActivity.
        assertTrue(User.getUser().attemptFacebookSignup);
    }

    // ---- email sign-up ----

    @Test
    public void emailSignupWithPhotoCreatesUserUploadsPhotoAndOpensFeed() throws Exception {
        // The birthday is a calendar day: a device east of UTC sends the same day.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"));
        String username = unique("mail");
        // Built first only so the test can check that it closes once sign-up completes.
        Activity chooser = Robolectric.buildActivity(ChooseSignLogActivity.class).setup().get();
        Activity signup = Robolectric.buildActivity(EmailSignupActivity.class).setup().get();
        type(field(signup, R.id.email_signup), username + "@example.com");
        type(field(signup, R.id.password_signup), "secret");
        type(field(signup, R.id.birthday_signup), "04151990");
        // A slash is added after the month and again after the day as the digits are typed.
        assertEquals("04/15/1990", field(signup, R.id.birthday_signup).getText().toString());
        assertEquals(View.VISIBLE, signup.findViewById(R.id.signup_button).getVisibility());
        click(signup, R.id.signup_button);
        // Kept because it carries the email, password and birthday extras that
        // CompleteSigninActivity reads.
        Intent completeIntent = next();
        assertOpens(CompleteSigninActivity.class, completeIntent);

        // Robolectric records a started activity but does not run it, so the complete screen is
        // built from the recorded intent.
        Activity complete = Robolectric.buildActivity(CompleteSigninActivity.class, completeIntent).setup().get();
        click(complete, R.id.profile_image);
        Intent affectsIntent = next();
        assertOpens(ImageAffectsActivity.class, affectsIntent);
        // pickPhoto runs the effects screen and returns its result. The avatar is compared before
        // and after that result reaches this screen.
        Intent photo = pickPhoto(affectsIntent);
        ImageView avatar = (ImageView) complete.findViewById(R.id.profile_image);
        waitFor(() -> picassoDone() && avatar.getDrawable() != null);
        // The image shown before any result, kept so the next wait can see it replaced by the
        // chosen picture.
        Drawable placeholder = avatar.getDrawable();
        // Hands the effects screen's result to the complete screen as if that screen had returned
        // with RESULT_OK.
        shadowOf(complete).receiveResult(affectsIntent, Activity.RESULT_OK, photo);
        waitFor(() -> picassoDone() && avatar.getDrawable() != null && avatar.getDrawable() != placeholder);

        type(field(complete, R.id.firstname), "Mia");
        type(field(complete, R.id.lastname), "Lopez");
        type(field(complete, R.id.username), username);
        click(complete, R.id.signup_button);
        assertOpens(HomeFeedActivity.class, next());
        // All three screens of the flow close, so Back from the feed cannot land on any of them.
        assertTrue(complete.isFinishing());
        assertTrue(signup.isFinishing());
        assertTrue(chooser.isFinishing());

        JsonObject created = server.user(username);
        assertEquals("Mia", created.get("firstName").getAsString());
        assertEquals(created.get("objectId").getAsString(), User.getUser().getUserID());
        assertEquals(username, User.getUser().getUserName());
        // Only the date part is compared. Auckland is at least twelve hours ahead of UTC, so local
        // midnight on April 15 is midday April 14 in UTC; a birthday converted through local time
        // would read 1990-04-14.
        assertEquals("1990-04-15", created.get("birthday").getAsString().substring(0, 10));
        String token = User.getUser().getUserToken();
        // Asking /users/me with the stored token shows that the token is a live session for this
        // user.
        assertEquals(username, call("GET", "/users/me", token, null).get("username").getAsString());
        // The photo upload can finish after the feed opens, so the record is polled until
        // profilePhoto appears.
        waitFor(() -> server.user(username).has("profilePhoto"));
        String url = server.user(username).getAsJsonObject("profilePhoto").get("url").getAsString();
        // Only the end of the url is fixed: it finishes with the uploaded name Image.jpg after an
        // underscore.
        assertTrue(url.endsWith("_Image.jpg"));
        assertEquals(url, User.getUser().getUserProfileImageUrl());
    }

    @Test
    public void signupButtonNeedsWellFormedEmailPasswordAndBirthday() {
        Activity signup = Robolectric.buildActivity(EmailSignupActivity.class).setup().get();
        View button = signup.findViewById(R.id.signup_button);
        EditText email = field(signup, R.id.email_signup);
        type(email, "first.last@mail.example.org");
        type(field(signup, R.id.password_signup), "x");
        // The button stays hidden while the birthday is empty, even with the email and password
        // filled in.
        assertEquals(View.GONE, button.getVisibility());
        type(field(signup, R.id.birthday_signup), "1");
        // One digit of birthday is enough to show the button. The date itself is checked only on
        // click, as the next test shows.
        assertEquals(View.VISIBLE, button.getVisibility());
        // Each of these fails the email rule in one way: no dot part, a one-letter last part, no
        // name before @, a space, or a doubled @.
        for (String bad : new String[]{"name@example", "name@example.c", "@example.com", "na me@example.com", "name@@example.com"}) {
            email.setText(bad);
            assertEquals(bad, View.GONE, button.getVisibility());
        }
        // A hyphen and a plus in the name part, and a two-letter last part, are accepted.
        email.setText("a-b+c@d.co");
        assertEquals(View.VISIBLE, button.getVisibility());
        field(signup, R.id.password_signup).setText("");
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void birthdayRejectsBadMonthDayOrShortTextAndSlashesAreNotReinserted() {
        Activity signup = Robolectric.buildActivity(EmailSignupActivity.class).setup().get();
        type(field(signup, R.id.email_signup), "kim@example.com");
        type(field(signup, R.id.password_signup), "pw");
        EditText birthday = field(signup, R.id.birthday_signup);
        // Month 13, month 00, day 32 and day 00, each a full eight digits, so only the range check
        // on click can reject them.
        for (String bad : new String[]{"13011990", "00011990", "12321990", "12001990"}) {
            // Cleared each round so the typed digits are formatted from an empty field.
            birthday.setText("");
            type(birthday, bad);
            // Reset so the assertion reads the toast from this click, not one left over from the
            // round before.
            ShadowToast.reset();
            click(signup, R.id.signup_button);
            assertEquals(bad, string(R.string.birthday_format_error), ShadowToast.getTextOfLatestToast());
        }
        birthday.setText("");
        // A lone digit passes the visibility rule but fails on click with a different message, and
        // no activity starts.
        type(birthday, "1");
        click(signup, R.id.signup_button);
        assertEquals("Whoa. That data looks bad.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signup).getNextStartedActivity());

        birthday.setText("");
        type(birthday, "12311990");
        click(signup, R.id.signup_button);
        // December 31 is accepted, and the formatted text reaches CompleteSigninActivity in the
        // BIRTHDAY extra.
        assertEquals("12/31/1990", next().getStringExtra("BIRTHDAY"));

        birthday.setText("");
        type(birthday, "04");
        assertEquals("04/", birthday.getText().toString());
        // Deletes the slash at index 2. The watcher must leave the text as 04 rather than add the
        // slash straight back.
        birthday.getText().delete(2, 3);
        assertEquals("04", birthday.getText().toString());

        // A pair two characters after another inserts its string too.
        FormattedEditText formatted = new FormattedEditText(signup);
        // Traced from the expected text: typing 1 and 2 fills indexes 0 and 1, so the pair at 1
        // adds a slash. Typing 3 then fills index 3 of 12/3, so the pair at 3 adds a hyphen,
        // giving 12/3-.
        formatted.setFormattedText(new ArrayList<>(Arrays.asList(new FormatPair(1, "/"), new FormatPair(3, "-"))));
        type(formatted, "123");
        assertEquals("12/3-", formatted.getText().toString());
    }

    @Test
    public void completeSignupNeedsAllFieldsAndTakenUsernameBringsFormBack() throws Exception {
        String taken = unique("taken");
        newUser(taken, "pw");
        // Carries the extras that EmailSignupActivity passes, so the complete screen can be built
        // without running the first screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompleteSigninActivity.class)
                .putExtra("BIRTHDAY", "04/15/1990").putExtra("EMAIL", "kim@example.com").putExtra("PASSWORD", "pw");
        Activity complete = Robolectric.buildActivity(CompleteSigninActivity.class, intent).setup().get();
        View button = complete.findViewById(R.id.signup_button);
        type(field(complete, R.id.firstname), "Kim");
        type(field(complete, R.id.username), taken);
        // The last name is still empty, so the button stays hidden.
        assertEquals(View.GONE, button.getVisibility());
        type(field(complete, R.id.lastname), "Lee");
        assertEquals(View.VISIBLE, button.getVisibility());
        field(complete, R.id.firstname).setText("");
        assertEquals(View.GONE, button.getVisibility());
        type(field(complete, R.id.firstname), "Kim");

        // performClick runs only the listener, so the spinner can be checked before the server
        // answers.
        button.performClick();
        assertEquals(View.VISIBLE, complete.findViewById(R.id.progress).getVisibility());
        // The server refuses the taken user name. The form then comes back, the spinner hides and
        // no token is stored.
        assertToast("Account already exists for this username.");
        assertEquals(View.VISIBLE, complete.findViewById(R.id.complete_parent).getVisibility());
        assertEquals(View.GONE, complete.findViewById(R.id.progress).getVisibility());
        assertFalse(complete.isFinishing());
        assertEquals("", User.getUser().getUserToken());
    }

    /** Lets the clock run past Picasso's batching delay; always true. */
    private static boolean picassoDone() {
        // Returns true so it can lead a waitFor condition and move the clock forward on every
        // poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return true;
    }

    /**
     * Runs the effects screen as CompleteSigninActivity does: the camera hands it a picture, Done
     * hands the picture back.
     */
    private static Intent pickPhoto(Intent affectsIntent) throws Exception {
        // Writes a real 40 x 30 JPEG to the cache directory, so the effects screen gets a file it
        // can decode at FILE_PATH.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity affects = Robolectric.buildActivity(ImageAffectsActivity.class, affectsIntent).setup().get();
        // The effects screen starts the camera when it is set up; the result below answers that
        // intent.
        Intent camera = next();
        // The camera's answer: the path of the picture written above and kontentType image_type.
        Intent shot = new Intent().putExtra("FILE_PATH", picture.getAbsolutePath()).putExtra("kontentType", "image_type");
        shadowOf(affects).receiveResult(camera, Activity.RESULT_OK, shot);
        click(affects, R.id.done_button);
        assertEquals(Activity.RESULT_OK, shadowOf(affects).getResultCode());
        return shadowOf(affects).getResultIntent();
    }

    // ---- Facebook sign-up ----

    @Test
    public void facebookSignupFillsNamesAndSetsUpUserWithoutSecondLogin() throws Exception {
        String facebookId = unique("9");
        System.setProperty("klink.facebook.id", facebookId);
        // Three words: the first becomes the first name and the other two the last name, as
        // asserted below.
        System.setProperty("klink.facebook.name", "Noa Bell Ray");
        Activity chooser = Robolectric.buildActivity(ChooseSignLogActivity.class).setup().get();
        click(chooser, R.id.facebook_signup_button);
        Intent completeIntent = next();
        assertOpens(CompleteSigninActivity.class, completeIntent);
        // The Parse login through Facebook has already stored a session token before the complete
        // screen is built.
        String token = User.getUser().getUserToken();
        JsonObject me = call("GET", "/users/me", token, null);
        assertEquals(me.get("objectId").getAsString(), User.getUser().getUserID());
        // facebookObjectId holds the user name the server gave the new Facebook user.
        assertEquals(me.get("username").getAsString(), User.getUser().facebookObjectId);

        Activity complete = Robolectric.buildActivity(CompleteSigninActivity.class, completeIntent).setup().get();
        assertEquals("Noa", field(complete, R.id.firstname).getText().toString());
        assertEquals("Bell Ray", field(complete, R.id.lastname).getText().toString());
        String username = unique("fb");
        type(field(complete, R.id.username), username);
        click(complete, R.id.signup_button);
        assertOpens(HomeFeedActivity.class, next());
        assertTrue(chooser.isFinishing());

        JsonObject user = server.user(username);
        // The same objectId shows that completing the form changes the user Facebook created
        // rather than making a second one.
        assertEquals(me.get("objectId").getAsString(), user.get("objectId").getAsString());
        // Posting the same Facebook id in authData to /users returns the existing user's objectId.
        assertEquals(user.get("objectId"), call("POST", "/users", null,
                "{\"authData\":{\"facebook\":{\"id\":\"" + facebookId + "\"}}}").get("objectId"));
        assertEquals("Noa", user.get("firstName").getAsString());
        // Neither the email nor the birthday was typed in this test.
        assertEquals("sam.taylor@example.com", user.get("email").getAsString());
        assertEquals("1990-04-15", user.get("birthday").getAsString().substring(0, 10));
        // The Facebook login's token is kept; completing the form does not log in again.
        assertEquals(token, User.getUser().getUserToken());
        assertEquals(username, User.getUser().getUserName());
    }

    // ---- log in ----

    @Test
    public void loginWithSpacesStoresUserAndOpensFeed() throws Exception {
        String username = unique("login");
        // The password itself holds a space, so the login works only if the password is sent
        // unchanged.
        String id = newUser(username, "p w").get("objectId").getAsString();
        Activity chooser = Robolectric.buildActivity(ChooseSignLogActivity.class).setup().get();
        Activity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Spaces are dropped from the user name; the password is sent as typed.
        type(field(signIn, R.id.login_username), " " + username.substring(0, 3) + " " + username.substring(3) + " ");
        type(field(signIn, R.id.login_password), "p w");
        click(signIn, R.id.login_button);
        assertOpens(HomeFeedActivity.class, next());
        assertEquals(id, User.getUser().getUserID());
        // First was never typed, so it shows the user record was fetched and stored at login.
        assertEquals("First", User.getUser().getFirstName());
        assertEquals(id, call("GET", "/users/me", User.getUser().getUserToken(), null).get("objectId").getAsString());
        assertTrue(signIn.isFinishing());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void loginWithEmptyFieldDoesNothingAndWrongPasswordBringsFormBack() throws Exception {
        String username = unique("wrong");
        newUser(username, "pw");
        Activity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(field(signIn, R.id.login_username), username);
        // Two spaces count as an empty password: the click neither shows the spinner nor starts
        // anything.
        type(field(signIn, R.id.login_password), "  ");
        click(signIn, R.id.login_button);
        assertEquals(View.GONE, signIn.findViewById(R.id.progress).getVisibility());
        assertNull(shadowOf(signIn).getNextStartedActivity());

        // type appends to the two spaces already there, so the password sent is two spaces
        // followed by bad.
        type(field(signIn, R.id.login_password), "bad");
        // performClick, followed by an immediate check that the form is hidden while the request
        // is out.
        signIn.findViewById(R.id.login_button).performClick();
        assertEquals(View.GONE, signIn.findViewById(R.id.complete_parent).getVisibility());
        // The form comes back once the failed login has been reported.
        waitFor(() -> signIn.findViewById(R.id.complete_parent).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, signIn.findViewById(R.id.progress).getVisibility());
        assertEquals("", User.getUser().getUserToken());
        assertFalse(signIn.isFinishing());
    }

    // ---- forgot password ----

    @Test
    public void forgotPasswordMailsKnownEmailAndCloses() throws Exception {
        String username = unique("forgot");
        newUser(username, "pw");
        Activity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        click(signIn, R.id.forgot_password);
        Intent intent = next();
        assertOpens(ForgotPasswordActivity.class, intent);
        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        // Counted first because the outbox is shared by all tests; the new mail is then read at
        // this index.
        int mails = server.outbox().size();
        // The leading space does not reach the server: the recipient checked below has none.
        type(field(forgot, R.id.email), " " + username + "@example.com");
        click(forgot, R.id.send_password);
        assertToast(string(R.string.password_sent));
        assertTrue(forgot.isFinishing());
        List<JsonObject> outbox = server.outbox();
        assertEquals(mails + 1, outbox.size());
        assertEquals(username + "@example.com", outbox.get(mails).get("to").getAsString());
        assertEquals("mail", outbox.get(mails).get("type").getAsString());
    }

    @Test
    public void forgotPasswordRejectsMalformedEmailAndReportsUnknownOne() {
        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        int mails = server.outbox().size();
        // No dot part, so the address is refused on the device and the toast is checked without
        // waiting.
        type(field(forgot, R.id.email), "someone@example");
        click(forgot, R.id.send_password);
        assertEquals(string(R.string.email_format_error), ShadowToast.getTextOfLatestToast());

        field(forgot, R.id.email).setText("");
        // Well formed but unknown to the server. The error comes back from the request, the screen
        // stays open and no mail is queued.
        type(field(forgot, R.id.email), unique("nobody") + "@example.com");
        click(forgot, R.id.send_password);
        assertToast(string(R.string.email_retrieve_error));
        assertFalse(forgot.isFinishing());
        assertEquals(mails, server.outbox().size());
    }

    // ---- log out ----

    @Test
    public void logoutClearsUserClosesScreensAndRoutesToChooser() throws Exception {
        signIn(newUser(unique("logout"), "pw"));
        List<Activity> screens = new ArrayList<>();
        // One of each main screen, to check that logging out finishes every one of them, not only
        // settings.
        for (Class<? extends Activity> screen : Arrays.asList(HomeFeedActivity.class, ProfileActivity.class,
                SearchActivity.class, MessageActivity.class)) {
            screens.add(Robolectric.buildActivity(screen).setup().get());
        }
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        waitFor(() -> true);
        // Drops activities started while the screens were set up, so next() below returns the one
        // started by logging out.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(settings, R.id.log_out_button);
        assertEquals("", User.getUser().getUserToken());
        assertEquals("", User.getUser().getUserID());
        for (Activity screen : screens) {
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
        assertTrue(settings.isFinishing());
        Intent start = next();
        assertOpens(StartActivity.class, start);
        // With the token cleared, the new StartActivity routes to the chooser.
        Robolectric.buildActivity(StartActivity.class, start).setup();
        assertOpens(ChooseSignLogActivity.class, next());
    }

    /** Fills both email sign-up screens for the user name and password and waits for the feed. */
    private static void signUpByEmail(Activity signup, String username, String password) {
        type(field(signup, R.id.email_signup), username + "@example.com");
        type(field(signup, R.id.password_signup), password);
        // 04151990 formats to 04/15/1990, a valid date, so the first screen moves on.
        type(field(signup, R.id.birthday_signup), "04151990");
        click(signup, R.id.signup_button);
        // The complete screen is built from the intent the first screen started, with its email,
        // password and birthday extras.
        Activity complete = Robolectric.buildActivity(CompleteSigninActivity.class, next()).setup().get();
        type(field(complete, R.id.firstname), "Ivy");
        type(field(complete, R.id.lastname), "Chen");
        type(field(complete, R.id.username), username);
        click(complete, R.id.signup_button);
        assertOpens(HomeFeedActivity.class, next());
    }

    /** In one run: Facebook, log out, then email sign-up, which logs in and stores its own token. */
    @Test
    public void emailSignupAfterAFacebookUserLogsOutLogsInTheNewUser() throws Exception {
        System.setProperty("klink.facebook.id", unique("3"));
        // The Facebook login stores a token and sets attemptFacebookSignup on User before the log
        // out below.
        click(Robolectric.buildActivity(ChooseSignLogActivity.class).setup().get(), R.id.facebook_signup_button);
        assertOpens(CompleteSigninActivity.class, next());
        // Logs out without completing the Facebook form.
        click(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.log_out_button);
        assertOpens(StartActivity.class, next());

        // The email button resets the Facebook flag and id left by the first user before the email
        // screens run.
        click(Robolectric.buildActivity(ChooseSignLogActivity.class).setup().get(), R.id.email_signup_button);
        String username = unique("after");
        signUpByEmail(Robolectric.buildActivity(EmailSignupActivity.class, next()).setup().get(), username, "secret");
        // /users/me must answer with the new user name, which shows the stored token belongs to
        // the email user and not the Facebook one.
        assertEquals(username, call("GET", "/users/me", User.getUser().getUserToken(), null).get("username").getAsString());
    }

    /** A password holding a space is signed up as typed, so logging in with it as typed works. */
    @Test
    public void emailSignupPasswordWithSpaceLogsInAsTyped() throws Exception {
        String username = unique("tern");
        // Spaces inside this password, unlike the spaces around the user name in the login test,
        // must reach the server unchanged.
        signUpByEmail(Robolectric.buildActivity(EmailSignupActivity.class).setup().get(), username, "tern 5 gull");
        click(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.log_out_button);
        assertOpens(StartActivity.class, next());

        click(Robolectric.buildActivity(ChooseSignLogActivity.class).setup().get(), R.id.login_choice_button);
        Activity signIn = Robolectric.buildActivity(SignInActivity.class, next()).setup().get();
        type(field(signIn, R.id.login_username), username);
        // Typed exactly as at sign-up; the login matches only if neither step changed the
        // password.
        type(field(signIn, R.id.login_password), "tern 5 gull");
        click(signIn, R.id.login_button);
        assertOpens(HomeFeedActivity.class, next());
        assertEquals(server.user(username).get("objectId").getAsString(), User.getUser().getUserID());
        assertEquals(username, call("GET", "/users/me", User.getUser().getUserToken(), null).get("username").getAsString());
    }

    // ---- terms ----

    @Test
    public void termsOpenFromSettingsAndFromSignupLink() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.terms_of_service);
        Intent intent = next();
        assertOpens(TermsActivity.class, intent);
        Activity terms = Robolectric.buildActivity(TermsActivity.class, intent).setup().get();
        // The content view's first child is a container whose first child is the TextView holding
        // the terms.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(string(R.string.terms_text), ((TextView) scroll.getChildAt(0)).getText().toString());

        Activity signup = Robolectric.buildActivity(EmailSignupActivity.class).setup().get();
        TextView link = (TextView) signup.findViewById(R.id.terms_privacy);
        // Exactly one URLSpan in the sign-up text, and it must cover the terms_use string.
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.getText().length(), URLSpan.class);
        assertEquals(1, spans.length);
        assertEquals(string(R.string.terms_use), link.getText().subSequence(
                ((Spanned) link.getText()).getSpanStart(spans[0]), ((Spanned) link.getText()).getSpanEnd(spans[0])).toString());
        // The span starts an intent without a component, so it is resolved through the package
        // manager, which must pick TermsActivity.
        spans[0].onClick(link);
        Intent view = next();
        assertEquals(TermsActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
    }
}
