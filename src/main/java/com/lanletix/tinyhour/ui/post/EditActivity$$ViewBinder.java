/*
 * Binds EditActivity's views and clicks. bind looks up each required view in the source and
 * assigns it to the matching activity field. For clickable ids it also attaches a listener that
 * forwards to target.onViewClick. unbind clears the view fields afterwards. Every listener routes
 * to the same onViewClick, which tells views apart by id, and the five row containers get a
 * listener but no field.
 */
package com.lanletix.tinyhour.ui.post;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.tinyhour.R;

/**
 * Lives in the activity's package because the fields it assigns are package-private. The type
 * parameter lets the same binding serve EditActivity subclasses.
 */
public class EditActivity$$ViewBinder<T extends com.lanletix.tinyhour.ui.post.EditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id in the inflated layout makes findRequiredView fail at once. The quoted
   * description only names the field or method in that error. castView then casts to the field's
   * declared type, using the same description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_post_feed_date, "field 'mFeedDateTextView'");
    target.mFeedDateTextView = finder.castView(view, R.id.text_post_feed_date, "field 'mFeedDateTextView'");
    view = finder.findRequiredView(source, R.id.text_post_feed_public_range, "field 'mPublicRangeTextView'");
    target.mPublicRangeTextView = finder.castView(view, R.id.text_post_feed_public_range, "field 'mPublicRangeTextView'");
    view = finder.findRequiredView(source, R.id.text_post_feed_group_range, "field 'mPublicGroupTextView'");
    target.mPublicGroupTextView = finder.castView(view, R.id.text_post_feed_group_range, "field 'mPublicGroupTextView'");
    view = finder.findRequiredView(source, R.id.grid_layout_create_story_photo, "field 'mCommonGridLayout'");
    target.mCommonGridLayout = finder.castView(view, R.id.grid_layout_create_story_photo, "field 'mCommonGridLayout'");
    // This view gets both a field and a click listener, so the lookup description names both. The
    // listener is set on the same View object that was stored in the field.
    view = finder.findRequiredView(source, R.id.image_post_feed_photo, "field 'mAddPhotoImageView' and method 'onViewClick'");
    target.mAddPhotoImageView = finder.castView(view, R.id.image_post_feed_photo, "field 'mAddPhotoImageView'");
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on a later
    // main-thread pass, so a fast double tap cannot run onViewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.text_post_feed_position, "field 'mPositionTextView'");
    target.mPositionTextView = finder.castView(view, R.id.text_post_feed_position, "field 'mPositionTextView'");
    view = finder.findRequiredView(source, R.id.text_post_no_display_position, "field 'mPostNoDisplayTextView' and method 'onViewClick'");
    target.mPostNoDisplayTextView = finder.castView(view, R.id.text_post_no_display_position, "field 'mPostNoDisplayTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.text_post_feed_category, "field 'mCategoryTextView'");
    target.mCategoryTextView = finder.castView(view, R.id.text_post_feed_category, "field 'mCategoryTextView'");
    view = finder.findRequiredView(source, R.id.edit_text_post_feed_title, "field 'mTitleEditText'");
    target.mTitleEditText = finder.castView(view, R.id.edit_text_post_feed_title, "field 'mTitleEditText'");
    view = finder.findRequiredView(source, R.id.edit_text_post_feed_words, "field 'mWordsEditText'");
    target.mWordsEditText = finder.castView(view, R.id.edit_text_post_feed_words, "field 'mWordsEditText'");
    view = finder.findRequiredView(source, R.id.fl_post_photo_container, "field 'mPhotoContainer'");
    target.mPhotoContainer = finder.castView(view, R.id.fl_post_photo_container, "field 'mPhotoContainer'");
    view = finder.findRequiredView(source, R.id.fl_post_video_container, "field 'mVideoContainer'");
    target.mVideoContainer = finder.castView(view, R.id.fl_post_video_container, "field 'mVideoContainer'");
    view = finder.findRequiredView(source, R.id.image_post_feed_add_video, "field 'mAddVideoImageView' and method 'onViewClick'");
    target.mAddVideoImageView = finder.castView(view, R.id.image_post_feed_add_video, "field 'mAddVideoImageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.image_button_delete_video, "field 'mDeleteVideoButton' and method 'onViewClick'");
    target.mDeleteVideoButton = finder.castView(view, R.id.image_button_delete_video, "field 'mDeleteVideoButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    // The cover image is displayed and also clickable; onViewClick opens playback from it.
    view = finder.findRequiredView(source, R.id.image_post_feed_cover, "field 'mFeedVideoCoverImageView' and method 'onViewClick'");
    target.mFeedVideoCoverImageView = finder.castView(view, R.id.image_post_feed_cover, "field 'mFeedVideoCoverImageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.image_post_feed_video_play, "field 'mVideoPlayImageView'");
    target.mVideoPlayImageView = finder.castView(view, R.id.image_post_feed_video_play, "field 'mVideoPlayImageView'");
    // From here on, the row containers are bound for clicks only. The activity holds no field for
    // them, so unbind has nothing to clear for these.
    view = finder.findRequiredView(source, R.id.rl_post_feed_public_range, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_post_feed_category, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_post_feed_date, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_post_feed_position, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_post_feed_group_range, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClick(view);
      }
    });
  }

  /**
   * Only the fields are nulled. The click listeners stay on the views and still reference the
   * target until the views themselves are released.
   */
  @Override public void unbind(T target) {
    target.mFeedDateTextView = null;
    target.mPublicRangeTextView = null;
    target.mPublicGroupTextView = null;
    target.mCommonGridLayout = null;
    target.mAddPhotoImageView = null;
    target.mPositionTextView = null;
    target.mPostNoDisplayTextView = null;
    target.mCategoryTextView = null;
    target.mTitleEditText = null;
    target.mWordsEditText = null;
    target.mPhotoContainer = null;
    target.mVideoContainer = null;
    target.mAddVideoImageView = null;
    target.mDeleteVideoButton = null;
    target.mFeedVideoCoverImageView = null;
    target.mVideoPlayImageView = null;
  }
}
