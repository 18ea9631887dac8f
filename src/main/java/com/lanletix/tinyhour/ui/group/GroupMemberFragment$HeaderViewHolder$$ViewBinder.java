/*
 * Binds the group header's views and click handlers onto a GroupMemberFragment.HeaderViewHolder,
 * in the form the ButterKnife library uses for its binders. bind looks up each required view in
 * the source and casts it into the target's field. For the clickable views it also installs a
 * debouncing listener that forwards the click to target.onViewClick. unbind clears the seven view
 * fields again. The HeaderViewHolder constructor calls ButterKnife.bind, which runs this binder,
 * so the fields are usable only after that constructor returns.
 */
package com.lanletix.tinyhour.ui.group;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.common.view.CircleImageView;
import com.lanletix.tinyhour.R;

public class GroupMemberFragment$HeaderViewHolder$$ViewBinder<T extends GroupMemberFragment.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_group_name, "field 'groupNameTextView' and method 'onViewClick'");
    target.groupNameTextView = finder.castView(view, R.id.text_group_name, "field 'groupNameTextView'");
    // DebouncingOnClickListener suppresses repeated clicks that arrive in quick succession, so one
    // tap reaches onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_group_avatar, "field 'groupAvatarImageView' and method 'onViewClick'");
    target.groupAvatarImageView = finder.castView(view, R.id.image_group_avatar, "field 'groupAvatarImageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_group_desc, "field 'groupDescTextView' and method 'onViewClick'");
    target.groupDescTextView = finder.castView(view, R.id.text_group_desc, "field 'groupDescTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_group_feed_num, "field 'groupFeedNumTextView'");
    target.groupFeedNumTextView = finder.castView(view, R.id.text_group_feed_num, "field 'groupFeedNumTextView'");
    view = finder.findRequiredView(source, R.id.text_group_member_number, "field 'groupMemberNumTextView'");
    target.groupMemberNumTextView = finder.castView(view, R.id.text_group_member_number, "field 'groupMemberNumTextView'");
    view = finder.findRequiredView(source, R.id.switch_group_is_open, "field 'isOpenSwitch'");
    target.isOpenSwitch = finder.castView(view, R.id.switch_group_is_open, "field 'isOpenSwitch'");
    view = finder.findRequiredView(source, R.id.join_group_is_open, "field 'isOpenJoin'");
    target.isOpenJoin = finder.castView(view, R.id.join_group_is_open, "field 'isOpenJoin'");
    // The QR-code and add images get only a click listener and no field, so the holder keeps no
    // reference to them and unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.image_group_qrcode, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_group_add, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.groupNameTextView = null;
    target.groupAvatarImageView = null;
    target.groupDescTextView = null;
    target.groupFeedNumTextView = null;
    target.groupMemberNumTextView = null;
    target.isOpenSwitch = null;
    target.isOpenJoin = null;
  }
}
