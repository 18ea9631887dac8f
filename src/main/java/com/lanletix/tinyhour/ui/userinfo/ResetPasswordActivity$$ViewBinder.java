package com.lanletix.tinyhour.ui.userinfo;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.tinyhour.R;

public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_text_reset_password1, "field 'mPassword1EditText1'");
    target.mPassword1EditText1 = finder.castView(view, R.id.edit_text_reset_password1, "field 'mPassword1EditText1'");
    view = finder.findRequiredView(source, R.id.edit_text_reset_password2, "field 'mPassword1EditText2'");
    target.mPassword1EditText2 = finder.castView(view, R.id.edit_text_reset_password2, "field 'mPassword1EditText2'");
    view = finder.findRequiredView(source, R.id.edit_text_reset_password3, "field 'mPassword1EditText3'");
    target.mPassword1EditText3 = finder.castView(view, R.id.edit_text_reset_password3, "field 'mPassword1EditText3'");
    view = finder.findRequiredView(source, R.id.button_reset_ok, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mPassword1EditText1 = null;
    target.mPassword1EditText2 = null;
    target.mPassword1EditText3 = null;
  }
}
