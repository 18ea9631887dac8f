/*
 * Binds the preview screen's ViewPager field from its layout by id, failing if the id is missing,
 * and sets it back to null on unbind.
 */
package com.lanletix.tinyhour.ui.post;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.tinyhour.R;

public class PreviewPhotoActivity$$ViewBinder<T extends PreviewPhotoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_preview_photo, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.vp_preview_photo, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
  }
}
