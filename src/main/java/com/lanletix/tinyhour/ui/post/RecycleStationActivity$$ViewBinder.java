/*
 * Binds the ListView with id list_view_category into the target's mCategoryListView, failing at
 * bind time if the view is missing or not a ListView, and clears that field on unbind.
 */
package com.lanletix.tinyhour.ui.post;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.lanletix.tinyhour.R;

// Generated code from Butter Knife. Do not modify!
public class RecycleStationActivity$$ViewBinder<T extends RecycleStationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.list_view_category, "field 'mCategoryListView'");
    target.mCategoryListView = (ListView) finder.castView(view, R.id.list_view_category, "field 'mCategoryListView'");
  }

  @Override public void unbind(T target) {
    target.mCategoryListView = null;
  }
}
