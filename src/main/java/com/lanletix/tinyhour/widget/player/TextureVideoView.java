/*
 * Wraps one MediaPlayer at a time: setVideoPath releases any previous player, builds a new one and
 * prepares it asynchronously. Calls that need a prepared player check mPrepared and otherwise do
 * nothing or return 0. The exception is start, which is remembered and run once preparation ends.
 * The TextureView's Surface and the player can appear in either order, so whichever comes second
 * connects them. Listeners are stored so that each new player gets them.
 */
package com.lanletix.tinyhour.widget.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays one video file with Android's MediaPlayer onto a TextureView.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private String mPath;
    /**
     * Set only by the prepared callback and reset by release. It guards start, pause, seekTo and
     * the playing, position and duration queries.
     */
    private boolean mPrepared;
    private boolean mPaused;
    /**
     * Records a start asked for before preparation. Pause and a real start clear it, but release
     * does not, so a pending start carries over to the next video.
     */
    private boolean mStartWhenPrepared;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    private void openVideo() {
        if (mPath == null) {
            return;
        }
        // Frees the previous player first so that only one exists, and returns mPrepared and
        // mPaused to false.
        release();
        mMediaPlayer = new MediaPlayer();
        // The prepared callback is wrapped rather than passed straight on. That way mPrepared is
        // true before the caller's listener runs, and a pending start can follow.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                if (mStartWhenPrepared) {
                    start();
                }
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
        try {
            mMediaPlayer.setDataSource(mPath);
            // If there is no surface yet, onSurfaceTextureAvailable attaches it later.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            // A bad path or state leaves no player, and with mPrepared false the other calls do
            // nothing.
            release();
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mPaused = false;
    }

    public void start() {
        if (mPrepared) {
            mMediaPlayer.start();
            mPaused = false;
            mStartWhenPrepared = false;
        } else {
            mStartWhenPrepared = true;
        }
    }

    /**
     * Clears the pending start even when nothing is playing, so a pause before preparation cancels
     * an earlier start.
     */
    public void pause() {
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mPaused = true;
        }
        mStartWhenPrepared = false;
    }

    public void seekTo(int msec) {
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
        }
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        release();
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public boolean isPause() {
        // True only after pausing a playing video; start and release clear it.
        return mPaused;
    }

    public int getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        // Stored for later players and also set on the current one, so the listener works whether
        // it is set before or after setVideoPath.
        mOnBufferingUpdateListener = l;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnBufferingUpdateListener(l);
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(l);
        }
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnSeekCompleteListener(l);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mSurface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
