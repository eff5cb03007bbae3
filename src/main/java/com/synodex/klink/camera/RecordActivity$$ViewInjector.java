/*
 * Binds the views of RecordActivity's layout into its fields and wires six of them to its click
 * handlers. inject looks up each id in the source, casts it to the field's type and, for clickable
 * views, attaches a listener that calls the matching activity method. reset nulls every field it
 * set. The activity runs inject through ButterKnife.inject right after its layout is set.
 */
package com.synodex.klink.camera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synodex.klink.R;

public class RecordActivity$$ViewInjector<T extends com.synodex.klink.camera.RecordActivity> implements ButterKnife.Injector<T> {
  /**
   * Each step reuses the single local `view` so the listener goes on the same view that was just
   * stored in the field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and the description string
    // names the field and method in that error. So a layout without record_button stops binding
    // here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.record_button, "field 'recordButton' and method 'record'");
    target.recordButton = finder.castView(view, R.id.record_button, "field 'recordButton'");
    // DebouncingOnClickListener drops a second tap that arrives while one is still being handled,
    // so a quick double tap calls record() once rather than starting and stopping. The anonymous
    // class reaches the activity through the final `target` parameter.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.record();
        }
      });
    view = finder.findRequiredView(source, R.id.flip_camera, "field 'flipCamera' and method 'flipCamera'");
    target.flipCamera = finder.castView(view, R.id.flip_camera, "field 'flipCamera'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.flipCamera();
        }
      });
    view = finder.findRequiredView(source, R.id.flash_button, "field 'flashButton' and method 'flashButton'");
    target.flashButton = finder.castView(view, R.id.flash_button, "field 'flashButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.flashButton();
        }
      });
    view = finder.findRequiredView(source, R.id.choose_gallery, "field 'chooseGallery' and method 'startGallery'");
    target.chooseGallery = finder.castView(view, R.id.choose_gallery, "field 'chooseGallery'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.startGallery();
        }
      });
    // The preview frame itself is clickable, so a tap anywhere on it asks the camera to focus.
    view = finder.findRequiredView(source, R.id.camera_preview, "field 'preview' and method 'autoFocus'");
    target.preview = finder.castView(view, R.id.camera_preview, "field 'preview'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.autoFocus();
        }
      });
    // These five views are only stored, with no listener. The activity toggles their visibility or
    // text as the screen changes state.
    view = finder.findRequiredView(source, R.id.camera_preview_parent, "field 'cameraPreviewParent'");
    target.cameraPreviewParent = finder.castView(view, R.id.camera_preview_parent, "field 'cameraPreviewParent'");
    view = finder.findRequiredView(source, R.id.progress, "field 'compressProgress'");
    target.compressProgress = finder.castView(view, R.id.progress, "field 'compressProgress'");
    view = finder.findRequiredView(source, R.id.controls_parent, "field 'controls'");
    target.controls = finder.castView(view, R.id.controls_parent, "field 'controls'");
    view = finder.findRequiredView(source, R.id.camera_mini_progress, "field 'cameraProgress'");
    target.cameraProgress = finder.castView(view, R.id.camera_mini_progress, "field 'cameraProgress'");
    view = finder.findRequiredView(source, R.id.button_capture, "field 'takePictureButton' and method 'takePicture'");
    target.takePictureButton = finder.castView(view, R.id.button_capture, "field 'takePictureButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.takePicture();
        }
      });
    view = finder.findRequiredView(source, R.id.countdown, "field 'countdown'");
    target.countdown = finder.castView(view, R.id.countdown, "field 'countdown'");
  }

  /**
   * All eleven injected fields are set to null. The listeners stay attached to the views, but they
   * are reached only through `target`.
   */
  @Override public void reset(T target) {
    target.recordButton = null;
    target.flipCamera = null;
    target.flashButton = null;
    target.chooseGallery = null;
    target.preview = null;
    target.cameraPreviewParent = null;
    target.compressProgress = null;
    target.controls = null;
    target.cameraProgress = null;
    target.takePictureButton = null;
    target.countdown = null;
  }
}
