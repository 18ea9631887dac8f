/*
 * Connects the five clickable views of the post chooser (feed, photo, camera, video and cancel) to
 * the target activity's onViewClick, so the single switch in that method handles all of them. Each
 * listener is a DebouncingOnClickListener, which ignores further clicks that arrive before the
 * current one has been handled. This stops a fast double tap from starting a picker twice.
 */
package com.lanletix.tinyhour.ui.post;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.tinyhour.R;

// Generated code from Butter Knife. Do not modify!
public class PreviewPostActivity$$ViewBinder<T extends PreviewPostActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks this id, naming the method in the message, so
    // renaming a view id without updating the layout fails at bind time.
    view = (View) finder.findRequiredView(source, R.id.image_post_feed, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.image_post_photo, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.image_post_camera, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.image_post_video, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.text_post_cancel, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Nothing to clear: only click listeners are attached and no fields of the target are set.
   */
  @Override public void unbind(T target) {
  }
}
