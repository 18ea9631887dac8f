/*
 * Connects CategoryActivity's list view, add-category button and root layout to the views of an
 * inflated layout, and clears those references again. bind looks each view up by id and casts it
 * into the target's field, and unbind sets the same three fields back to null.
 */
package com.lanletix.tinyhour.ui.post;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.lanletix.tinyhour.R;

// Generated code from Butter Knife. Do not modify!
public class CategoryActivity$$ViewBinder<T extends CategoryActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout lacking one of these ids fails here, and the quoted field
   * name appears in the error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view_category, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view_category, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.button_category_add, "field 'mAddCategoryButton'");
    target.mAddCategoryButton = finder.castView(view, R.id.button_category_add, "field 'mAddCategoryButton'");
    view = finder.findRequiredView(source, R.id.category_root_layout, "field 'mRootLayout'");
    target.mRootLayout = finder.castView(view, R.id.category_root_layout, "field 'mRootLayout'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mAddCategoryButton = null;
    target.mRootLayout = null;
  }
}
