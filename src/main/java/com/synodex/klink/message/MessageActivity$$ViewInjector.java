/*
 * Binds MessageActivity's four required views, after the superclass has bound its own, by casting
 * each looked-up view into the matching activity field. reset calls the superclass reset and then
 * sets those four fields back to null.
 */
package com.synodex.klink.message;

import android.view.View;

import butterknife.ButterKnife;

import com.synodex.klink.R;

public class MessageActivity$$ViewInjector<T extends com.synodex.klink.message.MessageActivity> extends com.synodex.klink.baseParts.BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.notification_listview, "field 'notificationList'");
    target.notificationList = finder.castView(view, R.id.notification_listview, "field 'notificationList'");
    view = finder.findRequiredView(source, R.id.swipeContainer, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeContainer, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.notifications_textview, "field 'notificationTextview'");
    target.notificationTextview = finder.castView(view, R.id.notifications_textview, "field 'notificationTextview'");
    // R.id.progress is stored in the field progressBar, which MessageActivity declares as a
    // RelativeLayout, so castView casts it to that type.
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.notificationList = null;
    target.swipeRefreshLayout = null;
    target.notificationTextview = null;
    target.progressBar = null;
  }
}
