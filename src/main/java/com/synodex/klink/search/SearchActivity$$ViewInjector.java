/*
 * Binds views of the search screen's layout to the activity's fields by resource id, and routes
 * taps on four of those views to its handler methods. inject runs the base class's bindings first,
 * then looks up each view, casts it to the field's type and stores it. reset clears the same
 * fields after the base class resets its own. The text passed with each lookup names the field or
 * method, so a missing or mistyped view fails with a message that points to it.
 */
package com.synodex.klink.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity$$ViewInjector;

// Generated code from Butter Knife. Do not modify!
public class SearchActivity$$ViewInjector<T extends com.synodex.klink.search.SearchActivity> extends BaseActivity$$ViewInjector<T> {
  /**
   * Each lookup is required: a view absent from the source throws instead of leaving the field
   * null, so the layout must contain every id used below.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Base bindings go first, so fields declared in the base activity are set before this class's
    // fields are.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.user_search_listview, "field 'searchListview'");
    target.searchListview = finder.castView(view, R.id.user_search_listview, "field 'searchListview'");
    view = finder.findRequiredView(source, R.id.user_search_edit_text, "field 'userSearchEditText'");
    target.userSearchEditText = finder.castView(view, R.id.user_search_edit_text, "field 'userSearchEditText'");
    view = finder.findRequiredView(source, R.id.kontent_gridview_live, "field 'kontentGridLive'");
    target.kontentGridLive = finder.castView(view, R.id.kontent_gridview_live, "field 'kontentGridLive'");
    view = finder.findRequiredView(source, R.id.kontent_gridview_featured, "field 'kontentGridFeatured'");
    target.kontentGridFeatured = finder.castView(view, R.id.kontent_gridview_featured, "field 'kontentGridFeatured'");
    view = finder.findRequiredView(source, R.id.kontent_gridview_creator, "field 'kontentGridCreator'");
    target.kontentGridCreator = finder.castView(view, R.id.kontent_gridview_creator, "field 'kontentGridCreator'");
    view = finder.findRequiredView(source, R.id.swipeContainer, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeContainer, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.swipeContainer2, "field 'swipeRefreshLayout2'");
    target.swipeRefreshLayout2 = finder.castView(view, R.id.swipeContainer2, "field 'swipeRefreshLayout2'");
    view = finder.findRequiredView(source, R.id.swipeContainer3, "field 'swipeRefreshLayout3'");
    target.swipeRefreshLayout3 = finder.castView(view, R.id.swipeContainer3, "field 'swipeRefreshLayout3'");
    // This view is both stored and clickable, so one lookup feeds both the field and the listener,
    // and its description names both.
    view = finder.findRequiredView(source, R.id.liveview_textview, "field 'liveViewText' and method 'liveViewClick'");
    target.liveViewText = finder.castView(view, R.id.liveview_textview, "field 'liveViewText'");
    // The debouncing listener drops a tap that arrives right after another, so a quick double tap
    // calls the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.liveViewClick();
        }
      });
    view = finder.findRequiredView(source, R.id.featured_textview, "field 'featuredText' and method 'featuredViewClick'");
    target.featuredText = finder.castView(view, R.id.featured_textview, "field 'featuredText'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.featuredViewClick();
        }
      });
    view = finder.findRequiredView(source, R.id.creator_textview, "field 'creatorText' and method 'creatorViewClick'");
    target.creatorText = finder.castView(view, R.id.creator_textview, "field 'creatorText'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.creatorViewClick();
        }
      });
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    // This view only carries a click handler, so no field is assigned and the lookup serves only
    // to attach the listener.
    view = finder.findRequiredView(source, R.id.listview_delete, "method 'clearListview'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clearListview();
        }
      });
  }

  /**
   * Nulls each view field so the activity keeps no views after reset; the click listeners set in
   * inject remain on the views themselves.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.searchListview = null;
    target.userSearchEditText = null;
    target.kontentGridLive = null;
    target.kontentGridFeatured = null;
    target.kontentGridCreator = null;
    target.swipeRefreshLayout = null;
    target.swipeRefreshLayout2 = null;
    target.swipeRefreshLayout3 = null;
    target.liveViewText = null;
    target.featuredText = null;
    target.creatorText = null;
    target.progressBar = null;
  }
}
