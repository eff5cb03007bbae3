/*
 * Binds the title text view and the list view of FollowersList by id, and clears both in reset.
 * There is no base injector step and no click handler.
 */
package com.synodex.klink.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.synodex.klink.R;

public class FollowersList$$ViewInjector<T extends FollowersList> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.activity_title, "field 'title'");
    target.title = finder.castView(view, R.id.activity_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.follows_list_view, "field 'followsList'");
    target.followsList = finder.castView(view, R.id.follows_list_view, "field 'followsList'");
  }

  @Override public void reset(T target) {
    target.title = null;
    target.followsList = null;
  }
}
