/*
 * Connects PostActivity's view fields and click handling to the inflated layout. bind looks up
 * each id in source through the finder, casts the view to the field's declared type and stores it
 * on target. Ten of the views also get a listener that forwards to target.onViewClick, and that
 * method tells them apart by the clicked view's id. unbind sets the sixteen fields back to null.
 * It does not touch the views themselves, so the listeners set in bind stay on them.
 */
package com.lanletix.tinyhour.ui.post;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.widget.CommonGridLayout;

/**
 * Bounding T by PostActivity lets bind assign the activity's package-private fields and call
 * onViewClick directly on target, with no reflection.
 */
public class PostActivity$$ViewBinder<T extends PostActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each castView or setOnClickListener call acts on
        // the view found just before it, so a lookup and its uses must stay together when lines
        // are moved.
        View view;
        // findRequiredView fails when the id is absent from source, and the quoted text names the
        // field or method in that failure. castView then narrows the view to the field's type,
        // here TextView.
        view = (View) finder.findRequiredView(source, R.id.text_post_feed_date, "field 'mFeedDateTextView'");
        target.mFeedDateTextView = finder.castView(view, R.id.text_post_feed_date, "field 'mFeedDateTextView'");
        view = (View) finder.findRequiredView(source, R.id.text_post_feed_public_range, "field 'mPublicRangeTextView'");
        target.mPublicRangeTextView = finder.castView(view, R.id.text_post_feed_public_range, "field 'mPublicRangeTextView'");
        view = (View) finder.findRequiredView(source, R.id.grid_layout_create_story_photo, "field 'mCommonGridLayout'");
        target.mCommonGridLayout = finder.castView(view, R.id.grid_layout_create_story_photo, "field 'mCommonGridLayout'");
        // This id backs both a field and the click handler, so the lookup text names both while
        // the cast text names only the field.
        view = (View) finder.findRequiredView(source, R.id.image_post_feed_photo, "field 'mAddPhotoImageView' and method 'onViewClick'");
        target.mAddPhotoImageView = finder.castView(view, R.id.image_post_feed_photo, "field 'mAddPhotoImageView'");
        // DebouncingOnClickListener drops a rapid repeat click before doClick runs. Every handler
        // here passes the view on unchanged, so onViewClick must switch on getId to know which
        // control fired.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.text_post_feed_position, "field 'mPositionTextView'");
        target.mPositionTextView = finder.castView(view, R.id.text_post_feed_position, "field 'mPositionTextView'");
        view = (View) finder.findRequiredView(source, R.id.text_post_no_display_position, "field 'mPostNoDisplayTextView' and method 'onViewClick'");
        target.mPostNoDisplayTextView = finder.castView(view, R.id.text_post_no_display_position, "field 'mPostNoDisplayTextView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.text_post_feed_category, "field 'mCategoryTextView'");
        target.mCategoryTextView = finder.castView(view, R.id.text_post_feed_category, "field 'mCategoryTextView'");
        view = (View) finder.findRequiredView(source, R.id.text_post_feed_group_range, "field 'mGroupTextView'");
        target.mGroupTextView = finder.castView(view, R.id.text_post_feed_group_range, "field 'mGroupTextView'");
        // The two EditText fields are read on publish: the title may be blank, while the body is
        // required in text mode.
        view = (View) finder.findRequiredView(source, R.id.edit_text_post_feed_title, "field 'mTitleEditText'");
        target.mTitleEditText = finder.castView(view, R.id.edit_text_post_feed_title, "field 'mTitleEditText'");
        view = (View) finder.findRequiredView(source, R.id.edit_text_post_feed_words, "field 'mWordsEditText'");
        target.mWordsEditText = finder.castView(view, R.id.edit_text_post_feed_words, "field 'mWordsEditText'");
        view = (View) finder.findRequiredView(source, R.id.fl_post_photo_container, "field 'mPhotoContainer'");
        target.mPhotoContainer = finder.castView(view, R.id.fl_post_photo_container, "field 'mPhotoContainer'");
        view = (View) finder.findRequiredView(source, R.id.fl_post_video_container, "field 'mVideoContainer'");
        target.mVideoContainer = finder.castView(view, R.id.fl_post_video_container, "field 'mVideoContainer'");
        view = (View) finder.findRequiredView(source, R.id.image_post_feed_add_video, "field 'mAddVideoImageView' and method 'onViewClick'");
        target.mAddVideoImageView = finder.castView(view, R.id.image_post_feed_add_video, "field 'mAddVideoImageView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.image_button_delete_video, "field 'mDeleteVideoButton' and method 'onViewClick'");
        target.mDeleteVideoButton = finder.castView(view, R.id.image_button_delete_video, "field 'mDeleteVideoButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.image_post_feed_cover, "field 'mFeedVideoCoverImageView' and method 'onViewClick'");
        target.mFeedVideoCoverImageView = finder.castView(view, R.id.image_post_feed_cover, "field 'mFeedVideoCoverImageView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.image_post_feed_video_play, "field 'mVideoPlayImageView'");
        target.mVideoPlayImageView = finder.castView(view, R.id.image_post_feed_video_play, "field 'mVideoPlayImageView'");
        // The rl_ rows have no field on the activity. They are looked up only to attach the shared
        // click handler, which is why unbind has nothing to clear for them.
        view = (View) finder.findRequiredView(source, R.id.rl_post_feed_public_range, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_post_feed_category, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_post_feed_date, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_post_feed_position, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_post_feed_group_range, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to the views. After this, any code
        // touching these fields before a new bind would meet null.
        target.mFeedDateTextView = null;
        target.mPublicRangeTextView = null;
        target.mCommonGridLayout = null;
        target.mAddPhotoImageView = null;
        target.mPositionTextView = null;
        target.mPostNoDisplayTextView = null;
        target.mCategoryTextView = null;
        target.mGroupTextView = null;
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
