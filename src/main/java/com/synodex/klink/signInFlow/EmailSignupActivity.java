/*
 * First step of email sign-up: it collects email, password and a birthday, shows Sign Up only
 * while all three look filled in, then passes them as intent extras to CompleteSigninActivity.
 * Text watchers keep three flags current and showSignUpButton reads them; verifyData rechecks the
 * values on tap. The activity stays registered on the event bus from onCreate to onDestroy, so the
 * LoginEvent posted when sign-in completes finishes it.
 */
package com.synodex.klink.signInFlow;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.eventBus.BusDriver;
import com.synodex.klink.eventBus.LoginEvent;
import com.synodex.klink.modifiedViews.FormatPair;
import com.synodex.klink.modifiedViews.FormattedEditText;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailSignupActivity extends BaseActivity {
    /**
     * Views bound on this screen.
     */
    @InjectView(R.id.email_signup)EditText signupEmail;
    @InjectView(R.id.password_signup)EditText password;
    /**
     * Configured in onCreate with two FormatPair entries that both carry "/".
     */
    @InjectView(R.id.birthday_signup)FormattedEditText birthday;
    @InjectView(R.id.terms_privacy)TextView termsPrivacy;
    @InjectView(R.id.signup_button)Button signUpButton;

    private boolean emailEntered = false;
    private boolean passwordEntered = false;
    private boolean birthdayEntered = false;

    private String emailString, passwordString, birthdayString;

    /**
     * Reassigned on every change to the email field; only emailEntered is read afterwards.
     */
    private Pattern pattern;
    private Matcher matcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_email_signup);
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);

        // Registered here and unregistered in onDestroy, so loginEvent can close this screen while
        // CompleteSigninActivity is in front.
        BusDriver.getBus().register(this);

        // Next on the first two fields moves the keyboard action on through the form; Done on the
        // birthday ends it.
        signupEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        password.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        birthday.setImeOptions(EditorInfo.IME_ACTION_DONE);

        ArrayList<FormatPair> birthdateFormat = new ArrayList<FormatPair>();
        birthdateFormat.add(new FormatPair(1, "/"));
        birthdateFormat.add(new FormatPair(4, "/"));

        birthday.setFormattedText(birthdateFormat);

        setTermsLink();

        /**
         * Setup the necessary editText fields to keep track the information that the user enters.
         */
        signupEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String emailString = signupEmail.getText().toString();
                pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
                matcher = pattern.matcher(emailString);
                emailEntered = matcher.matches();

                showSignUpButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The password counts as entered even if it is only spaces; verifyData rejects
                // that case on tap.
                passwordEntered = s.length() != 0;
                showSignUpButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        birthday.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text sets this flag; the date format is checked only in verifyData.
                birthdayEntered = s.length() != 0;
                showSignUpButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the subscription made in onCreate, so no later LoginEvent reaches this destroyed
        // activity.
        BusDriver.getBus().unregister(this);
    }

    private void showSignUpButton(){
        // GONE rather than disabled, so the button takes no space until all three flags are true.
        if (emailEntered && passwordEntered && birthdayEntered) signUpButton.setVisibility(View.VISIBLE);
        else signUpButton.setVisibility(View.GONE);
    }

    /**
     * Strips spaces from email and birthday, keeps the password as typed, and requires all three
     * values non-empty (a password of spaces only counts as empty). It then reads the month from
     * positions 0–1 and the day from 3–4, e.g. "04/15/1990" gives month 4 and day 15. Month must
     * be 1–12 and day 1–31. Short or non-numeric text throws and is caught, returning false.
     */
    private boolean verifyData(){
        boolean was_valid = true;

        try {
            birthdayString = birthday.getText().toString().replace(" ", "");
            passwordString = password.getText().toString();
            emailString = signupEmail.getText().toString().replace(" ", "");

                /*
                 * We make sure that no fields are blank.
                 */
            if (emailString.isEmpty() || passwordString.replace(" ", "").isEmpty() || birthdayString.isEmpty()) {
                was_valid = false;
            } else {
                int birthday_month = Integer.valueOf(birthdayString.substring(0, 2));
                int birthday_day = Integer.valueOf(birthdayString.substring(3, 5));

                // Validate the Date that was just entered.
                if (birthday_month > 12 || birthday_month < 1) {
                    // Both range checks show the same birthday_format_error message.
                    Toast.makeText(this, R.string.birthday_format_error, Toast.LENGTH_SHORT).show();
                    was_valid = false;
                } else if (birthday_day < 1 || birthday_day > 31) {
                    Toast.makeText(this, R.string.birthday_format_error, Toast.LENGTH_SHORT).show();
                    was_valid = false;
                }
            }
        } catch (Exception e){
            Toast.makeText(this, "Whoa. That data looks bad.", Toast.LENGTH_SHORT).show();
            was_valid = false;
        }
        return was_valid;
    }

    private void setTermsLink(){
        // The terms_use string resource is compiled as a regular expression, so any regex
        // characters in it act as pattern syntax.
        Pattern terms_of_use = Pattern.compile(getString(R.string.terms_use));
        String TERMS_SCHEME = "com.terms.example:\\";

        // Every match gets the same target: the filter ignores the matched text, and Linkify
        // prefixes TERMS_SCHEME to the fixed value it returns.
        Linkify.TransformFilter termsLinkTransformFilter = new Linkify.TransformFilter() {
            @Override
            public String transformUrl(Matcher matcher, String s) {
                return "Transformed!";
            }
        };

        Linkify.addLinks(termsPrivacy, terms_of_use,
                TERMS_SCHEME, null, termsLinkTransformFilter);
    }

    @OnClick(R.id.signup_button)
    void signUp(){
        // Only values that pass verifyData travel on; the extras keys are the ones
        // CompleteSigninActivity reads in onCreate, with the password kept as typed, spaces
        // included.
        if (verifyData()){
            Intent completeSignup = new Intent(this, CompleteSigninActivity.class);
            Bundle extras = new Bundle();
            extras.putString("BIRTHDAY", birthdayString);
            extras.putString("EMAIL", emailString);
            extras.putString("PASSWORD", passwordString);
            completeSignup.putExtras(extras);
            // This activity stays open under the next one, so Back returns to the filled form
            // until loginEvent finishes it.
            startActivity(completeSignup);
        }
    }

    @Subscribe
    public void loginEvent(LoginEvent loginEvent){
        // The event comes from CompleteSigninActivity.startNextActivity just before it opens the
        // home feed.
        finish();
    }
}
