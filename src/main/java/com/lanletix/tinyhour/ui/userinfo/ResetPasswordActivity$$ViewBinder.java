/*
 * Connects a ResetPasswordActivity to its views: bind looks up the three password fields and the
 * confirm button in source through the finder, stores the fields on the target, and sends button
 * clicks to the target's onViewClick. findRequiredView fails when an id is absent, and the quoted
 * text names the field or method it was needed for. unbind clears the three field references, but
 * the click listener stays on the button.
 */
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
    view = finder.findRequiredView(source, R.id.edit_text_reset_password1, "field 'mOldPasswordEditText'");
    target.mOldPasswordEditText = finder.castView(view, R.id.edit_text_reset_password1, "field 'mOldPasswordEditText'");
    view = finder.findRequiredView(source, R.id.edit_text_reset_password2, "field 'mNewPasswordEditText'");
    target.mNewPasswordEditText = finder.castView(view, R.id.edit_text_reset_password2, "field 'mNewPasswordEditText'");
    view = finder.findRequiredView(source, R.id.edit_text_reset_password3, "field 'mRepeatPasswordEditText'");
    target.mRepeatPasswordEditText = finder.castView(view, R.id.edit_text_reset_password3, "field 'mRepeatPasswordEditText'");
    view = finder.findRequiredView(source, R.id.button_reset_ok, "method 'onViewClick'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so rapid repeat taps do not each start a submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mOldPasswordEditText = null;
    target.mNewPasswordEditText = null;
    target.mRepeatPasswordEditText = null;
  }
}
