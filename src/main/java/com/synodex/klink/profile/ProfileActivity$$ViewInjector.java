/*
 * Binds the profile screen's views and tap handlers onto a ProfileActivity, after the base binder
 * has bound the views shared with BaseActivity. inject looks up each required view by id in the
 * given source and casts it into the matching field. For tappable views it also attaches a
 * listener that calls the activity's handler method. reset nulls the same fields so the activity
 * stops holding the views. The two follower rows get listeners but no field, so reset has nothing
 * to clear for them.
 */
package com.synodex.klink.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.synodex.klink.R;

// Generated code from Butter Knife. Do not modify!
public class ProfileActivity$$ViewInjector<T extends com.synodex.klink.profile.ProfileActivity> extends com.synodex.klink.baseParts.BaseActivity$$ViewInjector<T> {
  /**
   * findRequiredView throws, naming the field or method from its description string, when an id is
   * absent from source, so every id here must exist in the bound layout. The single local view is
   * reused for each id, so a listener must be attached right after its own lookup and before view
   * is reassigned.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // The profile image fills a field and also opens the image editor through updateProfileImage
    // when tapped.
    view = finder.findRequiredView(source, R.id.profile_image, "field 'profileImage' and method 'updateProfileImage'");
    target.profileImage = finder.castView(view, R.id.profile_image, "field 'profileImage'");
    // The debouncing listener ignores taps that come in quick succession, so a double tap calls
    // the handler once instead of starting two activities.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.updateProfileImage();
        }
      });
    view = finder.findRequiredView(source, R.id.small_creator_badge, "field 'smallCreatorBadge'");
    target.smallCreatorBadge = finder.castView(view, R.id.small_creator_badge, "field 'smallCreatorBadge'");
    view = finder.findRequiredView(source, R.id.kontent_gridview, "field 'kontentGrid'");
    target.kontentGrid = finder.castView(view, R.id.kontent_gridview, "field 'kontentGrid'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressDialog'");
    target.progressDialog = finder.castView(view, R.id.progress, "field 'progressDialog'");
    view = finder.findRequiredView(source, R.id.cash_out_button, "field 'cashOutIcon' and method 'startCashOutActivity'");
    target.cashOutIcon = finder.castView(view, R.id.cash_out_button, "field 'cashOutIcon'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.startCashOutActivity();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_button, "field 'settingsIcon' and method 'startSettingsActivity'");
    target.settingsIcon = finder.castView(view, R.id.settings_button, "field 'settingsIcon'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.startSettingsActivity();
        }
      });
    view = finder.findRequiredView(source, R.id.num_followers, "field 'numFollowers'");
    target.numFollowers = finder.castView(view, R.id.num_followers, "field 'numFollowers'");
    view = finder.findRequiredView(source, R.id.num_following, "field 'numFollowing'");
    target.numFollowing = finder.castView(view, R.id.num_following, "field 'numFollowing'");
    view = finder.findRequiredView(source, R.id.creator_badge, "field 'largeCreatorBadge'");
    target.largeCreatorBadge = finder.castView(view, R.id.creator_badge, "field 'largeCreatorBadge'");
    view = finder.findRequiredView(source, R.id.user_realname_text, "field 'realName'");
    target.realName = finder.castView(view, R.id.user_realname_text, "field 'realName'");
    view = finder.findRequiredView(source, R.id.username_text, "field 'username'");
    target.username = finder.castView(view, R.id.username_text, "field 'username'");
    view = finder.findRequiredView(source, R.id.bio, "field 'bio'");
    target.bio = finder.castView(view, R.id.bio, "field 'bio'");
    // follower_parent and following_parent are looked up only to carry listeners; no field keeps
    // them.
    view = finder.findRequiredView(source, R.id.follower_parent, "method 'showFollowerActivity'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showFollowerActivity();
        }
      });
    view = finder.findRequiredView(source, R.id.following_parent, "method 'showFollowingActivity'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showFollowingActivity();
        }
      });
  }

  /**
   * Runs after the base reset and clears every field that inject assigned; the click listeners
   * stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.profileImage = null;
    target.smallCreatorBadge = null;
    target.kontentGrid = null;
    target.progressDialog = null;
    target.cashOutIcon = null;
    target.settingsIcon = null;
    target.numFollowers = null;
    target.numFollowing = null;
    target.largeCreatorBadge = null;
    target.realName = null;
    target.username = null;
    target.bio = null;
  }
}
