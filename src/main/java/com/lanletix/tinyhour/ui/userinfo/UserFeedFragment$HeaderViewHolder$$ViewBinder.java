/*
 * Binds the header's thirteen views from an inflated layout into the fields of a
 * UserFeedFragment.HeaderViewHolder and clears them again. bind looks up each view by resource id
 * in the given source and casts it to its field's type. The description string names the target
 * field, so a missing id or a wrong view type reports which field failed. unbind sets the same
 * fields back to null, so the holder stops holding views after the layout is released.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.TextureMapView;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.tinyhour.R;

/**
 * Works for the holder type and any subclass of it. bind must run before any holder code touches a
 * bound field, because the fields stay null until then.
 */
public class UserFeedFragment$HeaderViewHolder$$ViewBinder<T extends UserFeedFragment.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is not found, rather than
    // returning null. The view is then cast to the field's declared type, here CircleImageView.
    view = finder.findRequiredView(source, R.id.image_user_avatar, "field 'circleImageView'");
    target.circleImageView = finder.castView(view, R.id.image_user_avatar, "field 'circleImageView'");
    view = finder.findRequiredView(source, R.id.text_user_status_num, "field 'statusNumTextView'");
    target.statusNumTextView = finder.castView(view, R.id.text_user_status_num, "field 'statusNumTextView'");
    view = finder.findRequiredView(source, R.id.text_user_friend_num, "field 'friendNumTextView'");
    target.friendNumTextView = finder.castView(view, R.id.text_user_friend_num, "field 'friendNumTextView'");
    view = finder.findRequiredView(source, R.id.text_user_nick, "field 'nickNameTextView'");
    target.nickNameTextView = finder.castView(view, R.id.text_user_nick, "field 'nickNameTextView'");
    view = finder.findRequiredView(source, R.id.text_user_area, "field 'areaTextView'");
    target.areaTextView = finder.castView(view, R.id.text_user_area, "field 'areaTextView'");
    view = finder.findRequiredView(source, R.id.text_user_signature, "field 'signatureTextView'");
    target.signatureTextView = finder.castView(view, R.id.text_user_signature, "field 'signatureTextView'");
    view = finder.findRequiredView(source, R.id.map_feed_track, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map_feed_track, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.image_user_feed_cover, "field 'mUserCoverImageView'");
    target.mUserCoverImageView = finder.castView(view, R.id.image_user_feed_cover, "field 'mUserCoverImageView'");
    view = finder.findRequiredView(source, R.id.image_feed_static_track, "field 'mStaticTrackImageView'");
    target.mStaticTrackImageView = finder.castView(view, R.id.image_feed_static_track, "field 'mStaticTrackImageView'");
    view = finder.findRequiredView(source, R.id.image_tip_avatar, "field 'mTipAvatarImageView'");
    target.mTipAvatarImageView = finder.castView(view, R.id.image_tip_avatar, "field 'mTipAvatarImageView'");
    view = finder.findRequiredView(source, R.id.text_tip_words, "field 'mTipWordsTextView'");
    target.mTipWordsTextView = finder.castView(view, R.id.text_tip_words, "field 'mTipWordsTextView'");
    view = finder.findRequiredView(source, R.id.text_tip_badge, "field 'mTipBadgeTextView'");
    target.mTipBadgeTextView = finder.castView(view, R.id.text_tip_badge, "field 'mTipBadgeTextView'");
    view = finder.findRequiredView(source, R.id.image_user_gender, "field 'mUserGenderImageView'");
    target.mUserGenderImageView = finder.castView(view, R.id.image_user_gender, "field 'mUserGenderImageView'");
  }

  /**
   * Nulls the fields in the same order bind set them. It does not touch the holder's other fields,
   * such as rootView.
   */
  @Override public void unbind(T target) {
    target.circleImageView = null;
    target.statusNumTextView = null;
    target.friendNumTextView = null;
    target.nickNameTextView = null;
    target.areaTextView = null;
    target.signatureTextView = null;
    target.mMapView = null;
    target.mUserCoverImageView = null;
    target.mStaticTrackImageView = null;
    target.mTipAvatarImageView = null;
    target.mTipWordsTextView = null;
    target.mTipBadgeTextView = null;
    target.mUserGenderImageView = null;
  }
}
