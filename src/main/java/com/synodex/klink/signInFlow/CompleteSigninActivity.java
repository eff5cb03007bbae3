/*
 * Second step of account creation: it collects a username, and on the email path the names, sends
 * a sign-up request, then opens the home feed. onCreate binds the views and sets a default round
 * avatar. It fills the strings either from intent extras written by EmailSignupActivity or from
 * the shared User when attemptFacebookSignup is set. signUp validates through verifyEditText and
 * sends the request to callback, which opens the home feed when User has a facebookObjectId and
 * otherwise calls signInUserToGetToken, whose reply goes to finishSignin. The progress view and
 * the form are swapped while a request runs and swapped back on failure.
 */
package com.synodex.klink.signInFlow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Constants;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.camera.ImageAffectsActivity;
import com.synodex.klink.eventBus.BusDriver;
import com.synodex.klink.eventBus.LoginEvent;
import com.synodex.klink.homeFeed.HomeFeedActivity;
import com.synodex.klink.modifiedViews.RoundedTransformation;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.UserJson;
import com.synodex.klink.rest.jsonObjects.UserJsonResult;
import com.synodex.klink.rest.restServices.ImageSaveService;
import com.synodex.klink.rest.restServices.UserService;
import com.synodex.klink.userData.User;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class CompleteSigninActivity extends BaseActivity {
    /**
     * JSON property names shared by the sign-up and login request bodies.
     */
    private static final String BIRTHDAY = "birthday";
    private static final String PASSWORD = "password";
    private static final String EMAIL = "email";
    private static final String LASTNAME = "lastName";
    private static final String FIRSTNAME = "firstName";
    private static final String USERNAME = "username";

    /**
     * Each flag mirrors whether its field is non-empty; the watchers set them and showSignUpButton
     * reads all three.
     */
    private boolean firstnameentered = false;
    private boolean lastnameentered = false;
    private boolean usernameentered = false;

    /**
     * On the email path birthday, password and email come from the intent; on the Facebook path
     * they come from User. The username and, on the email path, the names are read in
     * verifyEditText.
     */
    private String birthdayString, passwordString, emailString, usernameString, firstNameString, lastNameString;
    @InjectView(R.id.firstname)EditText firstName;
    @InjectView(R.id.lastname)EditText lastName;
    @InjectView(R.id.username)EditText username;
    @InjectView(R.id.profile_image)ImageView profileImage;
    @InjectView(R.id.signup_button)Button signupButton;
    @InjectView(R.id.progress)RelativeLayout progressDialog;
    @InjectView(R.id.complete_parent)RelativeLayout completeParent;

    /**
     * Set only in onActivityResult after an image is picked; while it stays null,
     * startNextActivity skips the upload.
     */
    private TypedFile imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_complete_signup);
        // The layout is set before super.onCreate, so the base class's onCreate already finds it
        // in place.
        super.onCreate(savedInstanceState);
        // Fills the @InjectView fields through the generated view injector; every view used below
        // depends on this call.
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);

        final Bundle extras = getIntent().getExtras();
        // Shows the bundled default image until the user picks one; resize with centerCrop scales
        // it to fill 480 by 480 and crops whatever overflows.
        Picasso.with(this)
                .load(R.drawable.default_user_image)
                .transform(new RoundedTransformation(240, 1))
                .resize(480,480)
                .centerCrop()
                .into(profileImage);

        /**
         * Add listeners to all the edit text fields so that the "Sign Up" button will change its visibility
         * after enough data is entered.
         */
        firstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text counts here, spaces included; verifyEditText strips spaces
                // later, so a name made only of spaces shows the button but fails the check on the
                // email path.
                firstnameentered = s.length() != 0;
                showSignUpButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastnameentered = s.length() != 0;
                showSignUpButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                usernameentered = s.length() != 0;
                showSignUpButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The same flag is tested again in verifyEditText and signUp, so the path chosen here
        // holds for the whole screen. On the email path the extras keys match those
        // EmailSignupActivity.signUp writes.
        if (!User.getUser().attemptFacebookSignup) {
            /**
             * Get the Strings that we need from the intent before beginning the sign-up process.
             */

            birthdayString = extras.getString("BIRTHDAY");
            passwordString = extras.getString("PASSWORD");
            emailString = extras.getString("EMAIL");

        }
        else {
            // Without a stored birthday, birthdayString stays null and signUp leaves the birthday
            // property out.
            if (User.getUser().birthday != null){
                birthdayString = User.getUser().birthday;
            }

            firstNameString = User.getUser().getFirstName();
            lastNameString = User.getUser().getLastName();
            // The watchers are already attached, so these setText calls set firstnameentered and
            // lastnameentered, leaving only the username needed before the button shows.
            firstName.setText(firstNameString);
            lastName.setText(lastNameString);

            emailString = User.getUser().getEmail();
        }
    }

    /**
     * Called from every watcher; the button is GONE, not merely hidden, until all three fields
     * hold text.
     */
    private void showSignUpButton(){
        if (lastnameentered && firstnameentered && usernameentered){
            signupButton.setVisibility(View.VISIBLE);
        }
        else signupButton.setVisibility(View.GONE);
    }

    /**
     * Removes every space from the username, e.g. "jo hn" becomes "john", and fails if nothing is
     * left. On the email path it also strips the names and requires all six strings non-empty. On
     * the Facebook path the name fields are not reread, so firstNameString and lastNameString keep
     * the values taken from User in onCreate, and only the username is checked.
     */
    private boolean verifyEditText(){
        boolean goodData = false;

        usernameString = username.getText().toString().replace(" ", "");

        if (!usernameString.isEmpty()) {
            if (!User.getUser().attemptFacebookSignup) {
                firstNameString = firstName.getText().toString().replace(" ", "");
                lastNameString = lastName.getText().toString().replace(" ", "");

                if (!usernameString.isEmpty() && !firstNameString.isEmpty() && !lastNameString.isEmpty() && !birthdayString.isEmpty() && !passwordString.isEmpty() && !emailString.isEmpty()) {
                    goodData = true;
                }
            } else {
                goodData = true;
            }
        }

        return goodData;
    }

    /**
     * Logs in with the username and password just registered, sending a JSON body with _method set
     * to GET through the sign-in adapter; the reply goes to finishSignin.
     */
    private void signInUserToGetToken(){
        JsonObject signIn = new JsonObject();
        signIn.addProperty("_method", "GET");
        signIn.addProperty(USERNAME, usernameString);
        signIn.addProperty(PASSWORD, passwordString);

        UserService userLogin = RestAdapterHelper.getSignInAdapter().create(UserService.class);
        userLogin.loginUsernamePassword(signIn, finishSignin);
    }

    /**
     * LoginEvent makes EmailSignupActivity finish as well, so Back from the home feed does not
     * return to the sign-up screens. The image upload starts here, once the session token is
     * stored.
     */
    private void startNextActivity() {
        // Runs only when a picture was picked in onActivityResult.
        if (imageFile != null){
            ImageSaveService.uploadProfileImage();
        }

        BusDriver.getBus().post(new LoginEvent());
        Intent overviewIntent = new Intent(CompleteSigninActivity.this, HomeFeedActivity.class);
        startActivity(overviewIntent);
        // Finishing after startActivity means Back from the home feed does not reopen this form.
        finish();
    }

    /**
     * Result of creating the account, on both paths. It stores the user. With a facebookObjectId
     * the home feed opens directly; otherwise a login with the new credentials follows.
     */
    RetrofitCallback<UserJsonResult> callback = new RetrofitCallback<UserJsonResult>() {
        @Override
        public void success(UserJsonResult userJson, Response response) {

            // Stores the result part of the reply before choosing the next step, so the
            // facebookObjectId check reads the updated User.
            User.getUser().setUserFromJson(userJson.result, false);

            if (User.getUser().facebookObjectId != null) {
                startNextActivity();
            }
            else {
                signInUserToGetToken();
            }
        }

        @Override
        public void failure(ErrorJson restError) {
            // Swaps the spinner back for the form so the user can edit and tap Sign Up again; the
            // server's message is shown as is.
            progressDialog.setVisibility(View.GONE);
            completeParent.setVisibility(View.VISIBLE);
            Toast.makeText(CompleteSigninActivity.this, restError.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    };

    RetrofitCallback<UserJson> finishSignin = new RetrofitCallback<UserJson>() {
        @Override
        public void success(UserJson userJson, Response response) {
            // The toast appears before the reply is stored; the home feed opens only when
            // setUserFromJson returns true.
            Toast.makeText(CompleteSigninActivity.this, "Success", Toast.LENGTH_LONG).show();
            /**
             * Store the returned user data, then take the User to the home feed.
             */
            if ((User.getUser().setUserFromJson(userJson))) startNextActivity();
        }

        @Override
        public void failure(ErrorJson restError) {
            progressDialog.setVisibility(View.GONE);
            completeParent.setVisibility(View.VISIBLE);

            // signUp toggled the soft keyboard when the request started; this second toggle flips
            // it back for editing.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            // An empty message shows no toast, so the failure is visible only as the form coming
            // back.
            if (!restError.getErrorMessage().isEmpty()) {
                Toast.makeText(CompleteSigninActivity.this, restError.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        }
    };

    @OnClick(R.id.signup_button)
    void signUp(){
        // Nothing happens on invalid input: verifyEditText shows no message, and the button stays
        // as it is.
        if (verifyEditText()){
            try {
                // The form stays hidden behind the progress view until callback or finishSignin
                // fails or the home feed opens.
                progressDialog.setVisibility(View.VISIBLE);
                completeParent.setVisibility(View.GONE);

                // Toggle the soft keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                final JsonObject signupObject = new JsonObject();
                if (!User.getUser().attemptFacebookSignup) {
                    /**
                     * Set up the date object.
                     */
                    SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy");
                    // Reads "MM/dd/yyyy" in UTC with SimpleDateFormat's default lenient parsing,
                    // so out-of-range days roll over: "02/31/1990" becomes March 3 and is sent as
                    // "1990-03-03T20:06:30.350Z". Text without the slashes throws ParseException
                    // and lands in the catch below.
                    s.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date stringDate = s.parse(birthdayString);

                    TimeZone tz = TimeZone.getTimeZone("UTC");
                    // Read and formatted in UTC with a fixed time-of-day literal, so
                    // "04/15/1990" becomes "1990-04-15T20:06:30.350Z" in every time zone.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T20:06:30.350Z'");
                    df.setTimeZone(tz);

                    final String nowAsISO = df.format(stringDate);

                    final JsonObject birthObject = new JsonObject();
                    birthObject.addProperty("__type", "Date");
                    birthObject.addProperty("iso", nowAsISO);

                    signupObject.addProperty("birthday", nowAsISO);
                    signupObject.addProperty(EMAIL, emailString);
                    signupObject.addProperty(PASSWORD, passwordString);
                    signupObject.addProperty(LASTNAME, lastNameString);
                    signupObject.addProperty(FIRSTNAME, firstNameString);
                    signupObject.addProperty(USERNAME, usernameString);

                    // Email sign-up goes through the plain adapter with no token, and it carries
                    // the password that the later login step needs.
                    UserService accessUserServices = RestAdapterHelper.getAdapter().create(UserService.class);
                    accessUserServices.signupUser(signupObject, callback);
                } else {
                    // On the Facebook path the birthday is optional: null or empty leaves the
                    // property out of the body.
                    if (birthdayString != null && !birthdayString.isEmpty()) {
                        /**
                         * Set up the date object.
                         */
                        SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy");
                        s.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date stringDate = s.parse(birthdayString);

                        TimeZone tz = TimeZone.getTimeZone("UTC");
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T20:06:30.350Z'");
                        df.setTimeZone(tz);

                        final String nowAsISO = df.format(stringDate);

                        final JsonObject birthObject = new JsonObject();
                        birthObject.addProperty("__type", "Date");
                        birthObject.addProperty("iso", nowAsISO);

                        signupObject.addProperty("birthday", nowAsISO);
                    }
                    signupObject.addProperty(EMAIL, emailString);
                    signupObject.addProperty(LASTNAME, lastNameString);
                    signupObject.addProperty(FIRSTNAME, firstNameString);
                    signupObject.addProperty(USERNAME, usernameString);
                    // No password is sent here; the account is tied to facebookObjectId instead.
                    signupObject.addProperty("facebook", User.getUser().facebookObjectId);

                    // This request carries the user's existing token, which validateTokenAdapter
                    // builds into the adapter.
                    UserService accessUserServices = RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(UserService.class);
                    accessUserServices.setupNewFacebookUser(signupObject, callback);

                }

            } catch (Exception e){
                // Any exception while building or sending the request ends here as a toast, and
                // the form comes back.
                progressDialog.setVisibility(View.GONE);
                completeParent.setVisibility(View.VISIBLE);
                Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }
    }

    @OnClick(R.id.profile_image)
    void updateProfileImage(){
        // The request code ties this launch to the check in onActivityResult.
        startActivityForResult(new Intent(this, ImageAffectsActivity.class), Constants.UPDATE_PROFILE_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for that request is used. FILE_PATH holds the path of the chosen
        // image.
        if (requestCode == Constants.UPDATE_PROFILE_IMAGE_REQUEST && resultCode == RESULT_OK){
            // A successful result with no extras leaves imageFile and the preview unchanged.
            Bundle extras = data.getExtras();
            if (extras != null){
                String fileLocation = extras.getString("FILE_PATH");
                if (!fileLocation.isEmpty()){
                    // The MIME type is fixed as image/jpeg, and the preview uses the same round
                    // 480 by 480 settings as the default image.
                    imageFile = new TypedFile("image/jpeg", new File(fileLocation));
                    Picasso.with(this).load(new File(fileLocation))
                            .transform(new RoundedTransformation(240, 1))
                            .resize(480, 480)
                            .centerCrop()
                            .into(profileImage);
                }
            }
        }
    }
}
