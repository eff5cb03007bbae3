/*
 * Binds FeaturedActivity's image, count text, progress overlay and feature-button fields, and
 * wires the feature and no buttons to their methods. This runs after the BaseActivity injector has
 * done its own binding. reset nulls the same four fields after the base reset.
 */
package com.synodex.klink.featured;

import android.view.View;

import butterknife.ButterKnife;

import com.synodex.klink.R;

public class FeaturedActivity$$ViewInjector<T extends com.synodex.klink.featured.FeaturedActivity> extends com.synodex.klink.baseParts.BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.featured_imageview, "field 'featuredImage'");
    target.featuredImage = finder.castView(view, R.id.featured_imageview, "field 'featuredImage'");
    view = finder.findRequiredView(source, R.id.featured_post_text, "field 'featuredPostsAvailText'");
    target.featuredPostsAvailText = finder.castView(view, R.id.featured_post_text, "field 'featuredPostsAvailText'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progress, "field 'progressbar'");
    // The feature button is both a stored field and a click target, so one lookup serves both.
    // castView throws if the view cannot be cast to the field's type.
    view = finder.findRequiredView(source, R.id.feature_button, "field 'featureButton' and method 'feature'");
    target.featureButton = finder.castView(view, R.id.feature_button, "field 'featureButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // The debouncing listener drops a second tap that arrives before the first is handled,
          // so a double tap calls feature once.
          target.feature();
        }
      });
    view = finder.findRequiredView(source, R.id.no_button, "method 'no'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.no();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.featuredImage = null;
    target.featuredPostsAvailText = null;
    target.progressbar = null;
    target.featureButton = null;
  }
}
