/*
 * Binds the three view fields of a ShareActivity to the views with the matching ids in the source,
 * and clears them again on reset. Each lookup goes through findRequiredView, which is given a
 * description of the field for its error message, and then castView, which turns the found view
 * into the field's type.
 */
package com.synodex.klink.share;

import android.view.View;

import butterknife.ButterKnife;

import com.synodex.klink.R;

public class ShareActivity$$ViewInjector<T extends ShareActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_search_listview, "field 'searchListview'");
    target.searchListview = finder.castView(view, R.id.user_search_listview, "field 'searchListview'");
    view = finder.findRequiredView(source, R.id.user_search_edit_text, "field 'userSearchEditText'");
    target.userSearchEditText = finder.castView(view, R.id.user_search_edit_text, "field 'userSearchEditText'");
    view = finder.findRequiredView(source, R.id.follows_list_view, "field 'followsList'");
    target.followsList = finder.castView(view, R.id.follows_list_view, "field 'followsList'");
  }

  /**
   * Nulls the same three fields that inject set, so the target no longer holds the old views.
   */
  @Override public void reset(T target) {
    target.searchListview = null;
    target.userSearchEditText = null;
    target.followsList = null;
  }
}
