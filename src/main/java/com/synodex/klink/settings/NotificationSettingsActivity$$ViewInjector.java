/*
 * Binds the five notification toggles of a NotificationSettingsActivity to their views, after the
 * parent injector has bound the base activity's views. reset later clears them again. Each lookup
 * uses findRequiredView, so a layout that lacks one of these ids fails during inject rather than
 * leaving a null field. castView assigns the found view to the field's declared Switch type.
 */
package com.synodex.klink.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity$$ViewInjector;

public class NotificationSettingsActivity$$ViewInjector<T extends NotificationSettingsActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Base bindings run first, so the inherited fields are set before this class adds the
    // notification switches.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.like_notifications_switch, "field 'likeSwitch'");
    target.likeSwitch = finder.castView(view, R.id.like_notifications_switch, "field 'likeSwitch'");
    view = finder.findRequiredView(source, R.id.comment_notifications_switch, "field 'commentSwitch'");
    target.commentSwitch = finder.castView(view, R.id.comment_notifications_switch, "field 'commentSwitch'");
    view = finder.findRequiredView(source, R.id.reklink_notifications_switch, "field 'reklinkSwitch'");
    target.reklinkSwitch = finder.castView(view, R.id.reklink_notifications_switch, "field 'reklinkSwitch'");
    view = finder.findRequiredView(source, R.id.follower_notifications_switch, "field 'followerSwitch'");
    target.followerSwitch = finder.castView(view, R.id.follower_notifications_switch, "field 'followerSwitch'");
    view = finder.findRequiredView(source, R.id.mention_notifications_switch, "field 'mentionSwitch'");
    target.mentionSwitch = finder.castView(view, R.id.mention_notifications_switch, "field 'mentionSwitch'");
  }

  /**
   * Nulling the fields after the base reset leaves the target holding no references to the switch
   * views.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.likeSwitch = null;
    target.commentSwitch = null;
    target.reklinkSwitch = null;
    target.followerSwitch = null;
    target.mentionSwitch = null;
  }
}
