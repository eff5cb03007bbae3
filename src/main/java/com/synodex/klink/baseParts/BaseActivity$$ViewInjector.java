package com.synodex.klink.baseParts;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synodex.klink.R;

/**
 * Every button is optional: one missing from the layout leaves a null field and no click listener.
 */
public class BaseActivity$$ViewInjector<T extends BaseActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findOptionalView returns null when the id is absent, and castView passes that null through.
    view = finder.findOptionalView(source, R.id.home_button, null);
    target.homeButton = finder.castView(view, R.id.home_button, "field 'homeButton'");
    if (view != null) {
      // The debouncing listener drops rapid repeat taps, so a double tap does not start the
      // activity twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.startHomeActivity();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.search_button, null);
    target.searchButton = finder.castView(view, R.id.search_button, "field 'searchButton'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.startSearchActivity();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.message_button, null);
    target.messageButton = finder.castView(view, R.id.message_button, "field 'messageButton'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.startMessageActivity();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.profile_button, null);
    target.profileIcon = finder.castView(view, R.id.profile_button, "field 'profileIcon'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.startProfileActivity();
        }
      });
    }
    // image_button has no field; only its click is wired.
    view = finder.findOptionalView(source, R.id.image_button, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.startImageActivity();
        }
      });
    }
  }

  /**
   * Only the fields are cleared; click listeners stay on the views.
   */
  @Override public void reset(T target) {
    target.homeButton = null;
    target.searchButton = null;
    target.messageButton = null;
    target.profileIcon = null;
  }
}
