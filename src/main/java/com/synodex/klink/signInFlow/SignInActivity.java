/*
 * Signs a user in with username and password. login validates the fields, swaps the form for a
 * progress layout, toggles the soft keyboard and posts the credentials with the shared callback.
 * On success the callback stores the returned user and, once stored, posts a LoginEvent and opens
 * the home feed. On failure it brings the form back and toggles the keyboard again.
 */
package com.synodex.klink.signInFlow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.eventBus.BusDriver;
import com.synodex.klink.eventBus.LoginEvent;
import com.synodex.klink.homeFeed.HomeFeedActivity;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.jsonObjects.UserJson;
import com.synodex.klink.rest.restServices.UserService;
import com.synodex.klink.userData.User;

import retrofit.client.Response;

/**
 * Sign-in screen where username/password are entered to login
 */
public class SignInActivity extends BaseActivity {

	@InjectView(R.id.login_username)
	EditText usernameEdittext;

	@InjectView(R.id.login_password)
	EditText passwordEdittext;

    @InjectView(R.id.progress)
    RelativeLayout progressDialog;

    @InjectView (R.id.complete_parent)
    RelativeLayout completeParent;

	/**
	 * Filled by validateSignInText; login reads them right after a passing check, so they hold the
	 * current click's input.
	 */
	private String username = "";
	private String password = "";

	RetrofitCallback<UserJson> callback = new RetrofitCallback<UserJson>() {

		@Override
		public void success(UserJson userJson, Response response) {
			Toast.makeText(SignInActivity.this, "Success", Toast.LENGTH_LONG).show();
			// setUserFromJson writes the profile fields to preferences and returns false only for
			// a null body, in which case the screen does not move on.
			if (User.getUser().setUserFromJson(userJson)) {
				startNextActivity();
			}
		}

		@Override
		public void failure(ErrorJson restError) {
            // Reverses the swap made in login so the form can be used again; toggleSoftInput flips
            // keyboard visibility, undoing login's toggle.
            progressDialog.setVisibility(View.GONE);
            completeParent.setVisibility(View.VISIBLE);
            InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            m.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign_in);
        super.onCreate(savedInstanceState);


		ButterKnife.inject(this);
		Klink.getInstance().getObjectGraph().inject(this);
	}

    /**
     * Validates user input
     */
	private boolean validateSignInText() {
		// The fields are read here; login sends the user name stripped of spaces and the password
		// as typed.
		username = usernameEdittext.getText().toString();
		password = passwordEdittext.getText().toString();

		//remove spaces
		username = username.replace(" ", "");

		// Input made only of spaces is rejected.
		if (username.isEmpty() || password.replace(" ", "").isEmpty()) {
			// A user name such as " bo b " is kept as "bob" and passes.
			return false;
		} else {

			return true;
		}
	}

	/**
	 * The event is posted before the home feed starts, and finish removes this screen so back does
	 * not return to it.
	 */
	private void startNextActivity() {
		BusDriver.getBus().post(new LoginEvent());
		startActivity(new Intent(SignInActivity.this, HomeFeedActivity.class));
		finish();
	}

	/**
	 * Log in if username and password are not empty
	 */
	@OnClick(R.id.login_button)
	public void login() {
		if (validateSignInText()) {
            progressDialog.setVisibility(View.VISIBLE);
            completeParent.setVisibility(View.GONE);
            InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            m.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			JsonObject jsonObject = new JsonObject();
			// The credentials travel as fields of a JSON body together with a _method entry.
			jsonObject.addProperty("_method", "GET");
			jsonObject.addProperty("username", username);
			jsonObject.addProperty("password", password);
			RestAdapterHelper.getSignInAdapter().create(UserService.class).loginUsernamePassword(jsonObject, callback);

		}
	}

	/**
	 * Opens the reset screen on top; this screen stays beneath it.
	 */
	@OnClick(R.id.forgot_password)
	void forgotPassword() {
		startActivity(new Intent(this, ForgotPasswordActivity.class));
	}

}
