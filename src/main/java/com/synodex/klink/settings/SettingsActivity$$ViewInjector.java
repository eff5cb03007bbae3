/*
 * Wires five clickable views of a SettingsActivity to its no-argument handler methods, after the
 * base injector has run. Each view is looked up with findRequiredView, so a missing id fails
 * during inject. Each view then gets a DebouncingOnClickListener that calls the matching handler
 * and ignores the clicked view passed in. The views themselves are not stored on the target; only
 * their listeners keep a reference to it.
 */
package com.synodex.klink.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity$$ViewInjector;

public class SettingsActivity$$ViewInjector<T extends SettingsActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.edit_profile, "method 'editProfile'");
    // ButterKnife's debouncing listener drops repeat taps that arrive before it re-enables itself,
    // so a double tap opens one screen, not two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.editProfile(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.log_out_button, "method 'logout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.logout(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.terms_of_service, "method 'terms'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.terms(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.account_settings, "method 'accountSettings'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.accountSettings(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.notification_settings, "method 'notificationSettings'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.notificationSettings(
          );
        }
      });
  }

  /**
   * Only delegates to the base reset: no fields were assigned here, and the click listeners stay
   * on their views.
   */
  @Override public void reset(T target) {
    super.reset(target);

  }
}
