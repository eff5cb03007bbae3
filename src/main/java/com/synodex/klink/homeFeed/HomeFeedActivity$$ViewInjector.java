/*
 * Binds HomeFeedActivity's list, swipe-refresh container and progress overlay to the views with
 * matching ids, after the base injector binds the inherited ones, and nulls the same three fields
 * on reset. The description string passed to findRequiredView and castView names the field in the
 * error raised when a view is missing or of the wrong type.
 */
package com.synodex.klink.homeFeed;

import android.view.View;

import butterknife.ButterKnife;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity$$ViewInjector;

public class HomeFeedActivity$$ViewInjector<T extends com.synodex.klink.homeFeed.HomeFeedActivity> extends BaseActivity$$ViewInjector<T>  {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.home_feed_listview, "field 'homeFeedListview'");
    target.homeFeedListview = finder.castView(view, R.id.home_feed_listview, "field 'homeFeedListview'");

    view = finder.findRequiredView(source, R.id.swipeContainer, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeContainer, "field 'swipeRefreshLayout'");

    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
  }

  /**
   * Calls the base reset first, mirroring inject, then drops each reference so the activity no
   * longer holds these views.
   */
  @Override public void reset(T target)  {
    super.reset(target);

    target.homeFeedListview = null;
    target.swipeRefreshLayout = null;
    target.progressBar = null;
  }

}
