/*
 * Binds the forgot-password screen's views onto the activity. inject looks up the email field and
 * stores it, then wires the send button to sendPassword through a debouncing listener. reset
 * clears the stored field.
 */
package com.synodex.klink.signInFlow;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synodex.klink.R;

public class ForgotPasswordActivity$$ViewInjector<T extends com.synodex.klink.signInFlow.ForgotPasswordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the layout lacks this id, so the
    // layout must contain it.
    view = finder.findRequiredView(source, R.id.email, "field 'emailEdittext'");
    target.emailEdittext = finder.castView(view, R.id.email, "field 'emailEdittext'");
    view = finder.findRequiredView(source, R.id.send_password, "method 'sendPassword'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.sendPassword();
        }
      });
  }

  @Override public void reset(T target) {
    target.emailEdittext = null;
  }
}
