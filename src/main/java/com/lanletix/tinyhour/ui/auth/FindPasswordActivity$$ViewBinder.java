/*
 * Wires FindPasswordActivity to its layout for ButterKnife: bind looks up each required view by
 * id, casts it into the matching target field and attaches click handlers, and unbind clears the
 * fields again. Every lookup is required, so bind must run after the content view exists, and a
 * layout missing any of these ids fails during binding.
 */
package com.lanletix.tinyhour.ui.auth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.tinyhour.R;

public class FindPasswordActivity$$ViewBinder<T extends FindPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_text_register_phone, "field 'mPhoneEditText'");
    target.mPhoneEditText = finder.castView(view, R.id.edit_text_register_phone, "field 'mPhoneEditText'");
    view = finder.findRequiredView(source, R.id.edit_text_register_verify_code, "field 'mVerifyCodeEditText'");
    target.mVerifyCodeEditText = finder.castView(view, R.id.edit_text_register_verify_code, "field 'mVerifyCodeEditText'");
    view = finder.findRequiredView(source, R.id.edit_text_register_password, "field 'mPasswordEditText'");
    target.mPasswordEditText = finder.castView(view, R.id.edit_text_register_password, "field 'mPasswordEditText'");
    view = finder.findRequiredView(source, R.id.edit_text_register_password2, "field 'mPasswordEditText2'");
    target.mPasswordEditText2 = finder.castView(view, R.id.edit_text_register_password2, "field 'mPasswordEditText2'");
    // The confirm button is both stored in a field and routed to onViewClick. The debouncing
    // listener drops taps that arrive before the previous click is handled, so a fast double tap
    // does not reach onViewClick twice.
    view = finder.findRequiredView(source, R.id.button_register_next_step, "field 'mOkButton' and method 'onViewClick'");
    target.mOkButton = finder.castView(view, R.id.button_register_next_step, "field 'mOkButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClick(p0);
      }
    });
    // The fetch-code text gets the same shared handler, and onViewClick tells the two apart by
    // view id.
    view = finder.findRequiredView(source, R.id.text_register_fetch_verify_code, "field 'mFetchVerifyCodeView' and method 'onViewClick'");
    target.mFetchVerifyCodeView = finder.castView(view, R.id.text_register_fetch_verify_code, "field 'mFetchVerifyCodeView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_complete_user_protocol, "field 'mUserProtocolTextView'");
    target.mUserProtocolTextView = finder.castView(view, R.id.text_complete_user_protocol, "field 'mUserProtocolTextView'");
  }

  /**
   * Only the field references are nulled here; the click listeners stay attached to the views
   * themselves.
   */
  @Override
  public void unbind(T target) {
    target.mPhoneEditText = null;
    target.mVerifyCodeEditText = null;
    target.mPasswordEditText = null;
    target.mPasswordEditText2 = null;
    target.mOkButton = null;
    target.mFetchVerifyCodeView = null;
    target.mUserProtocolTextView = null;
  }
}
