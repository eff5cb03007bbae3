/*
 * Connects VideoViewActivity to its layout once the view hierarchy exists. inject first lets the
 * base injector bind its own fields, then looks up the approval container and the approve and
 * disapprove buttons by id. It stores the container in the activity and wires each button to the
 * matching activity method. reset clears the container reference after the base reset.
 */
package com.synodex.klink.video;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity$$ViewInjector;

public class VideoViewActivity$$ViewInjector<T extends VideoViewActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails if the id is missing, and the quoted text names the binding in that
    // error.
    view = finder.findRequiredView(source, R.id.approve_video_parent, "field 'approveParent'");
    target.approveParent = finder.castView(view, R.id.approve_video_parent, "field 'approveParent'");
    view = finder.findRequiredView(source, R.id.approve, "method 'approve'");
    // The debouncing listener drops a repeat click that arrives before the first one has been
    // handled, so approve cannot run twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.approve();
        }
      });
    view = finder.findRequiredView(source, R.id.disapprove, "method 'disapprove'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.disapprove();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Only the field reference is dropped; the click listeners stay on the button views.
    target.approveParent = null;
  }
}
