/*
 * Connects views in HomeMeFragment's layout to its fields and sends clicks on eight views to the
 * fragment's onViewClick. bind looks each id up with findRequiredView, which fails at once if the
 * layout lacks that id. castView then converts the view to the field's declared type. Every click
 * goes through a DebouncingOnClickListener, which drops rapid repeat taps before calling
 * onViewClick with the tapped view. unbind must follow bind and undoes only the field assignments.
 */
package com.lanletix.tinyhour.ui.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.common.view.CircleImageView;
import com.lanletix.tinyhour.R;

public class HomeMeFragment$$ViewBinder<T extends HomeMeFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.text_me_nickname, "field 'mNickNameTextView'");
        target.mNickNameTextView = finder.castView(view, R.id.text_me_nickname, "field 'mNickNameTextView'");
        view = finder.findRequiredView(source, R.id.text_me_area, "field 'mAreaTextView'");
        target.mAreaTextView = finder.castView(view, R.id.text_me_area, "field 'mAreaTextView'");
        // The avatar is both stored in a field and given a click listener, so the description
        // names both uses and a lookup failure reports both.
        view = finder.findRequiredView(source, R.id.image_me_avatar, "field 'mAvatarImageView' and method 'onViewClick'");
        target.mAvatarImageView = finder.castView(view, R.id.image_me_avatar, "field 'mAvatarImageView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_me_area_item, "field 'mAreaItem'");
        target.mAreaItem = finder.castView(view, R.id.ll_me_area_item, "field 'mAreaItem'");
        view = finder.findRequiredView(source, R.id.text_me_signature, "field 'mSignatureTextView'");
        target.mSignatureTextView = finder.castView(view, R.id.text_me_signature, "field 'mSignatureTextView'");
        view = finder.findRequiredView(source, R.id.view_me_badge, "field 'mCommentBadgeView'");
        // The badge field is a plain View, so it is assigned without castView.
        target.mCommentBadgeView = view;
        // The rows from here on get no field, only a listener. All of them share onViewClick,
        // which tells them apart by view id.
        view = finder.findRequiredView(source, R.id.rl_me_profile_item, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_me_feed, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_me_favorite, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_me_comment_manager, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_me_feedback, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_me_gallery, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_me_setting, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    /**
     * Only the six fields are nulled; the click listeners stay on the views, still holding the
     * target.
     */
    @Override public void unbind(T target) {
        target.mNickNameTextView = null;
        target.mAreaTextView = null;
        target.mAvatarImageView = null;
        target.mAreaItem = null;
        target.mSignatureTextView = null;
        target.mCommentBadgeView = null;
    }
}
