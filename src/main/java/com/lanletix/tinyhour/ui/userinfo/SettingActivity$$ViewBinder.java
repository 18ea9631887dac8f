/*
 * Connects a SettingActivity to its layout by sending clicks on seven views (logout, password
 * reset, cache clearing, user protocol, complaint guide, help and the position switch) to the
 * target's single onViewClick, which tells them apart by view id. Each view is looked up with
 * findRequiredView, so binding fails if any of the ids is missing from the layout. No fields are
 * assigned, so unbind has nothing to clear and the listeners stay attached.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.tinyhour.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One variable is reused for every lookup. Each listener captures target rather than view, so
    // reassigning view does not change the listeners set earlier.
    View view;
    view = finder.findRequiredView(source, R.id.button_logout, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_setting_reset, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_setting_clear_cache, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_setting_user_protocol, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_setting_complain_guide, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_setting_user_help, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.switch_setting_position, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Empty because bind stores nothing on the target.
   */
  @Override
  public void unbind(T target) {
  }
}
