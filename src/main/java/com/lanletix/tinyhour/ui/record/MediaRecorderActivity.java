/*
 * Records one video from the default camera into an MP4 and returns its path with a cover image
 * path. The button toggles: with no recorder it opens the camera, configures MediaRecorder with
 * the surface as preview and starts; with one it stops, releases the camera and builds the result.
 * releaseRecorder is the shared teardown for recorder and camera, used after a failed start, after
 * stopping and in onPause.
 */
package com.lanletix.tinyhour.ui.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanletix.tinyhour.po.VideoResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records a video from the camera with MediaRecorder, writes it and a cover image, and returns
 * them in "extra_video_result".
 */
public class MediaRecorderActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    public static final String EXTRA_VIDEO_RESULT = "extra_video_result";
    private SurfaceView mSurfaceView;
    private TextView mRecordButton;
    private Camera mCamera;
    /**
     * Non-null exactly while a recording is under way, since every failure and stop path ends in
     * releaseRecorder.
     */
    private MediaRecorder mRecorder;
    private File mVideoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mSurfaceView = new SurfaceView(this);
        mSurfaceView.getHolder().addCallback(this);
        root.addView(mSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecordButton = new TextView(this);
        mRecordButton.setText("录制");
        mRecordButton.setTextSize(20);
        mRecordButton.setPadding(48, 48, 48, 48);
        mRecordButton.setBackgroundColor(0xFFE53935);
        mRecordButton.setTextColor(0xFFFFFFFF);
        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mRecorder doubles as the recording flag, because releaseRecorder nulls it.
                if (mRecorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        root.addView(mRecordButton, lp);
        setContentView(root);
    }

    private void startRecording() {
        try {
            mCamera = Camera.open();
            // Camera.open returns null on devices without a back-facing camera; this is turned
            // into an exception to share the failure path.
            if (mCamera == null) {
                throw new IOException("no camera");
            }
            // Unlocking hands the camera to MediaRecorder; releaseRecorder locks it again before
            // release.
            mCamera.unlock();
            // Falls back to internal storage when the external files directory is unavailable.
            mVideoFile = new File(getExternalFilesDir("video") != null ? getExternalFilesDir("video") : getFilesDir(),
                    "VID_" + System.currentTimeMillis() + ".mp4");
            mRecorder = new MediaRecorder();
            mRecorder.setCamera(mCamera);
            // MediaRecorder needs its sources set before the output format and the encoders after
            // it; another order throws IllegalStateException.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mRecorder.setOutputFile(mVideoFile.getAbsolutePath());
            mRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
            mRecorder.prepare();
            mRecorder.start();
            mRecordButton.setText("完成");
        } catch (IOException | RuntimeException e) {
            // Any failure releases what was opened and leaves mRecorder null, so the next tap
            // tries again.
            releaseRecorder();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecording() {
        try {
            // stop throws RuntimeException when no valid data was recorded, e.g. stopping right
            // after starting; the partial file is then deleted.
            mRecorder.stop();
        } catch (RuntimeException e) {
            mVideoFile.delete();
        }
        releaseRecorder();
        // A deleted or never-written file ends here with a toast and the button reset for another
        // try.
        if (!mVideoFile.exists()) {
            Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
            mRecordButton.setText("录制");
            return;
        }
        VideoResult result = new VideoResult();
        result.videoPath = mVideoFile.getAbsolutePath();
        // Null when no thumbnail could be made or written.
        result.thumbnail = writeCover(mVideoFile);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_VIDEO_RESULT, result));
        finish();
    }

    private String writeCover(File video) {
        Bitmap cover = ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
        if (cover == null) {
            return null;
        }
        // The cover goes next to the video with the same name and a .jpg extension, e.g.
        // VID_123.mp4 gives VID_123.jpg.
        File file = new File(video.getParentFile(), video.getName().replace(".mp4", ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            cover.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mCamera != null) {
            // Locks before release to take the camera back from MediaRecorder.
            mCamera.lock();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends any recording by releasing it, without producing a result.
        releaseRecorder();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
