package com.synodex.klink;

import android.view.View;

import butterknife.ButterKnife;

import com.synodex.klink.baseParts.BaseActivity$$ViewInjector;
import com.synodex.klink.modifiedViews.ListViewDirectionalScroll;

/**
 * Binds the optional nav buttons through the parent injector, then the list view this screen
 * requires.
 */
public class KlinkViewActivity$$ViewInjector<T extends KlinkViewActivity> extends BaseActivity$$ViewInjector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView throws if the layout lacks this id; the string names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.klink_view_listview, "field 'homeFeedListview'");
    target.homeFeedListview = finder.<ListViewDirectionalScroll>castView(view, R.id.klink_view_listview, "field 'homeFeedListview'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.homeFeedListview = null;
  }
}
