/*
 * Binds CommentsActivity's views. After the superclass has bound its own views, inject looks up
 * three required views by id, casts them into the activity's fields, and wires the add-comment
 * button to addComment. reset calls the superclass reset and then sets those three fields back to
 * null.
 */
package com.synodex.klink.message;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synodex.klink.R;

public class CommentsActivity$$ViewInjector<T extends com.synodex.klink.message.CommentsActivity> extends com.synodex.klink.baseParts.BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView throws when the id is absent from the layout, and the quoted text names the
    // field or method in that error.
    view = finder.findRequiredView(source, R.id.comment_listview, "field 'commentsListview'");
    target.commentsListview = finder.castView(view, R.id.comment_listview, "field 'commentsListview'");
    view = finder.findRequiredView(source, R.id.comment_edittext, "field 'newComment'");
    target.newComment = finder.castView(view, R.id.comment_edittext, "field 'newComment'");
    view = finder.findRequiredView(source, R.id.comment_progress, "field 'commentProgress'");
    target.commentProgress = finder.castView(view, R.id.comment_progress, "field 'commentProgress'");
    view = finder.findRequiredView(source, R.id.add_comment, "method 'addComment'");
    // ButterKnife's debouncing listener drops a click that comes right after another one, so a
    // quick double tap calls addComment once rather than posting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.addComment();
      }
    });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.commentsListview = null;
    target.newComment = null;
    target.commentProgress = null;
  }
}
