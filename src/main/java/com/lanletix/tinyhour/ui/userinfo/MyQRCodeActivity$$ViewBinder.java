/*
 * Binds the four views of the QR code screen (avatar, nickname, hint and code image) into
 * MyQRCodeActivity's fields by id, and sets all four back to null on unbind. Every lookup is
 * required, so a layout missing any of these ids fails during bind instead of leaving a null
 * field.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.tinyhour.R;

public class MyQRCodeActivity$$ViewBinder<T extends MyQRCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_user_avatar, "field 'mAvatarImageView'");
    target.mAvatarImageView = finder.castView(view, R.id.image_user_avatar, "field 'mAvatarImageView'");
    view = finder.findRequiredView(source, R.id.text_user_nick, "field 'mUserNickText'");
    target.mUserNickText = finder.castView(view, R.id.text_user_nick, "field 'mUserNickText'");
    view = finder.findRequiredView(source, R.id.text_hint, "field 'mHintText'");
    target.mHintText = finder.castView(view, R.id.text_hint, "field 'mHintText'");
    view = finder.findRequiredView(source, R.id.image_user_qr_code, "field 'mQRCodeImageView'");
    target.mQRCodeImageView = finder.castView(view, R.id.image_user_qr_code, "field 'mQRCodeImageView'");
  }

  @Override public void unbind(T target) {
    target.mAvatarImageView = null;
    target.mUserNickText = null;
    target.mHintText = null;
    target.mQRCodeImageView = null;
  }
}
