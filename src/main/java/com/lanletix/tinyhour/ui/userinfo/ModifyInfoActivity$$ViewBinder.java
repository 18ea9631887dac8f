/*
 * Binds ModifyInfoActivity's two view fields to their views, looked up by id in the given source,
 * and sets them back to null on unbind. findRequiredView fails with the quoted field description
 * if an id is absent from the layout.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.tinyhour.R;

public class ModifyInfoActivity$$ViewBinder<T extends ModifyInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_modify_info_content, "field 'mInfoContentEditText'");
    target.mInfoContentEditText = finder.castView(view, R.id.edit_modify_info_content, "field 'mInfoContentEditText'");
    view = finder.findRequiredView(source, R.id.text_modify_info_count, "field 'mTextCount'");
    target.mTextCount = finder.castView(view, R.id.text_modify_info_count, "field 'mTextCount'");
  }

  @Override
  public void unbind(T target) {
    // Clearing both fields drops the activity's references to its views.
    target.mInfoContentEditText = null;
    target.mTextCount = null;
  }
}
