/*
 * Binds the registration screen's input fields and text views into a RegisterActivity instance by
 * resource id, and wires two clickable views to its onViewClick handler. bind must run before the
 * activity touches those fields, and unbind later clears them.
 */
package com.lanletix.tinyhour.ui.auth;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.tinyhour.R;

/**
 * findRequiredView fails with the given description text when an id is absent from the source, so
 * every view listed here must exist in the layout.
 */
public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_text_register_phone, "field 'mPhoneEditText'");
    target.mPhoneEditText = finder.castView(view, R.id.edit_text_register_phone, "field 'mPhoneEditText'");
    view = finder.findRequiredView(source, R.id.edit_text_register_verify_code, "field 'mVerifyCodeEditText'");
    target.mVerifyCodeEditText = finder.castView(view, R.id.edit_text_register_verify_code, "field 'mVerifyCodeEditText'");
    // The fetch-code view is both stored in a field and given a click listener; the same local
    // view reference is reused for each lookup.
    view = finder.findRequiredView(source, R.id.text_register_fetch_verify_code, "field 'mFetchVerifyCodeTextView' and method 'onViewClick'");
    target.mFetchVerifyCodeTextView = finder.castView(view, R.id.text_register_fetch_verify_code, "field 'mFetchVerifyCodeTextView'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // dispatched, then forwards to onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_text_register_password, "field 'mPasswordEditText'");
    target.mPasswordEditText = finder.castView(view, R.id.edit_text_register_password, "field 'mPasswordEditText'");
    view = finder.findRequiredView(source, R.id.edit_text_register_password2, "field 'mPasswordEditText2'");
    target.mPasswordEditText2 = finder.castView(view, R.id.edit_text_register_password2, "field 'mPasswordEditText2'");
    view = finder.findRequiredView(source, R.id.text_complete_user_protocol, "field 'mUserProtocolTextView'");
    target.mUserProtocolTextView = finder.castView(view, R.id.text_complete_user_protocol, "field 'mUserProtocolTextView'");
    // The next-step button only gets a listener and no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.button_register_next_step, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * unbind nulls only the six stored fields; the click listeners set in bind stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.mPhoneEditText = null;
    target.mVerifyCodeEditText = null;
    target.mFetchVerifyCodeTextView = null;
    target.mPasswordEditText = null;
    target.mPasswordEditText2 = null;
    target.mUserProtocolTextView = null;
  }
}
