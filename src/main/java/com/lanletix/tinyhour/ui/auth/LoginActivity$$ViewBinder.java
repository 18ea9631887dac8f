/*
 * Connects LoginActivity to its layout for ButterKnife. The two input fields are looked up and
 * cast into the target, and five clickable views are wired to its single onViewClick handler,
 * which branches on view id. Every lookup is required, so a missing id in the layout fails during
 * bind.
 */
package com.lanletix.tinyhour.ui.auth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.tinyhour.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_text_login_account, "field 'mAccountEditText'");
    target.mAccountEditText = finder.castView(view, R.id.edit_text_login_account, "field 'mAccountEditText'");
    view = finder.findRequiredView(source, R.id.edit_text_login_password, "field 'mPasswordEditText'");
    target.mPasswordEditText = finder.castView(view, R.id.edit_text_login_password, "field 'mPasswordEditText'");
    // These five views are found only to attach listeners and are not stored, which is why the
    // description names just the method. The debouncing listener filters out taps that arrive
    // before the previous click is handled.
    view = finder.findRequiredView(source, R.id.text_login_forget_pwd, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_login_ok, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_login_register, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClick(p0);
      }
    });
    // The two social buttons reach onViewClick like the rest, and onViewClick starts the matching
    // platform login.
    view = finder.findRequiredView(source, R.id.image_button_weixin, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_button_weibo, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the two stored fields are cleared; the listeners remain on the views.
    target.mAccountEditText = null;
    target.mPasswordEditText = null;
  }
}
