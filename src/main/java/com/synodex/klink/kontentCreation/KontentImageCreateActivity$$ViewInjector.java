/*
 * Binds the create screen after the base activity's bindings: the parent layout becomes a required
 * field, and the create button calls saveKontentClick through a debouncing listener. The image and
 * caption views are not bound here, since the activity looks them up itself once a result arrives.
 * reset clears only parent.
 */
package com.synodex.klink.kontentCreation;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity$$ViewInjector;

public class KontentImageCreateActivity$$ViewInjector<T extends KontentImageCreateActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.parent_layout, "field 'parent'");
    target.parent = finder.castView(view, R.id.parent_layout, "field 'parent'");
    view = finder.findRequiredView(source, R.id.create_kontent_button, "method 'saveKontentClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.saveKontentClick();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.parent = null;
  }
}
