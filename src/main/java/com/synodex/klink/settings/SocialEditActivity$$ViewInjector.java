/*
 * Binds the four social-handle text fields, the small progress bar and the update label of a
 * SocialEditActivity, then attaches a click handler to the update control. All lookups use
 * findRequiredView, so a layout missing any id fails during inject. castView gives each field its
 * declared type: EditText, ProgressBar or TextView.
 */
package com.synodex.klink.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity$$ViewInjector;

public class SocialEditActivity$$ViewInjector<T extends SocialEditActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.snapchat_text, "field 'snapchat'");
    target.snapchat = finder.castView(view, R.id.snapchat_text, "field 'snapchat'");
    view = finder.findRequiredView(source, R.id.instagram_text, "field 'instagram'");
    target.instagram = finder.castView(view, R.id.instagram_text, "field 'instagram'");
    view = finder.findRequiredView(source, R.id.twitter_text, "field 'twitter'");
    target.twitter = finder.castView(view, R.id.twitter_text, "field 'twitter'");
    view = finder.findRequiredView(source, R.id.vine_text, "field 'vine'");
    target.vine = finder.castView(view, R.id.vine_text, "field 'vine'");
    view = finder.findRequiredView(source, R.id.mini_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.mini_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.update_text, "field 'updateText'");
    target.updateText = finder.castView(view, R.id.update_text, "field 'updateText'");
    // The update view is not kept in a field; it only gets a debounced listener that calls
    // target.update, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.update, "method 'update'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.update(
          );
        }
      });
  }

  /**
   * Nulls the six stored views after the base reset; the update control's listener is left in
   * place.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.snapchat = null;
    target.instagram = null;
    target.twitter = null;
    target.vine = null;
    target.progressBar = null;
    target.updateText = null;
  }
}
