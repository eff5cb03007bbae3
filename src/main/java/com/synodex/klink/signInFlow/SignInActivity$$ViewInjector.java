/*
 * Binds the sign-in screen's views onto the activity after the base activity's own bindings.
 * inject fills the two text fields, the progress layout and the form's parent layout. It then
 * routes the login and forgot-password buttons to login and forgotPassword through debouncing
 * listeners that drop rapid repeat taps. reset nulls the same fields after the base reset.
 */
package com.synodex.klink.signInFlow;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity$$ViewInjector;

public class SignInActivity$$ViewInjector<T extends com.synodex.klink.signInFlow.SignInActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.login_username, "field 'usernameEdittext'");
    target.usernameEdittext = finder.castView(view, R.id.login_username, "field 'usernameEdittext'");
    view = finder.findRequiredView(source, R.id.login_password, "field 'passwordEdittext'");
    target.passwordEdittext = finder.castView(view, R.id.login_password, "field 'passwordEdittext'");
    // Each findRequiredView fails with an error naming the field or method when its id is missing
    // from the layout.
    view = finder.findRequiredView(source, R.id.progress, "field 'progressDialog'");
    target.progressDialog = finder.castView(view, R.id.progress, "field 'progressDialog'");
    view = finder.findRequiredView(source, R.id.complete_parent, "field 'completeParent'");
    target.completeParent = finder.castView(view, R.id.complete_parent, "field 'completeParent'");
    view = finder.findRequiredView(source, R.id.login_button, "method 'login'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.login();
        }
      });
    view = finder.findRequiredView(source, R.id.forgot_password, "method 'forgotPassword'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.forgotPassword();
        }
      });
  }

  /**
   * Clearing the references lets the activity drop its views once unbound.
   */
  @Override public void reset(T target) {
    super.reset(target);
    target.usernameEdittext = null;
    target.passwordEdittext = null;
    target.progressDialog = null;
    target.completeParent = null;
  }
}
