/*
 * Binds ProfileFeedActivity's single list: inject finds the required home_feed_listview id in
 * source after the base binding, failing if it is absent, and casts it into homeFeedListview.
 * reset clears that field after the base reset.
 */
package com.synodex.klink.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.synodex.klink.R;

// Generated code from Butter Knife. Do not modify!
public class ProfileFeedActivity$$ViewInjector<T extends com.synodex.klink.profile.ProfileFeedActivity> extends com.synodex.klink.baseParts.BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.home_feed_listview, "field 'homeFeedListview'");
    target.homeFeedListview = finder.castView(view, R.id.home_feed_listview, "field 'homeFeedListview'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.homeFeedListview = null;
  }
}
