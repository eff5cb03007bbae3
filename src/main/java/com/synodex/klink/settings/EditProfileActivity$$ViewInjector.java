/*
 * Binds the edit profile screen's text fields, progress bar and update label to the activity,
 * after the base activity's binder has run. It routes the update and social buttons to the
 * matching methods, and reset nulls the same fields.
 */
package com.synodex.klink.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity$$ViewInjector;

public class EditProfileActivity$$ViewInjector<T extends EditProfileActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // Each lookup fails with an error quoting the field name if the id is missing from the layout.
    // castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.firstname_text, "field 'firstname'");
    target.firstname = finder.castView(view, R.id.firstname_text, "field 'firstname'");
    view = finder.findRequiredView(source, R.id.lastname_text, "field 'lastname'");
    target.lastname = finder.castView(view, R.id.lastname_text, "field 'lastname'");
    view = finder.findRequiredView(source, R.id.username_text, "field 'username'");
    target.username = finder.castView(view, R.id.username_text, "field 'username'");
    view = finder.findRequiredView(source, R.id.location_text, "field 'location'");
    target.location = finder.castView(view, R.id.location_text, "field 'location'");
    view = finder.findRequiredView(source, R.id.mini_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.mini_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.update_text, "field 'updateText'");
    target.updateText = finder.castView(view, R.id.update_text, "field 'updateText'");
    view = finder.findRequiredView(source, R.id.bio_text, "field 'bioText'");
    target.bioText = finder.castView(view, R.id.bio_text, "field 'bioText'");
    view = finder.findRequiredView(source, R.id.school_text, "field 'school'");
    target.school = finder.castView(view, R.id.school_text, "field 'school'");
    view = finder.findRequiredView(source, R.id.website_text, "field 'website'");
    target.website = finder.castView(view, R.id.website_text, "field 'website'");
    // update and social are bound only as click handlers, with no field, so reset leaves them
    // alone.
    view = finder.findRequiredView(source, R.id.update, "method 'update'");
    // The debouncing listener ignores repeat clicks that arrive before the first is handled, so a
    // double tap sends one update.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.update();
        }
      });
    view = finder.findRequiredView(source, R.id.social, "method 'social'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.social();
        }
      });
  }

  /**
   * After the base reset, clears exactly the fields inject filled, so the activity no longer
   * references the views.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.firstname = null;
    target.lastname = null;
    target.username = null;
    target.location = null;
    target.progressBar = null;
    target.updateText = null;
    target.bioText = null;
    target.school = null;
    target.website = null;
  }
}
