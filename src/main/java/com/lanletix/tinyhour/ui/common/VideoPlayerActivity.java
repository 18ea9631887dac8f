/*
 * Plays one video full screen with no toolbar. The video path and an optional cover image come
 * from intent extras; the cover is set as the preview before the path is handed to the player.
 * Playback pauses when the activity pauses and the player is released on destroy.
 */
package com.lanletix.tinyhour.ui.common;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.Bind;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.widget.player.QXVideoView;

/**
 * 视频播放
 */
public class VideoPlayerActivity extends BaseActivity {


    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        path = getIntent().getStringExtra(Extras.KEY_VIDEO_PATH);
        imagePath = getIntent().getStringExtra(Extras.KEY_VIDEO_COVER);
        // A missing or empty cover simply leaves no preview, while the path is passed on whether
        // or not it was present.
        if (!TextUtils.isEmpty(imagePath)) {
            mVideoView.setPreviewPicture(imagePath);//设置预览图片
        }
        mVideoView.setVideoPath(path);
    }

    @Override
    protected boolean toolbarIsEnable() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    private String path;
    private String imagePath;

    @Bind(R.id.video_show_chat_play)
    QXVideoView mVideoView;

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pausePlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.release();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_chat_video_play;
    }
}
