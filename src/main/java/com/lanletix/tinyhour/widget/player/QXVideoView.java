/*
 * A RelativeLayout that inflates a player layout around a TextureVideoView and drives it from
 * touch input: a tap starts, pauses or resumes playback, and a vertical drag changes the
 * music-stream volume on the right half or the window brightness on the left half. The child views
 * are looked up in onFinishInflate, so the other methods rely on that having run. setVideoPath
 * must be called before start(), which prepares the video and starts playback once it is ready.
 * While the video plays, a Timer ticks every 100 ms and posts to the UI thread to refresh the time
 * labels and the seek bar, whose drags seek the video.
 */
package com.lanletix.tinyhour.widget.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanletix.tinyhour.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频控制器
 */
public class QXVideoView extends RelativeLayout implements View.OnClickListener
        , SeekBar.OnSeekBarChangeListener {

    // 视频控制器滑动偏移比例
    private static final float CONTRO_FACTOR = 1f;

    // 当前video起始滑动值
    private int mStartY;
    // 上一次滑动值
    private int mLastY;
    // 是否有效滑动动作
    private boolean isContro;
    // 滑动最小间距
    private int mTouchSlop;
    // 手势操作类型
    private int mControType;

    // 控制手势操作类型的类型
    private static final int TYPE_VOLUME = 1;
    private static final int TYPE_BRIGHTNESS = 2;

    /**
     * The overlay that shows the icon and percentage during a volume or brightness drag; each drag
     * step shows it and ACTION_UP hides it again.
     */
    private View mControWrapper;
    private ImageView mControImageView;
    private TextView mControProgressTextView;

    private ImageView mPreviewImage;
    private ImageView mStartImg;
    private TextView mCurrentTimeTv;
    private TextView mTotalTimeTv;
    private SeekBar mBufferProgressbar;
    private ProgressBar mBottomProgressbar;
    private ProgressBar mLoadingProgressbar;
    private LinearLayout mBottomControllerView;
    private TextureVideoView mTextureVideoView;

    /**
     * Null whenever no progress updates are running; startTime and stopTime are the only places
     * that change it.
     */
    private Timer mPositionTimer;

    private String mVideoPath;

    //音量管理器
    private AudioManager mAudioManager;
    //当前音量
    private int mVolume = -1;
    //最大音量
    private int mMaxVolume;
    //当前亮度
    private float mBrightness = -1f;
    /**
     * The volume change, as a fraction of the view height, that has built up but not yet been
     * applied; onVolumeSlide and ACTION_UP set it back to 0.
     */
    private float deltaY;

    public QXVideoView(Context context) {
        super(context);
        initialize();
    }

    public QXVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public QXVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QXVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        // Attaching to this means the layout's views become children of this view, which is what
        // lets the findViewById calls in onFinishInflate find them.
        LayoutInflater.from(getContext()).inflate(R.layout.video_control_view_two, this, true);
        setBackgroundColor(Color.BLACK);

        /*一些初始化*/
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // The maximum is read once here; onVolumeSlide uses it both to scale a drag into volume
        // steps and to limit the result.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Set on ACTION_DOWN so that an ACTION_UP without a matching down is not treated as a tap.
     */
    boolean isTouch = false;

    private void startTime() {
        // Each call replaces mPositionTimer, so a running one is stopped first.
        stopTime();
        mPositionTimer = new Timer();
        // A cancelled Timer cannot be scheduled again, which is why startTime builds a new one
        // each time. It has no start delay and a 100 ms period.
        mPositionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the view update is posted to the UI
                // thread.
                QXVideoView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        updateTimeAndProgress();
                    }
                });
            }
        }, 0L, 100L);
    }

    private void updateTimeAndProgress() {
        // Despite its name, duration holds the current position. total is passed first because
        // updatePlayProgressbar takes (duration, position).
        int duration = mTextureVideoView.getCurrentPosition();
        int total = mTextureVideoView.getDuration();
        mCurrentTimeTv.setText(Utils.stringForTime(duration));
        mTotalTimeTv.setText(Utils.stringForTime(total));

        updatePlayProgressbar(total, duration);
    }

    /**
     * 更新播放进度bar
     *
     * @param duration
     * @param position
     */
    private void updatePlayProgressbar(int duration, int position) {
        // Gives a 0–100 percentage, e.g. position 30000 and duration 120000 give 25. Before the
        // video is prepared the duration is 0, and dividing by 1 then avoids a division by zero.
        int p = position * 100 / (duration == 0 ? 1 : duration);
        Log.i("TAG", "updatePlayProgressbar duration=" + duration + " position=" + position);
        mBufferProgressbar.setProgress(p);

    }

    private void stopTime() {
        if (mPositionTimer != null) {
            mPositionTimer.cancel();
            mPositionTimer = null;
        }
    }

    public void release() {
        // The timer is stopped first so that no tick keeps reading positions from the view while
        // playback is stopped.
        stopTime();
        mTextureVideoView.stopPlayback();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mControImageView = (ImageView) findViewById(R.id.img_controller);
        mControProgressTextView = (TextView) findViewById(R.id.tv_controller_progress);
        mControWrapper = findViewById(R.id.ll_video_controller);
        mPreviewImage = (ImageView) findViewById(R.id.img_preview_video);
        mTextureVideoView = (TextureVideoView) findViewById(R.id.textureview);
        mBottomControllerView = (LinearLayout) findViewById(R.id.bottom_control);
        mBottomProgressbar = (ProgressBar) findViewById(R.id.bottom_progressbar);

        mCurrentTimeTv = (TextView) findViewById(R.id.current);
        mTotalTimeTv = (TextView) findViewById(R.id.total);
        mLoadingProgressbar = (ProgressBar) findViewById(R.id.loading);
        mBufferProgressbar = (SeekBar) findViewById(R.id.progress);
        mStartImg = (ImageView) findViewById(R.id.start);


        mBufferProgressbar.setOnSeekBarChangeListener(this);
        mTextureVideoView.setOnClickListener(this);

        // Because this listener returns true for every event, the view's own click handling never
        // runs, so taps are detected here at ACTION_UP instead.
        mTextureVideoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                    // Each gesture starts from the system volume, which the keys may have changed.
                    mVolume = -1;
                    mStartY = (int) event.getY();
                    isContro = false;
                    // Touches with x greater than half this view's width adjust volume; all
                    // others, including the exact middle, adjust brightness.
                    if (event.getX() > QXVideoView.this.getWidth() / 2) {
                        mControType = TYPE_VOLUME;
                    } else {
                        mControType = TYPE_BRIGHTNESS;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // The slop test measures from the ACTION_DOWN point, so once a drag passes the
                    // slop it stays active even if the finger comes back near the start.
                    int _distance = (int) (event.getY() - mStartY);

                    if (Math.abs(_distance) > mTouchSlop) {
                        isContro = true;
                        // Each step uses the distance since the previous event (mLastY), not since
                        // the start. It is positive when the finger moves up, so upward drags
                        // raise the value.
                        int distance = (int) (mLastY - event.getY());

                        if (mControType == TYPE_VOLUME) {
                            Log.i("TAG", "distance:" + distance);
                            float percent = (float) distance * CONTRO_FACTOR
                                    / mTextureVideoView.getHeight();
                            // Small moves are summed until they reach one volume step. With
                            // mMaxVolume 15 the threshold is 1/15 ≈ 0.067, so in a 1000 px view
                            // about 67 px of drag changes the volume by one.
                            deltaY = deltaY + percent;
                            if (Math.abs(deltaY) > 1f / (float) mMaxVolume) {
                                onVolumeSlide(deltaY);
                            }

                        } else if (mControType == TYPE_BRIGHTNESS) {
                            Log.i("TAG", "distance:" + distance);
                            // Brightness changes on every move with no step threshold. Because
                            // CONTRO_FACTOR is 1, dragging the full view height moves brightness
                            // across the whole 0–1 range.
                            onBrightnessSlide(distance * CONTRO_FACTOR
                                    / (float) mTextureVideoView.getHeight());
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (isTouch) {
                        // A gesture that never passed the touch slop counts as a tap, which pauses
                        // playback, resumes it, or prepares it for the first time.
                        if (!isContro) {
                            if (mTextureVideoView.isPlaying()) {
                                pausePlay();
                            } else if (mTextureVideoView.isPause()) {
                                resumeStart();
                            } else {
                                createStart();
                            }
                        }
                    }
                    isTouch = false;
                    isContro = false;
                    // 0 matches neither TYPE_VOLUME nor TYPE_BRIGHTNESS, so no gesture type stays
                    // active after the finger lifts.
                    mControType = 0;
                    mControProgressTextView.setVisibility(View.GONE);
                    mControImageView.setVisibility(View.GONE);
                    mControWrapper.setVisibility(View.GONE);

                    deltaY = 0;
                }
                // Runs for every event, including ACTION_DOWN, so the first move step is measured
                // from the touch-down point.
                mLastY = (int) event.getY();
                return true;
            }
        });
    }

    /**
     * Adds max × factor to the cached volume and limits the result to 0..mMaxVolume. With max 15,
     * volume 7 and factor 0.07, the new volume is (int)1.05 + 7 = 8. Because callers only pass a
     * factor beyond 1/max, truncation still moves the volume by at least one step.
     */
    private void onVolumeSlide(float factor) {
        Log.i("TAG", "percent:" + factor);
        // -1 means not read yet. The system volume is read once per gesture and the cached value is
        // used after that.
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0) {
                mVolume = 0;
            }
        }

        //调整后的音量值
        int index = (int) ((mMaxVolume) * factor) + mVolume;

        if (index > mMaxVolume) {
            index = mMaxVolume;
        } else if (index < 0) {
            index = 0;
        }
        Log.i("TAG", "percent:" + factor + " maxVolume:" + mMaxVolume + " index:" + index);

        //改变当前音量
        mVolume = index;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        mControWrapper.setVisibility(View.VISIBLE);
        mControProgressTextView.setVisibility(View.VISIBLE);
        mControImageView.setVisibility(View.VISIBLE);

        if (index <= 0) {
            mControImageView.setImageResource(R.drawable.toast_icon_mute);
        } else {
            mControImageView.setImageResource(R.drawable.toast_icon_voice);
        }
        // Integer percent of the maximum, e.g. 8 * 100 / 15 shows "53%".
        mControProgressTextView.setText(index * 100 / mMaxVolume + "%");

        // Clearing the sum here means the next step must build up a full threshold again.
        deltaY = 0;
    }

    private void onBrightnessSlide(float factor) {
        Log.i("TAG", "percent:" + factor);
        // mBrightness is never reset to -1, so the window value is read only on the first
        // brightness drag; after that the stored value is used.
        if (mBrightness < 0) {
            mBrightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
            // A negative screenBrightness means the window does not override the system
            // brightness. The drag then starts from 0.5, since the real level is not read.
            if (mBrightness <= 0.00f) {
                mBrightness = 0.50f;
            }
            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }

        }
        WindowManager.LayoutParams lpa = ((Activity) getContext()).getWindow().getAttributes();
        // Adds the drag fraction to the current value and limits it to 0.01..1. For example, 0.5
        // plus 0.02 gives 0.52, shown as "52%".
        lpa.screenBrightness = mBrightness + factor;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        ((Activity) getContext()).getWindow().setAttributes(lpa);

        mBrightness = lpa.screenBrightness;

        mControWrapper.setVisibility(View.VISIBLE);
        mControProgressTextView.setVisibility(View.VISIBLE);
        mControImageView.setVisibility(View.VISIBLE);
        mControImageView.setImageResource(R.drawable.toast_icon_light);
        mControProgressTextView.setText((int) (lpa.screenBrightness * 100 / 1f) + "%");
    }


    /**
     * Stopping the timer freezes the time labels and seek bar at the paused position.
     */
    public void pausePlay() {
        if (mTextureVideoView.isPlaying()) {
            mStartImg.setVisibility(View.VISIBLE);
            mTextureVideoView.pause();
            stopTime();
        }
    }

    /**
     * Only acts when the view reports a paused state; for a video that has not been prepared yet,
     * use start instead.
     */
    public void resumeStart() {
        if (mTextureVideoView.isPause()) {
            mTextureVideoView.start();
            mStartImg.setVisibility(View.INVISIBLE);
            startTime();
        }
    }

    public void start() {
        createStart();
    }

    /**
     * Playback starts only when the prepared callback runs; until then the loading spinner stays
     * visible and no timer runs.
     */
    private void createStart() {
        mStartImg.setVisibility(View.INVISIBLE);
        mLoadingProgressbar.setVisibility(View.VISIBLE);
        mTextureVideoView.setVideoPath(mVideoPath);
        mTextureVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mTextureVideoView.start();
                mLoadingProgressbar.setVisibility(View.INVISIBLE);
                startTime();
            }
        });
        mTextureVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }
        });
        // When playback ends, the video seeks back to 0 and starts again, so it loops until paused
        // or released.
        mTextureVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mTextureVideoView.seekTo(0);
                mTextureVideoView.start();
            }
        });

        // Hides the spinner that onProgressChanged shows when the user drags the seek bar.
        mTextureVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                mLoadingProgressbar.setVisibility(View.INVISIBLE);
            }
        });
        // The preview is hidden as soon as loading starts, before the first frame is ready.
        mPreviewImage.setVisibility(View.GONE);
    }

    public void setVideoPath(String path) {
        this.mVideoPath = path;
    }

    public void setPreviewPicture(String path) {
        // Glide loads the image from path into the preview view without blocking the caller.
        Glide.with(getContext())
                .load(path).into(mPreviewImage);
    }

    public void setPreviewPicture(Bitmap bitmap) {
        mPreviewImage.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {//只管拉动的情况
            // Converts the 0–100 progress back to milliseconds, e.g. progress 25 of a 120000 ms
            // video seeks to 30000. Progress changes made by updatePlayProgressbar are skipped
            // because fromUser is false.
            int time = mTextureVideoView.getDuration() * progress / 100;
            mTextureVideoView.seekTo(time);
            mLoadingProgressbar.setVisibility(View.VISIBLE);
            mStartImg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
