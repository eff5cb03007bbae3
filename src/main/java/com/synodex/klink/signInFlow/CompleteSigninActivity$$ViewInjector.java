/*
 * Binds CompleteSigninActivity's views by resource id after the base injector has bound the
 * inherited ones, and connects its two clickable views to the activity's handlers. inject fills
 * each annotated field, and reset clears the same seven fields back to null. Each lookup goes
 * through findRequiredView, which fails with the given description when the layout lacks that id,
 * so the layout and this field list must stay in step.
 */
package com.synodex.klink.signInFlow;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity$$ViewInjector;

// Generated code from Butter Knife. Do not modify!
public class CompleteSigninActivity$$ViewInjector<T extends com.synodex.klink.signInFlow.CompleteSigninActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass injector runs first, so BaseActivity's own views are bound before these.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = finder.castView(view, R.id.username, "field 'username'");
    view = finder.findRequiredView(source, R.id.firstname, "field 'firstName'");
    target.firstName = finder.castView(view, R.id.firstname, "field 'firstName'");
    view = finder.findRequiredView(source, R.id.lastname, "field 'lastName'");
    target.lastName = finder.castView(view, R.id.lastname, "field 'lastName'");
    view = finder.findRequiredView(source, R.id.profile_image, "field 'profileImage' and method 'updateProfileImage'");
    target.profileImage = finder.castView(view, R.id.profile_image, "field 'profileImage'");
    // The listener goes on the same view that was cast into profileImage. The debouncing listener
    // drops clicks that follow too closely, so one tap does not launch the image picker twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.updateProfileImage();
        }
      });
    view = finder.findRequiredView(source, R.id.progress, "field 'progressDialog'");
    target.progressDialog = finder.castView(view, R.id.progress, "field 'progressDialog'");
    view = finder.findRequiredView(source, R.id.complete_parent, "field 'completeParent'");
    target.completeParent = finder.castView(view, R.id.complete_parent, "field 'completeParent'");
    view = finder.findRequiredView(source, R.id.signup_button, "field 'signupButton' and method 'signUp'");
    target.signupButton = finder.castView(view, R.id.signup_button, "field 'signupButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.signUp();
        }
      });
  }

  /**
   * Runs the base reset, then clears only the fields this class set, so the activity no longer
   * holds these views.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.username = null;
    target.firstName = null;
    target.lastName = null;
    target.profileImage = null;
    target.progressDialog = null;
    target.completeParent = null;
    target.signupButton = null;
  }
}
