/*
 * Copies the view with id video_show_chat_play into the activity's mVideoView field as a
 * QXVideoView when bound, failing if the layout lacks it, and sets the field to null on unbind.
 */
package com.lanletix.tinyhour.ui.common;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.widget.player.QXVideoView;

public class VideoPlayerActivity$$ViewBinder<T extends VideoPlayerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_show_chat_play, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.video_show_chat_play, "field 'mVideoView'");
  }

  @Override public void unbind(T target) {
    target.mVideoView = null;
  }
}
