/*
 * Binds the public-range screen's views to the activity's fields and routes clicks on its four
 * range rows to the activity's onViewClick. bind looks up each view by id in source, casts it to
 * the field's type and stores it on target. unbind sets the same eleven fields back to null. Every
 * lookup is required, so bind only succeeds against a layout that holds all these ids.
 */
package com.lanletix.tinyhour.ui.post;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.tinyhour.R;

/**
 * Typed on the activity subclass T, so one binder serves PostPublicRangeActivity and its
 * subclasses by writing their package-visible fields directly.
 */
public class PostPublicRangeActivity$$ViewBinder<T extends PostPublicRangeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes this description if the id is absent from
    // source, so a layout without this row stops binding here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.rl_public_range_all, "field 'mPublicAllLayout' and method 'onViewClick'");
    target.mPublicAllLayout = finder.castView(view, R.id.rl_public_range_all, "field 'mPublicAllLayout'");
    // ButterKnife's debouncing listener ignores a click that arrives before the main thread has
    // finished with the previous debounced click, so a quick double tap does not run onViewClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The same pattern repeats for the other three rows. All four share onViewClick, which tells
    // them apart by view id.
    view = finder.findRequiredView(source, R.id.rl_public_range_private, "field 'mPublicPrivateLayout' and method 'onViewClick'");
    target.mPublicPrivateLayout = finder.castView(view, R.id.rl_public_range_private, "field 'mPublicPrivateLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_public_range_friend, "field 'mPublicFriendLayout' and method 'onViewClick'");
    target.mPublicFriendLayout = finder.castView(view, R.id.rl_public_range_friend, "field 'mPublicFriendLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_public_range_group, "field 'mPublicGroupLayout' and method 'onViewClick'");
    target.mPublicGroupLayout = finder.castView(view, R.id.rl_public_range_group, "field 'mPublicGroupLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // From here on the views are only stored, with no listener. They are the check marks and
    // summary texts that the activity shows or hides itself.
    view = finder.findRequiredView(source, R.id.ll_public_range_member_selected, "field 'mPublicMemberSelectedLayout'");
    target.mPublicMemberSelectedLayout = finder.castView(view, R.id.ll_public_range_member_selected, "field 'mPublicMemberSelectedLayout'");
    view = finder.findRequiredView(source, R.id.ll_public_range_group_selected, "field 'mPublicGroupSelectedLayout'");
    target.mPublicGroupSelectedLayout = finder.castView(view, R.id.ll_public_range_group_selected, "field 'mPublicGroupSelectedLayout'");
    view = finder.findRequiredView(source, R.id.text_public_range_group_selected, "field 'mGroupSelectedTextView'");
    target.mGroupSelectedTextView = finder.castView(view, R.id.text_public_range_group_selected, "field 'mGroupSelectedTextView'");
    view = finder.findRequiredView(source, R.id.text_public_range_member_selected, "field 'mMemberSelectedTextView'");
    target.mMemberSelectedTextView = finder.castView(view, R.id.text_public_range_member_selected, "field 'mMemberSelectedTextView'");
    view = finder.findRequiredView(source, R.id.image_public_range_all_check, "field 'mPublicAllCheckImageView'");
    target.mPublicAllCheckImageView = finder.castView(view, R.id.image_public_range_all_check, "field 'mPublicAllCheckImageView'");
    view = finder.findRequiredView(source, R.id.image_public_range_private_check, "field 'mPublicPrivateCheckImageView'");
    target.mPublicPrivateCheckImageView = finder.castView(view, R.id.image_public_range_private_check, "field 'mPublicPrivateCheckImageView'");
    view = finder.findRequiredView(source, R.id.image_public_range_group_check, "field 'mPublicGroupCheckImageView'");
    target.mPublicGroupCheckImageView = finder.castView(view, R.id.image_public_range_group_check, "field 'mPublicGroupCheckImageView'");
  }

  /**
   * Clears every field that bind set, so the activity stops holding view references; later reads
   * of these fields see null.
   */
  @Override public void unbind(T target) {
    target.mPublicAllLayout = null;
    target.mPublicPrivateLayout = null;
    target.mPublicFriendLayout = null;
    target.mPublicGroupLayout = null;
    target.mPublicMemberSelectedLayout = null;
    target.mPublicGroupSelectedLayout = null;
    target.mGroupSelectedTextView = null;
    target.mMemberSelectedTextView = null;
    target.mPublicAllCheckImageView = null;
    target.mPublicPrivateCheckImageView = null;
    target.mPublicGroupCheckImageView = null;
  }
}
