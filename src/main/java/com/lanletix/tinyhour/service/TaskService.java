/*
 * Runs feed uploads one task at a time on a Handler bound to the thread that builds the service.
 * Each valid start command turns a feed, a task type and a JSON string of form fields into a
 * TaskEntity and appends it to a queue. MSG_WHAT_START makes the head of the queue the current
 * task, then MSG_WHAT_PHOTO or MSG_WHAT_VIDEO uploads one file per message through the Qiniu
 * UploadManager, and each upload callback stores the resulting URL and posts the same message
 * again until the task reports completion and is submitted. The server reply posts an UploadEvent,
 * clears mCurrentTaskEntity and sends MSG_WHAT_TASK, which starts the next task or stops the
 * service when the queue is empty.
 */
package com.lanletix.tinyhour.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanletix.common.log.XCLOG;
import com.lanletix.common.tool.DateTimeTool;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.api.JsonParse;
import com.lanletix.tinyhour.event.UploadEvent;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.FeedEntity;
import com.lanletix.tinyhour.model.entity.PhotoDataEntity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queues feed tasks, uploads their photos or video and cover one after another,
 * then submits the feed to the server as a new post or an edit.
 */
public class TaskService extends Service {
    /**
     * onStartCommand queues a task only when the intent carries all three of these extras.
     */
    public static final String EXTRA_UPLOAD_ENTITY = "extra_upload_entity";
    public static final String EXTRA_UPLOAD_TYPE = "extra_upload_type";
    public static final String EXTRA_SUBMIT_PARAMS = "extra_submit_params";
    /**
     * Prefix joined to the key returned by each upload to form the URL stored in the task and sent
     * to the server.
     */
    public static final String QN_HOST = "http://files.example/";
    /**
     * Only TASK_EDIT is tested anywhere; every other type value, including the default 0, is
     * submitted as a new post with a fresh createTime.
     */
    public static final int TASK_POST = 1;
    public static final int TASK_EDIT = 2;
    /**
     * Tells the upload callback where to store the result; FILE_TYPE_PHOTO is the fallback branch
     * there, so any other value is handled as a photo.
     */
    public static final int FILE_TYPE_PHOTO = 3;
    public static final int FILE_TYPE_VIDEO = 4;
    public static final int FILE_TYPE_COVER = 5;
    /**
     * Message codes for mTaskHandler: the two media steps, the idle check, and the start of the
     * next queued task.
     */
    public static final int MSG_WHAT_PHOTO = 100;
    public static final int MSG_WHAT_VIDEO = 200;
    public static final int MSG_WHAT_TASK = 300;
    public static final int MSG_WHAT_START = 400;
    /**
     * FIFO queue of tasks not yet started; new ones are appended and the head is taken with
     * remove(0).
     */
    private List<TaskEntity> mTaskEntities = new ArrayList<>();
    /**
     * The one task in flight; null means idle, and every terminal path sets it back to null before
     * sending MSG_WHAT_TASK.
     */
    private TaskEntity mCurrentTaskEntity;
    private Handler mTaskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT_PHOTO) {
                XCLOG.d("MSG_WHAT_PHOTO");
                // With no current task, a delayed idle check runs, which either starts a queued
                // task or stops the service.
                if (mCurrentTaskEntity == null) {
                    sendEmptyMessageDelayed(MSG_WHAT_TASK, 500);
                } else {
                    if (mCurrentTaskEntity.uploadComplete()) {
                        submitToServer(mCurrentTaskEntity);
                    } else {
                        // The photo is removed from the wait list before its upload starts, so the
                        // next MSG_WHAT_PHOTO takes the following one. With three local photos
                        // there are three uploads; the third addUploadedPhotoData empties the list
                        // and marks the task complete, so the next message submits.
                        List<PhotoDataEntity> waitUploadData = mCurrentTaskEntity.getWaitUploadData();
                        PhotoDataEntity photo = waitUploadData.remove(0);
                        upload(photo.getPath(), UserService.getInstance().getUploadToken(), FILE_TYPE_PHOTO);
                    }
                }
            } else if (msg.what == MSG_WHAT_VIDEO) {
                XCLOG.d("MSG_WHAT_VIDEO");
                if (mCurrentTaskEntity == null) {
                    sendEmptyMessageDelayed(MSG_WHAT_TASK, 500);
                } else {
                    if (mCurrentTaskEntity.uploadComplete()) {
                        submitToServer(mCurrentTaskEntity);
                    } else {
                        // The video is uploaded first and the cover second; each success posts
                        // MSG_WHAT_VIDEO again, and after both URLs are set uploadComplete is true
                        // and the feed is submitted.
                        String uploadSuccessVideoPath = mCurrentTaskEntity.getUploadSuccessVideoPath();
                        String uploadSuccessCoverPath = mCurrentTaskEntity.getUploadSuccessCoverPath();
                        if (TextUtils.isEmpty(uploadSuccessVideoPath)) {
                            String video = mCurrentTaskEntity.getCurrentTaskFeedEntity().getFeed().getVideo();
                            upload(video, UserService.getInstance().getUploadToken(), FILE_TYPE_VIDEO);
                        } else if (TextUtils.isEmpty(uploadSuccessCoverPath)) {
                            String videoCover = mCurrentTaskEntity.getCurrentTaskFeedEntity().getFeed().getVideoCover();
                            upload(videoCover, UserService.getInstance().getUploadToken(), FILE_TYPE_COVER);
                        }
                    }
                }
            } else if (msg.what == MSG_WHAT_TASK) {
                XCLOG.d("MSG_WHAT_TASK");
                // Stops the service only when idle with nothing queued; while a task is in flight
                // this message does nothing.
                if (mCurrentTaskEntity == null && mTaskEntities.isEmpty()) {
                    stopSelf();
                } else if (mCurrentTaskEntity == null && !mTaskEntities.isEmpty()) {
                    sendEmptyMessage(MSG_WHAT_START);
                }
            } else if (msg.what == MSG_WHAT_START) {
                XCLOG.d("MSG_WHAT_START");
                // With an empty queue, a delayed MSG_WHAT_TASK leads to stopSelf on the next check
                // unless a new task arrives first. While a task is in flight the queue waits; its
                // end sends MSG_WHAT_TASK, which starts the next one.
                if (mCurrentTaskEntity == null && mTaskEntities.size() == 0) {
                    sendEmptyMessageDelayed(MSG_WHAT_TASK, 500);
                } else if (mCurrentTaskEntity == null) {
                    // Takes the oldest queued task; a task not flagged as video goes down the
                    // photo path.
                    mCurrentTaskEntity = mTaskEntities.remove(0);
                    if (mCurrentTaskEntity.isVideo()) {
                        sendEmptyMessage(MSG_WHAT_VIDEO);
                    } else {
                        sendEmptyMessage(MSG_WHAT_PHOTO);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending delayed messages so no queued step runs after the service is destroyed.
        if (mTaskHandler != null) {
            mTaskHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(EXTRA_UPLOAD_ENTITY) && intent.getExtras().containsKey(EXTRA_UPLOAD_TYPE) && intent.getExtras().containsKey(EXTRA_SUBMIT_PARAMS)) {
            parserIntentData(intent);
        }
        // Returns the default Service start mode unchanged.
        return super.onStartCommand(intent, flags, startId);
    }

    private void parserIntentData(Intent intent) {
        // The type defaults to 0 when read without a value, which the rest of the code treats as a
        // new post.
        int type = intent.getIntExtra(EXTRA_UPLOAD_TYPE, 0);
        FeedEntity feedEntity = intent.getParcelableExtra(EXTRA_UPLOAD_ENTITY);
        String submitParams = intent.getStringExtra(EXTRA_SUBMIT_PARAMS);

        // The constructor sorts the feed's photos into already-uploaded and waiting lists,
        // depending on the type.
        TaskEntity taskEntity = new TaskEntity(feedEntity, type);
        taskEntity.setSubmitJsonParams(submitParams);
        mTaskEntities.add(taskEntity);
        // Sent even while another task is in flight; the new task then waits in the queue.
        mTaskHandler.sendEmptyMessage(MSG_WHAT_START);
    }

    /**
     * Uploads one local file and, on completion, advances the current task's state machine
     * according to type.
     */
    private void upload(String file, String token, final int type) {
        String data = file;
        // With a null key the stored name is chosen on the storage side and read back from the
        // response's "key" field.
        String key = null;
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(data, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // A successful response that carries a "key" posts the next step. A failed upload
                // ends the task as a failed one, so the queue moves on.
                if (info.isOK()) {
                    try {
                        if (FILE_TYPE_VIDEO == type) {
                            // A returned key "abc" is stored as QN_HOST followed by "abc".
                            mCurrentTaskEntity.setUploadVideoPath(QN_HOST + res.getString("key"));
                            mTaskHandler.sendMessage(mTaskHandler.obtainMessage(MSG_WHAT_VIDEO));
                        } else if (FILE_TYPE_COVER == type) {
                            mCurrentTaskEntity.setUploadVideoCoverPath(QN_HOST + res.getString("key"));
                            mTaskHandler.sendMessage(mTaskHandler.obtainMessage(MSG_WHAT_VIDEO));
                        } else {
                            String hashKey = res.getString("key");
                            // The local file path is matched back to the feed's picture so the
                            // uploaded entry keeps that picture's width and height; a path with no
                            // match is not recorded.
                            PhotoDataEntity photoData = mCurrentTaskEntity.findPhotoDataByFilePath(file);
                            if (photoData != null) {
                                PhotoDataEntity photo = PhotoDataEntity.createFactory(QN_HOST + hashKey, photoData.getWidth(), photoData.getHeight());
                                mCurrentTaskEntity.addUploadedPhotoData(photo);
                            }
                            mTaskHandler.sendMessage(mTaskHandler.obtainMessage(MSG_WHAT_PHOTO));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The failed event carries no feed; clearing the current task lets the idle
                    // check move to the next queued task.
                    EventBus.getDefault().post(new UploadEvent(null, UploadEvent.ACTION_UPLOAD, false));
                    mCurrentTaskEntity = null;
                    mTaskHandler.sendEmptyMessage(MSG_WHAT_TASK);
                }
            }
        }, null);
    }

    private void submitToServer(TaskEntity taskEntity) {
        // Starts from the form fields stored with the task, then adds the uploaded media URLs.
        Map<String, String> params = taskEntity.parserParams();
        if (taskEntity.isPhoto()) {
            List<PhotoDataEntity> uploadSuccessData = taskEntity.getUploadSuccessData();
            // For an edit, the JSON array holds the pictures that were already remote as well as
            // the newly uploaded ones.
            String json = JsonParse.gson.toJson(uploadSuccessData);
            params.put("data[pictures]", json);
        } else {
            String uploadSuccessVideoPath = taskEntity.getUploadSuccessVideoPath();
            String uploadSuccessCoverPath = taskEntity.getUploadSuccessCoverPath();
            params.put("data[video]", uploadSuccessVideoPath);
            params.put("data[videoCover]", uploadSuccessCoverPath);
        }
        // Both calls clear the current task when they end, which lets MSG_WHAT_TASK start the
        // next one. On failure a failed UploadEvent is posted.
        if (taskEntity.getType() == TASK_EDIT) {
            Api.getInstance().commonSubmit("https://api.example/index.php?m=api&c=feed&a=editfeed", params, new Callback<BaseEntity>() {

                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                    if (isSuccess) {
                        Toast.makeText(getApplicationContext(), "编辑成功", Toast.LENGTH_SHORT).show();
                        // The server's feed JSON becomes a FeedEntity, and the queued feed's local
                        // id is copied onto it before the success event is posted.
                        FeedEntity feedEntity = JsonParse.gson.fromJson(response.data.getJsonData(), FeedEntity.class);
                        feedEntity.setLocalID(mCurrentTaskEntity.getCurrentTaskFeedEntity().getLocalID());
                        EventBus.getDefault().post(new UploadEvent(feedEntity, UploadEvent.ACTION_UPLOAD, true));
                        mCurrentTaskEntity = null;
                        mTaskHandler.sendEmptyMessage(MSG_WHAT_TASK);
                    } else {
                        EventBus.getDefault().post(new UploadEvent(null, UploadEvent.ACTION_UPLOAD, false));
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        mCurrentTaskEntity = null;
                        mTaskHandler.sendEmptyMessage(MSG_WHAT_TASK);
                    }
                }
            });
        } else {
            // Replaces any createTime taken from the stored params with the current time in this
            // pattern.
            String createTime = DateTimeTool.getCurrentDate("yyyy-MM-dd HH:mm:ss");
            params.put("data[createTime]", createTime);
            Api.getInstance().commonSubmit("https://api.example/index.php?m=api&c=feed&a=postfeed", params, new Callback<BaseEntity>() {

                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                    if (isSuccess) {
                        Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
                        FeedEntity feedEntity = JsonParse.gson.fromJson(response.data.getJsonData(), FeedEntity.class);
                        feedEntity.setLocalID(mCurrentTaskEntity.getCurrentTaskFeedEntity().getLocalID());
                        EventBus.getDefault().post(new UploadEvent(feedEntity, UploadEvent.ACTION_UPLOAD, true));
                        mCurrentTaskEntity = null;
                        mTaskHandler.sendEmptyMessage(MSG_WHAT_TASK);
                    } else {
                        EventBus.getDefault().post(new UploadEvent(null, UploadEvent.ACTION_UPLOAD, false));
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        mCurrentTaskEntity = null;
                        mTaskHandler.sendEmptyMessage(MSG_WHAT_TASK);
                    }
                }
            });
        }
    }

    /**
     * Upload state for one queued feed: which photos still need uploading, which URLs are ready,
     * and whether the task may be submitted.
     */
    private static class TaskEntity {
        private FeedEntity mCurrentTaskFeedEntity;
        /**
         * Entries ready for submission; their paths are remote URLs.
         */
        private List<PhotoDataEntity> mUploadSuccessData = new ArrayList<>();
        /**
         * Local photos still to upload; MSG_WHAT_PHOTO removes from this list directly.
         */
        private List<PhotoDataEntity> mWaitUploadData = new ArrayList<>();
        private String mUploadSuccessVideoPath;
        private String mUploadSuccessCoverPath;
        /**
         * Set only to true, by checkIsComplete; it is never reset.
         */
        private boolean isUploadComplete;
        private boolean isPhotoMediaType, isVideoMediaType;
        /**
         * Raw JSON of form fields, read only by parserParams.
         */
        private String submitJsonParams;
        private int type;

        public TaskEntity(FeedEntity currentTaskFeedEntity, int type) {
            mCurrentTaskFeedEntity = currentTaskFeedEntity;
            this.type = type;
            // When editing, photos whose path starts with "http" are already remote and counted as
            // uploaded. Two remote pictures and one local picture give one upload.
            if (type == TASK_EDIT) {
                if (currentTaskFeedEntity.isOnePhotoFeed() || currentTaskFeedEntity.isTwoPhotoFeed() || currentTaskFeedEntity.isThreePhotoFeed()) {
                    List<PhotoDataEntity> metaPictures = currentTaskFeedEntity.getFeed().getMetaPictures();
                    for (PhotoDataEntity photo : metaPictures) {
                        if (photo.getPath().startsWith("http")) {
                            mUploadSuccessData.add(photo);
                        } else {
                            mWaitUploadData.add(photo);
                        }
                        XCLOG.d("imageUrl:" + photo.getPath() + "\nh:" + photo.getHeight() + "\nw:" + photo.getWidth());
                    }
                    isPhotoMediaType = true;
                } else if (currentTaskFeedEntity.isVideoFeed()) {
                    isVideoMediaType = true;
                }
                // Run here so a task that needs no uploads, such as an edit whose photos are all
                // remote, is complete before its first step and is submitted by the first
                // MSG_WHAT_PHOTO.
                checkIsComplete();
            } else {
                // A new post uploads every picture, whatever its path.
                if (currentTaskFeedEntity.isOnePhotoFeed() || currentTaskFeedEntity.isTwoPhotoFeed() || currentTaskFeedEntity.isThreePhotoFeed()) {
                    List<PhotoDataEntity> metaPictures = currentTaskFeedEntity.getFeed().getMetaPictures();
                    for (PhotoDataEntity photo : metaPictures) {
                        mWaitUploadData.add(photo);
                    }
                    isPhotoMediaType = true;
                } else if (currentTaskFeedEntity.isVideoFeed()) {
                    isVideoMediaType = true;
                }
                checkIsComplete();
            }
        }

        public String getSubmitJsonParams() {
            return submitJsonParams;
        }

        public void setSubmitJsonParams(String submitJsonParams) {
            this.submitJsonParams = submitJsonParams;
        }

        /**
         * Copies fields from the stored JSON into a form map. The first eight keys are always
         * present, empty when missing, because optString returns "" for absent keys; the last five
         * are added only when non-empty. If the JSON does not parse, the exception is printed and
         * an empty map is returned.
         */
        public Map<String, String> parserParams() {
            Map<String, String> params = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(submitJsonParams);
                params.put("data[uid]", jsonObject.optString("data[uid]"));
                params.put("data[words]", jsonObject.optString("data[words]"));
                params.put("data[category]", jsonObject.optString("data[category]"));
                params.put("data[openState]", jsonObject.optString("data[openState]"));
                params.put("data[createTime]", jsonObject.optString("data[createTime]"));
                params.put("data[position]", jsonObject.optString("data[position]"));
                params.put("data[latitude]", jsonObject.optString("data[latitude]"));
                params.put("data[longitude]", jsonObject.optString("data[longitude]"));
                String title = jsonObject.optString("data[title]");
                if (!TextUtils.isEmpty(title)) {
                    params.put("data[title]", title);
                }
                String id = jsonObject.optString("data[id]");
                if (!TextUtils.isEmpty(id)) {
                    params.put("data[id]", id);
                }
                String fid = jsonObject.optString("data[fids]");
                if (!TextUtils.isEmpty(fid)) {
                    params.put("data[fids]", fid);
                }
                String gid = jsonObject.optString("data[gids]");
                if (!TextUtils.isEmpty(gid)) {
                    params.put("data[gids]", gid);
                }
                String recordTime = jsonObject.optString("data[recordTime]");
                if (!TextUtils.isEmpty(recordTime)) {
                    params.put("data[recordTime]", recordTime);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return params;
        }

        /**
         * Returns the first picture whose path equals the given one, or null when none matches.
         */
        public PhotoDataEntity findPhotoDataByFilePath(String path) {
            List<PhotoDataEntity> metaPictures = mCurrentTaskFeedEntity.getFeed().getMetaPictures();
            PhotoDataEntity photoDataEntity = null;
            for (PhotoDataEntity entity : metaPictures) {
                if (path.equals(entity.getPath())) {
                    photoDataEntity = entity;
                    break;
                }
            }
            return photoDataEntity;
        }

        public boolean uploadComplete() {
            return isUploadComplete;
        }

        public void addUploadedPhotoData(PhotoDataEntity photoData) {
            mUploadSuccessData.add(photoData);
            checkIsComplete();
        }

        public void setUploadVideoPath(String path) {
            mUploadSuccessVideoPath = path;
            checkIsComplete();
        }

        public void setUploadVideoCoverPath(String path) {
            mUploadSuccessCoverPath = path;
            checkIsComplete();
        }

        /**
         * A video task is complete once both the video and cover URLs are non-empty. Any other
         * task is complete once nothing is waiting and at least one photo is ready, so two
         * pictures with one uploaded and one waiting are still incomplete.
         */
        private void checkIsComplete() {
            if (isVideoMediaType) {
                if (!TextUtils.isEmpty(mUploadSuccessCoverPath) && !TextUtils.isEmpty(mUploadSuccessVideoPath)) {
                    isUploadComplete = true;
                }
            } else {
                if (mWaitUploadData.isEmpty() && mUploadSuccessData.size() > 0) {
                    isUploadComplete = true;
                }
            }
            XCLOG.d("isVideoMediaType:" + isVideoMediaType + "\nisPhotoMediaType:" + isPhotoMediaType + "\nmUploadSuccessCoverPath:" + mUploadSuccessCoverPath + "\nmUploadSuccessVideoPath:" + mUploadSuccessVideoPath);
        }

        /**
         * Returns the live list, not a copy; callers that remove from it change this task's state.
         */
        public List<PhotoDataEntity> getWaitUploadData() {
            return mWaitUploadData;
        }

        public boolean isPhoto() {
            return isPhotoMediaType;
        }

        public boolean isVideo() {
            return isVideoMediaType;
        }

        public FeedEntity getCurrentTaskFeedEntity() {
            return mCurrentTaskFeedEntity;
        }

        public void setCurrentTaskFeedEntity(FeedEntity currentTaskFeedEntity) {
            mCurrentTaskFeedEntity = currentTaskFeedEntity;
        }

        public List<PhotoDataEntity> getUploadSuccessData() {
            return mUploadSuccessData;
        }

        public void setUploadSuccessData(List<PhotoDataEntity> uploadSuccessData) {
            mUploadSuccessData = uploadSuccessData;
        }

        public String getUploadSuccessVideoPath() {
            return mUploadSuccessVideoPath;
        }

        public String getUploadSuccessCoverPath() {
            return mUploadSuccessCoverPath;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
