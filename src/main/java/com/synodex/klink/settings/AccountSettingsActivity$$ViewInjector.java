/*
 * Binds the account settings screen's views to the activity's fields and wires click handlers,
 * after the base activity's binder has done the same for shared views. inject needs the layout
 * already set so each lookup finds its view, and reset clears the fields again.
 */
package com.synodex.klink.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity$$ViewInjector;

public class AccountSettingsActivity$$ViewInjector<T extends AccountSettingsActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with an error quoting the field when the id is absent from the
    // layout. castView then converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.email_text, "field 'email'");
    target.email = finder.castView(view, R.id.email_text, "field 'email'");
    view = finder.findRequiredView(source, R.id.new_again_password_text, "field 'repeatNewPassword'");
    target.repeatNewPassword = finder.castView(view, R.id.new_again_password_text, "field 'repeatNewPassword'");
    view = finder.findRequiredView(source, R.id.new_password_text, "field 'newPassword'");
    target.newPassword = finder.castView(view, R.id.new_password_text, "field 'newPassword'");
    view = finder.findRequiredView(source, R.id.male_parent, "field 'maleParent' and method 'selectMale'");
    target.maleParent = finder.castView(view, R.id.male_parent, "field 'maleParent'");
    // ButterKnife's debouncing listener drops repeat clicks that arrive before the first has been
    // handled, so a quick double tap on a gender row calls its method once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectMale();
        }
      });
    view = finder.findRequiredView(source, R.id.female_parent, "field 'femaleParent' and method 'selectFemale'");
    target.femaleParent = finder.castView(view, R.id.female_parent, "field 'femaleParent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectFemale();
        }
      });
    view = finder.findRequiredView(source, R.id.unspecified_parent, "field 'unspecifiedParent' and method 'selectUnspecified'");
    target.unspecifiedParent = finder.castView(view, R.id.unspecified_parent, "field 'unspecifiedParent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectUnspecified();
        }
      });
    view = finder.findRequiredView(source, R.id.mini_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.mini_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.update_text, "field 'updateText'");
    target.updateText = finder.castView(view, R.id.update_text, "field 'updateText'");
    // The update button has only a click handler and no field, so reset has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.update, "method 'update'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.update();
        }
      });
  }

  /**
   * After the base reset, nulls every field set in inject, so the activity stops holding the
   * views. The click listeners stay on the views themselves.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.email = null;
    target.repeatNewPassword = null;
    target.newPassword = null;
    target.maleParent = null;
    target.femaleParent = null;
    target.unspecifiedParent = null;
    target.progressBar = null;
    target.updateText = null;
  }
}
