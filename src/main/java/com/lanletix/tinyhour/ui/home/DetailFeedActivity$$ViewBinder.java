/*
 * Binds the views of the feed detail layout into DetailFeedActivity's fields and wires the comment
 * submit button to its click handler. bind looks up each id in the source through the ButterKnife
 * Finder, casts it to the field's declared type, and stores it on the target. unbind sets the same
 * fifteen fields back to null so the activity stops holding those views. The click listener set in
 * bind stays on the submit view after unbind, since unbind clears only fields.
 */
package com.lanletix.tinyhour.ui.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.tinyhour.R;

public class DetailFeedActivity$$ViewBinder<T extends DetailFeedActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout without one of these ids fails here
   * with the given field description rather than leaving a null field to fail later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_user_feed_avatar, "field 'mAvatarImageView'");
    target.mAvatarImageView = finder.castView(view, R.id.image_user_feed_avatar, "field 'mAvatarImageView'");
    view = finder.findRequiredView(source, R.id.text_user_feed_nick, "field 'mNickTextView'");
    target.mNickTextView = finder.castView(view, R.id.text_user_feed_nick, "field 'mNickTextView'");
    view = finder.findRequiredView(source, R.id.text_feed_time, "field 'mTimeTextView'");
    target.mTimeTextView = finder.castView(view, R.id.text_feed_time, "field 'mTimeTextView'");
    view = finder.findRequiredView(source, R.id.text_feed_name, "field 'mNameTextView'");
    target.mNameTextView = finder.castView(view, R.id.text_feed_name, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.text_feed_words, "field 'mWordsTextView'");
    target.mWordsTextView = finder.castView(view, R.id.text_feed_words, "field 'mWordsTextView'");
    view = finder.findRequiredView(source, R.id.text_feed_position, "field 'mPositionTextView'");
    target.mPositionTextView = finder.castView(view, R.id.text_feed_position, "field 'mPositionTextView'");
    view = finder.findRequiredView(source, R.id.feed_position_layout, "field 'm_positionLayout'");
    target.m_positionLayout = finder.castView(view, R.id.feed_position_layout, "field 'm_positionLayout'");
    view = finder.findRequiredView(source, R.id.ll_feed_detail_media_container, "field 'mMediaContainer'");
    target.mMediaContainer = finder.castView(view, R.id.ll_feed_detail_media_container, "field 'mMediaContainer'");
    view = finder.findRequiredView(source, R.id.ll_feed_detail_comment, "field 'mDetailCommentContainer'");
    target.mDetailCommentContainer = finder.castView(view, R.id.ll_feed_detail_comment, "field 'mDetailCommentContainer'");
    view = finder.findRequiredView(source, R.id.line_comment, "field 'm_viewDetailComment'");
    // The two separator views are stored as plain View fields, so no cast step is needed for them.
    target.m_viewDetailComment = view;
    view = finder.findRequiredView(source, R.id.ll_feed_detail_thumbup, "field 'mDetailThumbupContainer'");
    target.mDetailThumbupContainer = finder.castView(view, R.id.ll_feed_detail_thumbup, "field 'mDetailThumbupContainer'");
    view = finder.findRequiredView(source, R.id.line_thumbp, "field 'm_viewDetailThumbup'");
    target.m_viewDetailThumbup = view;
    view = finder.findRequiredView(source, R.id.fl_feed_detail_map_container, "field 'mMapContainer'");
    target.mMapContainer = finder.castView(view, R.id.fl_feed_detail_map_container, "field 'mMapContainer'");
    view = finder.findRequiredView(source, R.id.image_feed_map_track, "field 'mMapTrackImage'");
    target.mMapTrackImage = finder.castView(view, R.id.image_feed_map_track, "field 'mMapTrackImage'");
    view = finder.findRequiredView(source, R.id.edit_text_feed_comment, "field 'mFeedCommentEditText'");
    target.mFeedCommentEditText = finder.castView(view, R.id.edit_text_feed_comment, "field 'mFeedCommentEditText'");
    // The submit view has no field of its own; it is only looked up so the click can be routed to
    // target.onViewClick.
    view = finder.findRequiredView(source, R.id.text_feed_comment_submit, "method 'onViewClick'");
    // The debouncing listener drops rapid repeat taps, so one tap sends one comment request rather
    // than several.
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
   * Clears exactly the fields bind filled, in the same order.
   */
  @Override public void unbind(T target) {
    target.mAvatarImageView = null;
    target.mNickTextView = null;
    target.mTimeTextView = null;
    target.mNameTextView = null;
    target.mWordsTextView = null;
    target.mPositionTextView = null;
    target.m_positionLayout = null;
    target.mMediaContainer = null;
    target.mDetailCommentContainer = null;
    target.m_viewDetailComment = null;
    target.mDetailThumbupContainer = null;
    target.m_viewDetailThumbup = null;
    target.mMapContainer = null;
    target.mMapTrackImage = null;
    target.mFeedCommentEditText = null;
  }
}
