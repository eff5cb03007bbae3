/*
 * Lets the signed-in user change email, password and gender, starting from the gender and email
 * held in the shared User. A picked gender row turns white, the others grey, and each pick records
 * the string that update sends. update reads the form and checks the password pair and email
 * format. It then sends a password request when a new password is set, and always sends a profile
 * request. Only the profile request's callbacks restore the button and progress bar, and its
 * success reloads User and reruns setup.
 */
package com.synodex.klink.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.modifiedViews.RelativeLayoutPulse;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.TrueFalseJsonResult;
import com.synodex.klink.rest.jsonObjects.UserJsonResult;
import com.synodex.klink.rest.restServices.UserService;
import com.synodex.klink.userData.User;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.client.Response;

public class AccountSettingsActivity extends BaseActivity {

    @InjectView(R.id.email_text)
    EditText email;
    @InjectView(R.id.new_again_password_text)
    EditText repeatNewPassword;
    @InjectView(R.id.new_password_text)
    EditText newPassword;
    @InjectView(R.id.male_parent)
    RelativeLayoutPulse maleParent;
    @InjectView(R.id.female_parent)
    RelativeLayoutPulse femaleParent;
    @InjectView(R.id.unspecified_parent)
    RelativeLayoutPulse unspecifiedParent;
    @InjectView(R.id.mini_progress)
    ProgressBar progressBar;
    @InjectView(R.id.update_text)
    TextView updateText;

    /**
     * Rebuilt on every validateEmail call; they hold only the last check.
     */
    private Pattern pattern;
    private Matcher matcher;
    /**
     * update fills these from the form. genderString is set only by the three select methods, so
     * it stays null until a gender row is tapped.
     */
    private String emailString, newPasswordString, repeatNewPasswordString, genderString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base activity already works with this
        // screen's views. ButterKnife.inject must run before setup, which uses the bound rows.
        setContentView(R.layout.activity_account_settings);
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);
        setup();
    }

    private void setup() {
        // Any gender value other than the three cases leaves all rows at their layout colors. The
        // email goes in as a hint, not text, so an untouched field reads empty and update sends no
        // email.
        switch (User.getUser().getGender()) {
            case "male":
                maleParent.setBackgroundColor(getResources().getColor(R.color.white));
                femaleParent.setBackgroundColor(getResources().getColor(R.color.grey));
                unspecifiedParent.setBackgroundColor(getResources().getColor(R.color.grey));
                break;
            case "female":
                maleParent.setBackgroundColor(getResources().getColor(R.color.grey));
                femaleParent.setBackgroundColor(getResources().getColor(R.color.white));
                unspecifiedParent.setBackgroundColor(getResources().getColor(R.color.grey));
                break;
            case "unspecified":
                maleParent.setBackgroundColor(getResources().getColor(R.color.grey));
                femaleParent.setBackgroundColor(getResources().getColor(R.color.grey));
                unspecifiedParent.setBackgroundColor(getResources().getColor(R.color.white));
                break;
        }
        email.setHint(User.getUser().getEmail());
    }

    private boolean validateEmail() {
        // Accepts letters, digits, underscore, hyphen or plus before the at sign, then
        // dot-separated domain labels ending in a label of at least two letters.
        pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        matcher = pattern.matcher(emailString);
        return matcher.matches();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setButtonColors(NavView.PROFILE);
    }

    @OnClick(R.id.male_parent)
    void selectMale() {
        maleParent.setBackgroundColor(getResources().getColor(R.color.white));
        femaleParent.setBackgroundColor(getResources().getColor(R.color.grey));
        unspecifiedParent.setBackgroundColor(getResources().getColor(R.color.grey));
        genderString = "male";
    }

    @OnClick(R.id.female_parent)
    void selectFemale() {
        maleParent.setBackgroundColor(getResources().getColor(R.color.grey));
        femaleParent.setBackgroundColor(getResources().getColor(R.color.white));
        unspecifiedParent.setBackgroundColor(getResources().getColor(R.color.grey));
        genderString = "female";
    }

    @OnClick(R.id.unspecified_parent)
    void selectUnspecified() {
        maleParent.setBackgroundColor(getResources().getColor(R.color.grey));
        femaleParent.setBackgroundColor(getResources().getColor(R.color.grey));
        unspecifiedParent.setBackgroundColor(getResources().getColor(R.color.white));
        genderString = "unspecified";
    }

    @OnClick(R.id.update)
    void update() {
        updateText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        String newPassword = "";
        // Spaces are stripped from the email before it is checked. The passwords are taken as
        // typed.
        emailString = email.getText().toString().replace(" ", "");
        newPasswordString = this.newPassword.getText().toString();
        repeatNewPasswordString = this.repeatNewPassword.getText().toString();
        // A password change is tried only when both fields are filled, and silently skipped
        // otherwise. For example, "abc" and "abd" stop here with a toast, and the button comes
        // back before any request is sent.
        if (!newPasswordString.isEmpty() && !repeatNewPasswordString.isEmpty()) {
            if (!newPasswordString.equals(repeatNewPasswordString)) {
                Toast.makeText(AccountSettingsActivity.this, R.string.password_match, Toast.LENGTH_SHORT).show();
                updateText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                return;
            } else
                newPassword = newPasswordString;
        }
        JsonObject jsonObject = new JsonObject();
        // An invalid email only shows a toast. The update still goes ahead, leaving email out of
        // the request.
        if (!emailString.isEmpty())
            if (validateEmail())
                jsonObject.addProperty("email", emailString);
            else
                Toast.makeText(AccountSettingsActivity.this, R.string.email_format_error, Toast.LENGTH_SHORT).show();
        // gender goes into every profile request with whatever genderString holds at this point.
        jsonObject.addProperty("gender", genderString);
        // The password request runs alongside the profile request. Its callbacks only show a toast
        // and leave the button and progress bar to the profile callbacks.
        if (!newPassword.isEmpty()) {
            JsonObject json = new JsonObject();
            json.addProperty("password", newPassword);
            RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(UserService.class).updateMyPassword(json, new RetrofitCallback<TrueFalseJsonResult>() {
                @Override
                public void success(TrueFalseJsonResult jsonObject, Response response) {
                    Toast.makeText(AccountSettingsActivity.this, getResources().getString(R.string.complete_), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void failure(ErrorJson restError) {
                    Toast.makeText(AccountSettingsActivity.this, getResources().getString(R.string.error_updating_settings) + " " + restError.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken()).create(UserService.class).updateProfile(jsonObject, new RetrofitCallback<UserJsonResult>() {
            @Override
            public void success(UserJsonResult userJson, Response response) {
                // The server result replaces the local User, and setup then repaints the gender
                // rows and email hint from it.
                User.getUser().setUserFromJson(userJson.result);
                updateText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(AccountSettingsActivity.this, getResources().getString(R.string.complete_), Toast.LENGTH_SHORT).show();
                setup();
            }

            @Override
            public void failure(ErrorJson restError) {
                updateText.setVisibility(View.VISIBLE);
                Toast.makeText(AccountSettingsActivity.this, getResources().getString(R.string.error_updating_settings) + " " + restError.getErrorMessage(), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
