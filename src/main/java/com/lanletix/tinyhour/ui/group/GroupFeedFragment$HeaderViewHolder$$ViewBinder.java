/*
 * Fills the view fields of GroupFeedFragment.HeaderViewHolder from a header layout and clears them
 * again. bind finds each view by its resource id in the source view and assigns it to the matching
 * holder field. The holder's constructor calls ButterKnife.bind before it touches any field, so
 * every field is set by then. unbind sets the same fields back to null.
 */
package com.lanletix.tinyhour.ui.group;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.tinyhour.R;

public class GroupFeedFragment$HeaderViewHolder$$ViewBinder<T extends GroupFeedFragment.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view goes through findRequiredView, and then castView where the field has a narrower
   * type. ButterKnife's findRequiredView throws if the id is absent from the layout, and the
   * quoted field name goes into that error text. So the header layout must contain all fifteen
   * ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_user_avatar, "field 'circleImageView'");
    target.circleImageView = finder.castView(view, R.id.image_user_avatar, "field 'circleImageView'");
    view = finder.findRequiredView(source, R.id.image_user_relation_status, "field 'relationStatusImageView'");
    target.relationStatusImageView = finder.castView(view, R.id.image_user_relation_status, "field 'relationStatusImageView'");
    view = finder.findRequiredView(source, R.id.tv_nobackground_tip, "field 'tvNoBackgroundTip'");
    target.tvNoBackgroundTip = finder.castView(view, R.id.tv_nobackground_tip, "field 'tvNoBackgroundTip'");
    view = finder.findRequiredView(source, R.id.image_user_feed_cover, "field 'imageCover'");
    target.imageCover = finder.castView(view, R.id.image_user_feed_cover, "field 'imageCover'");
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
    // areaItem is declared as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.ll_feed_header_area, "field 'areaItem'");
    target.areaItem = view;
    view = finder.findRequiredView(source, R.id.text_user_number_label, "field 'label'");
    target.label = finder.castView(view, R.id.text_user_number_label, "field 'label'");
    view = finder.findRequiredView(source, R.id.image_feed_static_track, "field 'mStaticTrackImageView'");
    target.mStaticTrackImageView = finder.castView(view, R.id.image_feed_static_track, "field 'mStaticTrackImageView'");
    view = finder.findRequiredView(source, R.id.image_tip_avatar, "field 'mTipAvatarImageView'");
    target.mTipAvatarImageView = finder.castView(view, R.id.image_tip_avatar, "field 'mTipAvatarImageView'");
    view = finder.findRequiredView(source, R.id.text_tip_words, "field 'mTipWordsTextView'");
    target.mTipWordsTextView = finder.castView(view, R.id.text_tip_words, "field 'mTipWordsTextView'");
    view = finder.findRequiredView(source, R.id.text_tip_badge, "field 'mTipBadgeTextView'");
    target.mTipBadgeTextView = finder.castView(view, R.id.text_tip_badge, "field 'mTipBadgeTextView'");
  }

  /**
   * Nulls exactly the fifteen fields that bind assigns, so the holder keeps no references to
   * header views. Reading any of them after this call gives null.
   */
  @Override public void unbind(T target) {
    target.circleImageView = null;
    target.relationStatusImageView = null;
    target.tvNoBackgroundTip = null;
    target.imageCover = null;
    target.statusNumTextView = null;
    target.friendNumTextView = null;
    target.nickNameTextView = null;
    target.areaTextView = null;
    target.signatureTextView = null;
    target.areaItem = null;
    target.label = null;
    target.mStaticTrackImageView = null;
    target.mTipAvatarImageView = null;
    target.mTipWordsTextView = null;
    target.mTipBadgeTextView = null;
  }
}
