/*
 * Connects CommentManagerActivity's layout to its fields and click handler. bind looks up the
 * comment box and the like-list RecyclerView by ID and assigns them to the target. It also routes
 * clicks on the submit text and the like icon to onViewClick. unbind clears the two fields. Each
 * lookup passes the field or method name, so a missing ID is reported by that name.
 */
package com.lanletix.tinyhour.ui.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.tinyhour.R;

public class CommentManagerActivity$$ViewBinder<T extends CommentManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_text_feed_comment, "field 'mFeedCommentEditText'");
    target.mFeedCommentEditText = finder.castView(view, R.id.edit_text_feed_comment, "field 'mFeedCommentEditText'");
    view = finder.findRequiredView(source, R.id.recycler_view_thumbup_list, "field 'mThumbUpListRecyclerView'");
    target.mThumbUpListRecyclerView = finder.castView(view, R.id.recycler_view_thumbup_list, "field 'mThumbUpListRecyclerView'");
    view = finder.findRequiredView(source, R.id.text_feed_comment_submit, "method 'onViewClick'");
    // The debouncing listener filters rapid repeated taps, so one tap leads to one onViewClick
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_comment_manager_thumbup_action, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the two fields are cleared; the click listeners set in bind stay on their views.
    target.mFeedCommentEditText = null;
    target.mThumbUpListRecyclerView = null;
  }
}
