/*
 * Wires the effect, done, cancel and new-picture buttons of ImageAffectsActivity to its handler
 * methods. For every binding, inject looks up a required view by resource id inside source and
 * sets a click listener on it; the listener's doClick calls one no-argument method on target.
 * ImageAffectsActivity.onCreate triggers this through ButterKnife.inject(this) right after
 * setContentView, so the layout must already hold every id listed here. No view or listener is
 * stored in this class.
 */
package com.synodex.klink.camera;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synodex.klink.R;

/**
 * Generic over T so the same injector can bind an ImageAffectsActivity subclass; the handler
 * methods are package-private, so calls to them compile only from this package.
 */
public class ImageAffectsActivity$$ViewInjector<T extends com.synodex.klink.camera.ImageAffectsActivity> implements ButterKnife.Injector<T> {
  /**
   * Binds in a fixed order; if an id is absent from the layout, findRequiredView fails at that
   * binding and the buttons after it get no listener. The view local is reused for each lookup,
   * and target is final so each anonymous listener can capture it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument only describes this binding in the error raised when the view is missing,
    // so it names the handler method rather than the id.
    view = finder.findRequiredView(source, R.id.none, "method 'none'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener forwards a click to doClick but ignores further clicks that
        // arrive before ButterKnife re-enables clicks after the current one; the clicked view p0
        // is not used.
        @Override public void doClick(
          android.view.View p0
        ) {
          // Runs on the main thread when the view is clicked.
          target.none();
        }
      });
    view = finder.findRequiredView(source, R.id.autofix, "method 'autofix'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.autofix();
        }
      });
    view = finder.findRequiredView(source, R.id.bw, "method 'bw'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.bw();
        }
      });
    view = finder.findRequiredView(source, R.id.brightness, "method 'brightness'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.brightness();
        }
      });
    view = finder.findRequiredView(source, R.id.contrast, "method 'contrast'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.contrast();
        }
      });
    view = finder.findRequiredView(source, R.id.crossprocess, "method 'crossprocess'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.crossprocess();
        }
      });
    view = finder.findRequiredView(source, R.id.documentary, "method 'documentary'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.documentary();
        }
      });
    view = finder.findRequiredView(source, R.id.duotone, "method 'duotone'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.duotone();
        }
      });
    view = finder.findRequiredView(source, R.id.filllight, "method 'filllight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.filllight();
        }
      });
    view = finder.findRequiredView(source, R.id.fisheye, "method 'fisheye'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.fisheye();
        }
      });
    // flipvert and fliphor bind separate ids to separate handlers, although both handlers create
    // the same flip effect and differ only in the flag they set.
    view = finder.findRequiredView(source, R.id.flipvert, "method 'flipvert'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.flipvert();
        }
      });
    view = finder.findRequiredView(source, R.id.fliphor, "method 'fliphor'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.fliphor();
        }
      });
    view = finder.findRequiredView(source, R.id.grain, "method 'grain'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.grain();
        }
      });
    view = finder.findRequiredView(source, R.id.grayscale, "method 'grayscale'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.grayscale();
        }
      });
    view = finder.findRequiredView(source, R.id.lomoish, "method 'lomoish'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.lomoish();
        }
      });
    view = finder.findRequiredView(source, R.id.negative, "method 'negative'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.negative();
        }
      });
    view = finder.findRequiredView(source, R.id.posterize, "method 'posterize'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.posterize();
        }
      });
    // The rotate handler also swaps the activity's stored width and height, so this click changes
    // more state than adding an effect.
    view = finder.findRequiredView(source, R.id.rotate, "method 'rotate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.rotate();
        }
      });
    view = finder.findRequiredView(source, R.id.saturate, "method 'saturate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.saturate();
        }
      });
    view = finder.findRequiredView(source, R.id.sepia, "method 'sepia'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.sepia();
        }
      });
    view = finder.findRequiredView(source, R.id.sharpen, "method 'sharpen'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.sharpen();
        }
      });
    view = finder.findRequiredView(source, R.id.temperature, "method 'temperature'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.temperature();
        }
      });
    view = finder.findRequiredView(source, R.id.tint, "method 'tint'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.tint();
        }
      });
    view = finder.findRequiredView(source, R.id.vignette, "method 'vignette'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.vignette();
        }
      });
    // The id done_button is bound to the method done; ids and handler names need not match, and
    // only the description string follows the method.
    view = finder.findRequiredView(source, R.id.done_button, "method 'done'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.done();
        }
      });
    // cancel_button ends the activity with RESULT_CANCELED through cancel().
    view = finder.findRequiredView(source, R.id.cancel_button, "method 'cancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.cancel();
        }
      });
    // new_picture maps to takePicture, which deletes the GL textures and relaunches the capture
    // screen.
    view = finder.findRequiredView(source, R.id.new_picture, "method 'takePicture'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.takePicture();
        }
      });
  }

  /**
   * inject keeps no field references to views, so reset has nothing to clear and leaves target
   * untouched.
   */
  @Override public void reset(T target) {
  }
}
