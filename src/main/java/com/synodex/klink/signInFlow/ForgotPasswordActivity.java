/*
 * Lets a user request a password reset by email. A click on the send button runs sendPassword,
 * which strips spaces from the typed address and checks it against an email pattern. Only a match
 * reaches sendPasswordReset, which posts the address to the sign-in service with the shared
 * callback. The callback shows an error toast on failure, and on success shows a confirmation and
 * closes the screen.
 */
package com.synodex.klink.signInFlow;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.UserCreationJson;
import com.synodex.klink.rest.restServices.UserService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.client.Response;

/**
 * Forgot password page
 */
public class ForgotPasswordActivity extends Activity {

    /**
     * Set by sendPassword before it calls sendPasswordReset, which reads it, so each request
     * carries the cleaned address.
     */
    private String emailString;
    private Pattern pattern;
    private Matcher matcher;

    /**
     * On failure the screen stays open with the typed address intact.
     */
    RetrofitCallback<UserCreationJson> callback = new RetrofitCallback<UserCreationJson>() {

        @Override
        public void failure(ErrorJson restError) {
            Toast.makeText(ForgotPasswordActivity.this, R.string.email_retrieve_error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(UserCreationJson userJson, Response response) {
            Toast.makeText(ForgotPasswordActivity.this, R.string.password_sent, Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    @InjectView(R.id.email)
    EditText emailEdittext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forgot_password);

        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);
    }

    /**
     * Requests a password reset for the entered email
     */
    private void sendPasswordReset() {
        JsonObject resetObject = new JsonObject();
        resetObject.addProperty("email", emailString);
        RestAdapterHelper.getSignInAdapter().create(UserService.class).forgotPassword(resetObject, callback);
    }


    /**
     * When send password button is clicked
     */
    @OnClick(R.id.send_password)
    void sendPassword() {
        emailString = emailEdittext.getText().toString();
        emailString = emailString.replace(" ", ""); //replaces spaces
        pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        matcher = pattern.matcher(emailString);
        if (matcher.matches()) {
            sendPasswordReset();
        } else {
            Toast.makeText(ForgotPasswordActivity.this, R.string.email_format_error, Toast.LENGTH_SHORT).show();
        }

    }
}
