/*
 * Connects ExternalProfileActivity to its layout: inject looks up each required view by id in
 * source, casts it into the matching activity field, and attaches debounced click listeners that
 * call chooseToFollow, showFollowerActivity and showFollowingActivity. reset clears the same
 * fields. Both methods first hand off to the base activity injector, so fields declared in
 * BaseActivity are handled in the same pass. The fields are null until inject has run and null
 * again after reset, so the activity may only use them in between.
 */
package com.synodex.klink.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity$$ViewInjector;

public class ExternalProfileActivity$$ViewInjector<T extends ExternalProfileActivity> extends BaseActivity$$ViewInjector<T> {
  /**
   * When the activity calls ButterKnife.inject(this), source is the activity itself, so every
   * lookup searches its content view, which must already be set.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so a
    // layout missing any of these ids stops the activity at startup instead of leaving a null
    // field. castView fails in the same way when the view's type does not match the field.
    view = finder.findRequiredView(source, R.id.profile_image, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.profile_image, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.small_creator_badge, "field 'smallCreatorBadge'");
    target.smallCreatorBadge = finder.castView(view, R.id.small_creator_badge, "field 'smallCreatorBadge'");
    view = finder.findRequiredView(source, R.id.kontent_gridview, "field 'kontentGrid'");
    target.kontentGrid = finder.castView(view, R.id.kontent_gridview, "field 'kontentGrid'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressDialog'");
    target.progressDialog = finder.castView(view, R.id.progress, "field 'progressDialog'");
    // The creatorBadge field is filled from the cash_out_button id, not from creator_badge, which
    // goes to largeCreatorBadge further down.
    view = finder.findRequiredView(source, R.id.cash_out_button, "field 'creatorBadge'");
    target.creatorBadge = finder.castView(view, R.id.cash_out_button, "field 'creatorBadge'");
    view = finder.findRequiredView(source, R.id.num_followers, "field 'numFollowers'");
    target.numFollowers = finder.castView(view, R.id.num_followers, "field 'numFollowers'");
    view = finder.findRequiredView(source, R.id.num_following, "field 'numFollowing'");
    target.numFollowing = finder.castView(view, R.id.num_following, "field 'numFollowing'");
    view = finder.findRequiredView(source, R.id.user_realname_text, "field 'realName'");
    target.realName = finder.castView(view, R.id.user_realname_text, "field 'realName'");
    view = finder.findRequiredView(source, R.id.username_text, "field 'username'");
    target.username = finder.castView(view, R.id.username_text, "field 'username'");
    view = finder.findRequiredView(source, R.id.following_select_parent, "field 'followingSelectParent'");
    target.followingSelectParent = finder.castView(view, R.id.following_select_parent, "field 'followingSelectParent'");
    view = finder.findRequiredView(source, R.id.follows_select_parent, "field 'followFollowingParent'");
    target.followFollowingParent = finder.castView(view, R.id.follows_select_parent, "field 'followFollowingParent'");
    // This view is both stored in a field and made clickable, so the description names both uses.
    view = finder.findRequiredView(source, R.id.choose_to_follow, "field 'chooseToFollow' and method 'chooseToFollow'");
    target.chooseToFollow = finder.castView(view, R.id.choose_to_follow, "field 'chooseToFollow'");
    // DebouncingOnClickListener drops a click that lands before the previous click has been
    // handled on the main thread, so a double tap sends one follow toggle rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseToFollow();
      }
    });
    view = finder.findRequiredView(source, R.id.mini_progress_follow, "field 'followProgressBar'");
    target.followProgressBar = finder.castView(view, R.id.mini_progress_follow, "field 'followProgressBar'");
    view = finder.findRequiredView(source, R.id.creator_badge, "field 'largeCreatorBadge'");
    target.largeCreatorBadge = finder.castView(view, R.id.creator_badge, "field 'largeCreatorBadge'");
    view = finder.findRequiredView(source, R.id.bio, "field 'bio'");
    target.bio = finder.castView(view, R.id.bio, "field 'bio'");
    // The follower and following containers get click handlers only and no field, which is why
    // reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.follower_parent, "method 'showFollowerActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showFollowerActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.following_parent, "method 'showFollowingActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showFollowingActivity();
      }
    });
  }

  /**
   * Clears every field that inject set, after the base injector clears its own fields, so the
   * activity no longer holds these views once it is reset.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.profileImage = null;
    target.smallCreatorBadge = null;
    target.kontentGrid = null;
    target.progressDialog = null;
    target.creatorBadge = null;
    target.numFollowers = null;
    target.numFollowing = null;
    target.realName = null;
    target.username = null;
    target.followingSelectParent = null;
    target.followFollowingParent = null;
    target.chooseToFollow = null;
    target.followProgressBar = null;
    target.largeCreatorBadge = null;
    target.bio = null;
  }
}
