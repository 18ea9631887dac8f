/*
 * Connects the activity to its layout. bind finds the category-name EditText and the delete Button
 * in source and assigns them to the target's fields. It sends delete-button clicks through a
 * debouncing listener to onViewClick. unbind clears both fields so the target stops holding the
 * views.
 */
package com.lanletix.tinyhour.ui.post;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.tinyhour.R;

public class ActionCategoryActivity$$ViewBinder<T extends ActionCategoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_modify_info_content, "field 'mInfoContentEditText'");
    target.mInfoContentEditText = finder.castView(view, R.id.edit_modify_info_content, "field 'mInfoContentEditText'");
    view = finder.findRequiredView(source, R.id.button_category_del, "field 'mDelCategoryButton' and method 'onViewClick'");
    target.mDelCategoryButton = finder.castView(view, R.id.button_category_del, "field 'mDelCategoryButton'");
    // The debouncing listener sends rapid repeat taps on delete to onViewClick only once, so one
    // burst of taps opens one confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the two fields are cleared here; the click listener that bind set stays attached to the
    // button.
    target.mInfoContentEditText = null;
    target.mDelCategoryButton = null;
  }
}
