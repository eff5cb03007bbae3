/*
 * Binds the image activity's views: the base activity's bindings run first, then the required view
 * with id kontent_image is looked up and cast into kontentImage. reset clears the base references
 * and then that field.
 */
package com.synodex.klink.imageInteraction;

import android.view.View;

import butterknife.ButterKnife;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity$$ViewInjector;

public class ImageInteractionActivity$$ViewInjector<T extends ImageInteractionActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.kontent_image, "field 'kontentImage'");
    target.kontentImage = finder.castView(view, R.id.kontent_image, "field 'kontentImage'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.kontentImage = null;
  }
}
