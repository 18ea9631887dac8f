/*
 * Binds the activity's layout views into its fields and sends taps on seven views to its
 * onViewClick. bind looks up each id in source with findRequiredView, casts the view to the
 * field's type, and for each clickable id attaches a DebouncingOnClickListener that forwards to
 * target.onViewClick. unbind clears the same fields, so the activity must not touch them after
 * unbinding. The quoted strings name the field or method in the error Butter Knife raises when a
 * view is missing or of the wrong type.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.common.view.CircleImageView;
import com.lanletix.tinyhour.R;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_user_info_nickname, "field 'mNickNameTextView'");
    target.mNickNameTextView = finder.<TextView>castView(view, R.id.text_user_info_nickname, "field 'mNickNameTextView'");
    view = finder.findRequiredView(source, R.id.text_user_info_weixin_nick, "field 'mWeiXinNickNameTextView'");
    target.mWeiXinNickNameTextView = finder.<TextView>castView(view, R.id.text_user_info_weixin_nick, "field 'mWeiXinNickNameTextView'");
    // The local view is reused for every lookup, so the listener below is set on the avatar view
    // just cast, not on the view bound before it.
    view = finder.findRequiredView(source, R.id.image_user_info_avatar, "field 'mAvatarImageView' and method 'onViewClick'");
    target.mAvatarImageView = finder.<CircleImageView>castView(view, R.id.image_user_info_avatar, "field 'mAvatarImageView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // The debouncing base class filters rapid repeated taps before calling doClick. Each
        // listener passes the tapped view on so onViewClick can branch on its id.
        @Override public void doClick(
          View p0
        ) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.text_user_info_area, "field 'mAreaTextView'");
    target.mAreaTextView = finder.<TextView>castView(view, R.id.text_user_info_area, "field 'mAreaTextView'");
    view = finder.findRequiredView(source, R.id.text_user_info_nick_label, "field 'mNickLabel'");
    target.mNickLabel = finder.<TextView>castView(view, R.id.text_user_info_nick_label, "field 'mNickLabel'");
    view = finder.findRequiredView(source, R.id.text_user_info_area_label, "field 'mAreaLabel'");
    target.mAreaLabel = finder.<TextView>castView(view, R.id.text_user_info_area_label, "field 'mAreaLabel'");
    view = finder.findRequiredView(source, R.id.text_user_info_gender_label, "field 'mGenderLabel'");
    target.mGenderLabel = finder.<TextView>castView(view, R.id.text_user_info_gender_label, "field 'mGenderLabel'");
    view = finder.findRequiredView(source, R.id.text_user_info_phone_label, "field 'mPhoneLabel' and method 'onViewClick'");
    target.mPhoneLabel = finder.<TextView>castView(view, R.id.text_user_info_phone_label, "field 'mPhoneLabel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_area_item, "field 'mAreaItem'");
    target.mAreaItem = finder.<LinearLayout>castView(view, R.id.ll_area_item, "field 'mAreaItem'");
    view = finder.findRequiredView(source, R.id.text_user_info_signature, "field 'mSignatureTextView' and method 'onViewClick'");
    target.mSignatureTextView = finder.<TextView>castView(view, R.id.text_user_info_signature, "field 'mSignatureTextView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClick(p0);
        }
      });
    // These four rows are looked up only to attach listeners, with no field to assign, so unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.rl_user_info_nick_item, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_user_info_gender_item, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_user_info_area_item, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_user_info_qrcode_item, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClick(p0);
        }
      });
  }

  /**
   * Sets the ten bound fields to null. The click listeners attached in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mNickNameTextView = null;
    target.mWeiXinNickNameTextView = null;
    target.mAvatarImageView = null;
    target.mAreaTextView = null;
    target.mNickLabel = null;
    target.mAreaLabel = null;
    target.mGenderLabel = null;
    target.mPhoneLabel = null;
    target.mAreaItem = null;
    target.mSignatureTextView = null;
  }
}
