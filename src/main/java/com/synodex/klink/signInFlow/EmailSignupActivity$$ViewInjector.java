/*
 * Binds EmailSignupActivity's five views by id after the base injector runs, and routes taps on
 * the sign-up button through a debouncing listener to signUp. reset nulls the same five fields.
 * Every lookup is required, so a layout missing any of these ids fails during inject with the
 * field description given.
 */
package com.synodex.klink.signInFlow;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity$$ViewInjector;

// Generated code from Butter Knife. Do not modify!
public class EmailSignupActivity$$ViewInjector<T extends com.synodex.klink.signInFlow.EmailSignupActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.email_signup, "field 'signupEmail'");
    target.signupEmail = finder.castView(view, R.id.email_signup, "field 'signupEmail'");
    view = finder.findRequiredView(source, R.id.password_signup, "field 'password'");
    target.password = finder.castView(view, R.id.password_signup, "field 'password'");
    view = finder.findRequiredView(source, R.id.birthday_signup, "field 'birthday'");
    target.birthday = finder.castView(view, R.id.birthday_signup, "field 'birthday'");
    // The lookup description names both the field and the handler, because this one view serves
    // both.
    view = finder.findRequiredView(source, R.id.signup_button, "field 'signUpButton' and method 'signUp'");
    target.signUpButton = finder.castView(view, R.id.signup_button, "field 'signUpButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.signUp();
        }
      });
    // termsPrivacy is only bound here; its link is added later by setTermsLink.
    view = finder.findRequiredView(source, R.id.terms_privacy, "field 'termsPrivacy'");
    target.termsPrivacy = finder.castView(view, R.id.terms_privacy, "field 'termsPrivacy'");
  }

  /**
   * Runs the base reset first, then clears these five fields.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.signupEmail = null;
    target.password = null;
    target.birthday = null;
    target.signUpButton = null;
    target.termsPrivacy = null;
  }
}
