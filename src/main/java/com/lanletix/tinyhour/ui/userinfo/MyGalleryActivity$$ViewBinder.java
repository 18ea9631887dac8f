/*
 * Binds the gallery list view to mListView on bind and sets it back to null on unbind.
 * findRequiredView fails if the layout has no view with that id.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.lanletix.tinyhour.R;

public class MyGalleryActivity$$ViewBinder<T extends MyGalleryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view_category, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view_category, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
