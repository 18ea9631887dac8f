/*
 * Binds ModifyPhoneActivity's m_editPhone field to the edit_modify_phone view found in the given
 * source, failing if it is missing, and sets the field back to null on unbind.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lanletix.tinyhour.R;

public class ModifyPhoneActivity$$ViewBinder<T extends ModifyPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_modify_phone, "field 'm_editPhone'");
    target.m_editPhone = finder.castView(view, R.id.edit_modify_phone, "field 'm_editPhone'");
  }

  @Override
  public void unbind(T target) {
    target.m_editPhone = null;
  }
}
