/*
 * Edits an existing feed. The FeedEntity from the launching intent seeds the form: type, title and
 * words, pictures or video, location, category, visibility and record time. Child screens started
 * for result change the selection, and the publish button validates the form and sends the edit.
 * Text feeds, and video feeds without a video, go straight to submitFeed; a video is first carried
 * cover-then-file through the upload/mTaskHandler message loop. Photo feeds are handed to
 * TaskService, and the screen closes when an UploadEvent reports success. The grid cells'
 * PhotoDataEntity tags hold the picture list, and mCurrentType decides which publish branch runs.
 */
package com.lanletix.tinyhour.ui.post;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanletix.common.log.XCLOG;
import com.lanletix.common.tool.DateTimeTool;
import com.lanletix.common.tool.DimensionTool;
import com.lanletix.lib_gallery.ui.PhotoGridActivity;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.api.JsonParse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.event.EditFeedEvent;
import com.lanletix.tinyhour.event.UploadEvent;
import com.lanletix.tinyhour.location.LocationUICallback;
import com.lanletix.tinyhour.model.CommonActionModel;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.CategoryEntity;
import com.lanletix.tinyhour.model.entity.FeedDataEntity;
import com.lanletix.tinyhour.model.entity.FeedEntity;
import com.lanletix.tinyhour.model.entity.GroupEntity;
import com.lanletix.tinyhour.model.entity.OpenStateEntity;
import com.lanletix.tinyhour.model.entity.PhotoDataEntity;
import com.lanletix.tinyhour.model.entity.PostLocationEntity;
import com.lanletix.tinyhour.model.entity.TokenEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.po.VideoResult;
import com.lanletix.tinyhour.service.TaskService;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.ui.common.VideoPlayerActivity;
import com.lanletix.tinyhour.ui.group.GroupListActivity;
import com.lanletix.tinyhour.ui.record.MediaRecorderActivity;
import com.lanletix.tinyhour.util.HttpUtils;
import com.lanletix.tinyhour.util.MediaUtils;
import com.lanletix.tinyhour.widget.BottomSheetDialog;
import com.lanletix.tinyhour.widget.CommonGridLayout;
import com.lanletix.tinyhour.widget.TheAlertDialog;
import com.lanletix.wheelpicker.picker.DateTimePicker;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationUICallback so a location result can fill the location row, though only the
 * first onLocationCallback result is kept.
 */
public class EditActivity extends BaseActivity
        implements LocationUICallback {

    /**
     * Prefix joined to the storage key that a successful upload returns, forming the stored media
     * URL that is sent to the server.
     */
    public static final String QN_HOST = "http://cdn.example/";

    /**
     * Request codes 1 to 6 tell onActivityResult which child screen a result came from, so they
     * must stay distinct.
     */
    public static final int REQUEST_CODE_PUBLIC_RANGE = 1;

    public static final int REQUEST_CODE_CATEGORY = 2;

    public static final int REQUEST_CODE_POSITION = 3;

    public static final int REQUEST_CODE_PHOTO = 4;

    public static final int REQUEST_CODE_VIDEO = 5;

    public static final int REQUEST_CODE_GROUP = 6;

    /**
     * Handler message kinds: MSG_WHAT advances the photo upload queue, and MSG_WHAT_VIDEO advances
     * the cover-then-video upload.
     */
    public static final int MSG_WHAT = 100;

    public static final int MSG_WHAT_VIDEO = 200;

    private static final int REQUEST_PERMISSIONS__LOCATION = 10;

    /**
     * Cap on photo cells. The grid holds at most this many cells plus its one trailing non-photo
     * child, so the add button hides at MAX_PHOTO_QUANTITY + 1 children.
     */
    private static final int MAX_PHOTO_QUANTITY = 9;

    /**
     * These fields are assigned by the generated binder, which is why they are package-private
     * rather than private.
     */
    @Bind(R.id.text_post_feed_date)
    TextView mFeedDateTextView;

    @Bind(R.id.text_post_feed_public_range)
    TextView mPublicRangeTextView;

    @Bind(R.id.text_post_feed_group_range)
    TextView mPublicGroupTextView;

    @Bind(R.id.grid_layout_create_story_photo)
    CommonGridLayout mCommonGridLayout;

    @Bind(R.id.image_post_feed_photo)
    ImageView mAddPhotoImageView;

    @Bind(R.id.text_post_feed_position)
    TextView mPositionTextView;

    @Bind(R.id.text_post_no_display_position)
    TextView mPostNoDisplayTextView;

    @Bind(R.id.text_post_feed_category)
    TextView mCategoryTextView;

    @Bind(R.id.edit_text_post_feed_title)
    EditText mTitleEditText;

    @Bind(R.id.edit_text_post_feed_words)
    EditText mWordsEditText;

    @Bind(R.id.fl_post_photo_container)
    FrameLayout mPhotoContainer;

    @Bind(R.id.fl_post_video_container)
    FrameLayout mVideoContainer;

    @Bind(R.id.image_post_feed_add_video)
    ImageView mAddVideoImageView;

    @Bind(R.id.image_button_delete_video)
    ImageButton mDeleteVideoButton;

    @Bind(R.id.image_post_feed_cover)
    ImageView mFeedVideoCoverImageView;

    @Bind(R.id.image_post_feed_video_play)
    ImageView mVideoPlayImageView;

    /**
     * Selects the publish branch: photo goes to TaskService, video goes through the upload loop,
     * and text goes straight to submitFeed. It is reset from the feed in onReceiveRequestIntent.
     * Picking photos or a video changes it, and deleting the video or the last photo sets it back
     * to text.
     */
    private int mCurrentType = TYPE_TEXT;

    public static final int TYPE_PHOTO = 6;

    public static final int TYPE_VIDEO = 7;

    public static final int TYPE_TEXT = 8;

    /**
     * Null means no location. Publish then sends an empty position and "0" coordinates.
     */
    private PostLocationEntity mPostLocationEntity;

    private CategoryEntity mCurrentCategoryEntity;

    /**
     * Friends chosen for PUBLIC_TO_MEMBER. Publish refuses that range while this is null or empty.
     */
    private ArrayList<UserEntity> mCurrentUserEntities;

    /**
     * Selected groups, held as the very list received. An empty selection clears this list in
     * place.
     */
    private ArrayList<GroupEntity> mCurrentGroupEntities;

    /**
     * Chosen open state, seeded from the feed in setupViewsByType. A value of 0 means none was
     * chosen and blocks publishing.
     */
    private int mPublicRangeType;

    /**
     * Current video. A path starting with http is an already stored video; any other path is local
     * and is uploaded before submitting.
     */
    private VideoResult mVideoResult;

    /**
     * Token from fetchToken. upload passes it to the storage upload, so uploads depend on
     * fetchToken having succeeded.
     */
    private String mUploadToken;

    /**
     * Params held across the asynchronous upload steps. The video publish path replaces this map,
     * and the handler adds media keys to it before submitting.
     */
    private Map<String, String> mCacheParams = new HashMap<>();

    /**
     * Queue of local photo paths, consumed from its head by MSG_WHAT one upload at a time.
     */
    private List<String> mWaitUploadPhotoPaths = new ArrayList<>();

    /**
     * Uploaded pictures in upload order. Each holds its stored URL plus the width and height
     * copied from its grid cell.
     */
    private List<PhotoDataEntity> mUploadSuccessPaths = new ArrayList<>();

    /**
     * An empty value means not yet uploaded. MSG_WHAT_VIDEO uploads whichever is still empty and
     * submits once both are set.
     */
    private String mUploadSuccessVideoPath, mUploadSuccessCoverPath;

    /**
     * True when no location is shown; the no-display text's click handler checks it.
     */
    private boolean m_bPostNoDisplay;

    /**
     * Time picked in the picker. It is sent only when non-empty and different from mOldRecordTime.
     */
    private String mRecordTime;

    /**
     * The feed's saved record time, or its create time when it has none. It is sent back when no
     * different time was picked.
     */
    private String mOldRecordTime;

    private FeedEntity mEditFeedEntity;

    /**
     * Latch so that only the first location callback fills the location.
     */
    private boolean isLocationSuccess;

    /**
     * Created with the no-argument Handler constructor during field initialisation, so it uses the
     * looper of the thread constructing the activity, and handleMessage runs there. Upload
     * completions post here to take the next step.
     */
    public Handler mTaskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT) {
                // An empty queue means every photo has been uploaded. The collected entities are
                // then serialised as JSON into data[pictures] and the edit is submitted.
                if (mWaitUploadPhotoPaths.isEmpty()) {
                    String picturesJson = JsonParse.gson.toJson(mUploadSuccessPaths);
                    mCacheParams.put("data[pictures]", picturesJson);
                    submitFeed(mCacheParams);
                } else {
                    // The head is removed before uploading, so each path is uploaded once. Its
                    // completion posts MSG_WHAT again to continue.
                    upload(mWaitUploadPhotoPaths.remove(0), null);
                }
            } else if (msg.what == MSG_WHAT_VIDEO) {
                // Example for a local video: on the first pass both are empty, so the thumbnail is
                // uploaded, and its completion sets the cover path and posts again. The second
                // pass uploads the video file, and the third finds both set and submits. A remote
                // video has both preset, so the first pass submits at once.
                if (!TextUtils.isEmpty(mUploadSuccessCoverPath)
                        && !TextUtils.isEmpty(mUploadSuccessVideoPath)) {
                    mCacheParams.put("data[video]", mUploadSuccessVideoPath);
                    mCacheParams.put("data[videoCover]", mUploadSuccessCoverPath);
                    submitFeed(mCacheParams);
                } else {
                    // The cover goes first. A failed upload posts nothing, so the chain stops
                    // there.
                    if (TextUtils.isEmpty(mUploadSuccessCoverPath)) {
                        upload(mVideoResult.thumbnail, "");
                    } else if (TextUtils.isEmpty(mUploadSuccessVideoPath)) {
                        upload(mVideoResult.videoPath, "");
                    }
                }
            }
        }
    };

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_send_feed;
    }

    @Override
    protected void onReceiveRequestIntent(Intent intent) {
        super.onReceiveRequestIntent(intent);
        // The intent must carry the FeedEntity being edited; every later step reads it.
        mEditFeedEntity = intent.getParcelableExtra(Extras.KEY_COMMON_VALUE);
        // Branch order matters: a feed that is neither text nor video is treated as a photo feed.
        if (mEditFeedEntity.isTextFeed()) {
            mCurrentType = TYPE_TEXT;
        } else if (mEditFeedEntity.isVideoFeed()) {
            mCurrentType = TYPE_VIDEO;
        } else {
            mCurrentType = TYPE_PHOTO;
        }

        // The visible friends and groups are fetched by a type string. It is "1" when the open
        // state is a member state and group ids are set, "2" for a member state alone, and "3" for
        // group ids alone. Otherwise nothing is fetched.
        if(mEditFeedEntity.getFeed() != null) {
            int nOpenState = mEditFeedEntity.getFeed().getOpenState();
            boolean bIsMember = CommonActionModel.getInstance().isMemberOpenState(nOpenState);
            String strGids = mEditFeedEntity.getFeed().getGids();
            boolean bHaveSetGroup = false;
            // A null or empty gids string counts as no groups.
            if(strGids != null && !strGids.isEmpty()) {
                bHaveSetGroup = true;
            }

            if(bIsMember && bHaveSetGroup) {
                getMemberAndGroupInfo("1");
            }
            else if(bIsMember) {
                getMemberAndGroupInfo("2");
            }
            else if(bHaveSetGroup) {
                // 调用接口得到内容
                getMemberAndGroupInfo("3");
            }
        }
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onUploadEvent and onEditEvent arrive
        // only between these two points.
        EventBus.getDefault().register(this);
        setNavigationCenter("写下你的故事");
        // Publishing checks in this order: a range is chosen, a category is chosen,
        // PUBLIC_TO_MEMBER has friends, PUBLIC_TO_GROUP has groups, and the words are present
        // unless media is attached. Each failed check shows a toast and returns without sending.
        setNavigationRight("发布", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (0 == mPublicRangeType) {
                    showToast("请选择公开范围");
                    return;
                }

                if (null == mCurrentCategoryEntity) {
                    showToast("请选择分类");
                    return;
                }

                // The category is stored in UserService before the remaining checks, so it is kept
                // even if a later check stops publishing.
                UserService.getInstance().setCategory(mCurrentCategoryEntity);

                boolean aSetMember = false;
                // PUBLIC_TO_MEMBER needs at least one friend; getFriendID below relies on this
                // list not being empty.
                if(CommonActionModel.PUBLIC_TO_MEMBER == mPublicRangeType && (mCurrentUserEntities == null || mCurrentUserEntities.isEmpty())) {
                    aSetMember = true;
                }
                if(aSetMember) {
                    showToast("请设置可见的好友或者把\"设置好友可见\"更改成其他公开范围");
                    return;
                }

                boolean bSetGroup = false;
                // PUBLIC_TO_GROUP needs at least one group.
                if(CommonActionModel.PUBLIC_TO_GROUP == mPublicRangeType && (mCurrentGroupEntities == null || mCurrentGroupEntities.isEmpty())) {
                    bSetGroup = true;
                }
                if(bSetGroup) {
                    showToast("请设置群组或者把\"仅群组可见\"更改成其他公开范围");
                    return;
                }

                // Edit
                FeedDataEntity feedData = mEditFeedEntity.getFeed();
                String title = mTitleEditText.getText().toString().trim();
                String words = mWordsEditText.getText().toString().trim();

                if (TextUtils.isEmpty(title)) {
                    title = "";
                }

                // Words may be empty only when media is attached. A text feed always needs them, a
                // photo feed needs them when the grid has no tagged cells, and a video feed needs
                // them when there is no video result.
                if (TextUtils.isEmpty(words)
                        && TYPE_TEXT == mCurrentType) {
                    showToast("故事介绍不能为空");
                    return;
                }
                if (TextUtils.isEmpty(words)
                        && TYPE_PHOTO == mCurrentType
                        && getPicturePathFromTarget().isEmpty()) {
                    showToast("故事介绍不能为空");
                    return;
                }
                if (TextUtils.isEmpty(words)
                        && TYPE_VIDEO == mCurrentType
                        && null == mVideoResult) {
                    showToast("故事介绍不能为空");
                    return;
                }

                if (TextUtils.isEmpty(words)) {
                    words = "";
                }

                Map<String, String> params = new HashMap<>();
                params.put("data[uid]", UserService.getInstance().getUIDString());
                params.put("data[title]", title);
                params.put("data[words]", words);
                params.put("data[id]", feedData.getIDString());

                // Example: if nothing was picked, or the same time was picked again,
                // mOldRecordTime is sent; a different picked time sends mRecordTime.
                if(!TextUtils.isEmpty(mRecordTime) && !mRecordTime.equals(mOldRecordTime)) {
                    params.put("data[recordTime]", mRecordTime);
                }
                else {
                    params.put("data[recordTime]", mOldRecordTime);
                }

                // createTime is always the current local time in this pattern.
                params.put("data[createTime]", DateTimeTool.getCurrentDate("yyyy-MM-dd HH:mm:ss"));

                // feedData mirrors the params so the photo branch can hand the updated feed to
                // TaskService; the other branches send only params.
                feedData.setUid(UserService.getInstance().getUIDInteger());
                feedData.setTitle(title);
                feedData.setWords(words);

                params.put("data[category]", mCurrentCategoryEntity.getIDString());
                params.put("data[openState]", String.valueOf(mPublicRangeType));
                feedData.setCategory(mCurrentCategoryEntity.getId());
                feedData.setOpenState(mPublicRangeType);

                // Friend ids are sent only for PUBLIC_TO_MEMBER.
                if (CommonActionModel.PUBLIC_TO_MEMBER == mPublicRangeType) {
                    params.put("data[fids]", getFriendID());
                }

                // 判断如果群组的参数
                if (mCurrentGroupEntities != null && mCurrentGroupEntities.size() > 0) {
                    // Unlike friend ids, gids are sent for any range type whenever groups are
                    // selected.
                    params.put("data[gids]", getGroupID());
                }

                // With no location, the position is sent empty and the coordinates as "0", both in
                // params and on the feed object.
                if (mPostLocationEntity != null) {
                    params.put("data[position]", mPostLocationEntity.getAddress());
                    params.put("data[latitude]", String.valueOf(mPostLocationEntity.getLatitude()));
                    params.put("data[longitude]", String.valueOf(mPostLocationEntity.getLongitude()));

                    feedData.setPosition(mPostLocationEntity.getAddress());
                    feedData.setLatitude(mPostLocationEntity.getLatitude());
                    feedData.setLongitude(mPostLocationEntity.getLongitude());
                } else {
                    params.put("data[position]", "");
                    params.put("data[latitude]", "0");
                    params.put("data[longitude]", "0");

                    feedData.setPosition("");
                    feedData.setLatitude(0);
                    feedData.setLongitude(0);
                }

                // 编辑用以下两个参数
                params.put("data[id]", mEditFeedEntity.getFeed().getIDString());
                params.put("data[uid]", UserService.getInstance().getUIDString());

                // data[pictures] starts as the feed's stored pictures. Only the photo branch sends
                // a new list, through TaskService.
                String picturesJson = JsonParse.gson.toJson(mEditFeedEntity.getFeed().getMetaPictures());
                params.put("data[pictures]", picturesJson);

                if (TYPE_PHOTO == mCurrentType) {
                    // Pictures come from the grid tags, so removed cells drop out and added ones
                    // are included. With no tagged cells, nothing is sent and no message is shown.
                    List<PhotoDataEntity> paths = getPicturePhotoData();
                    if (paths.isEmpty())
                        return;

                    feedData.setPictures(paths);
                    mEditFeedEntity.setFeed(feedData);
                    // A clock-based local id and the uploading flag mark the entity for
                    // TaskService. The progress shown next is dismissed by onUploadEvent.
                    mEditFeedEntity.setLocalID(System.currentTimeMillis());
                    mEditFeedEntity.setUploading(true);
                    sendTaskToBackgroundService(mEditFeedEntity, JsonParse.gson.toJson(params));
                } else if (TYPE_VIDEO == mCurrentType) {
                    // Without a video, the edit goes straight to submitFeed with the params built
                    // above.
                    if (mVideoResult == null || TextUtils.isEmpty(mVideoResult.videoPath)) {
                        submitFeed(params);
                    } else {
                        // An http path is already stored, so both upload results are preset and
                        // the handler submits without uploading.
                        if (mVideoResult.videoPath.startsWith("http")) {
                            mUploadSuccessCoverPath = mVideoResult.thumbnail;
                            mUploadSuccessVideoPath = mVideoResult.videoPath;
                        }
                        showProgress();
                        // The handler reads mCacheParams, so the map must be in place before the
                        // first message is sent.
                        mCacheParams = params;
                        mTaskHandler.sendMessage(mTaskHandler.obtainMessage(MSG_WHAT_VIDEO));
                    }
                } else {
                    submitFeed(params);
                }
            }
        });
        // The flag starts false and the category label is set. setupViewsByType then fills the
        // form and sets the flag through setupLocationData, and finally the upload token is
        // requested.
        m_bPostNoDisplay = false;
        setupCategoryData();
        setupViewsByType();
        fetchToken();
    }

    /**
     * Hands the photo feed to TaskService as a TASK_EDIT. When offline, nothing is started and
     * no message is shown.
     */
    private void sendTaskToBackgroundService(FeedEntity feedEntity, String submitJsonParams) {
        Log.d("TAG", submitJsonParams);
        if (HttpUtils.isNetworkConnected(this)) {
            showProgress("正在发布中......");
            Intent intent = new Intent(this, TaskService.class);
            intent.putExtra(TaskService.EXTRA_UPLOAD_TYPE, TaskService.TASK_EDIT);
            intent.putExtra(TaskService.EXTRA_UPLOAD_ENTITY, feedEntity);
            intent.putExtra(TaskService.EXTRA_SUBMIT_PARAMS, submitJsonParams);
            startService(intent);
        }
    }

    /**
     * Only ACTION_UPLOAD is handled here. It dismisses the progress shown for TaskService and closes
     * the screen on success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEvent(UploadEvent event) {
        if(null == event) {
            return;
        }
        if(UploadEvent.ACTION_UPLOAD != event.getAction()) {
            return;
        }

        dismissProgress();
        if(event.isSuccess()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void fetchToken() {
        // On failure the token keeps its previous value, and later uploads use that value.
        Api.getInstance().fetchToken(new Callback<TokenEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<TokenEntity> response) {
                if (isSuccess) {
                    mUploadToken = response.data.getData();
                    UserService.getInstance().setUploadToken(mUploadToken);
                }
            }
        });
    }

    /**
     * Posts the params to the edit endpoint and dismisses progress on either outcome. Success
     * shows a toast and closes the screen; failure shows the server message. When offline it sends
     * nothing and shows nothing.
     */
    private void submitFeed(Map<String, String> params) {
        if (HttpUtils.isNetworkConnected(this)) {
            showProgress("正在发布中......");

            String strURL = "https://api.example/index.php?m=api&c=feed&a=editfeed";
            Api.getInstance().commonSubmit(strURL, params, new Callback<BaseEntity>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                    dismissProgress();
                    if (isSuccess) {
                        showToast("编辑成功");
                        finish();
                    } else {
                        showToast(msg);
                    }
                }
            });
        }
    }

    /**
     * Joins the ids with commas, then drops the trailing one: ids 3 and 7 give "3,7," and then
     * "3,7".
     */
    private String getFriendID() {
        StringBuilder builder = new StringBuilder();
        for (UserEntity userEntity : mCurrentUserEntities) {
            builder.append(userEntity.getId());
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Same join for groups: a single group 12 gives "12". It is only called for a non-empty list,
     * because deleteCharAt(-1) on an empty builder throws.
     */
    private String getGroupID() {
        StringBuilder builder = new StringBuilder();
        for (GroupEntity groupEntity : mCurrentGroupEntities) {
            builder.append(groupEntity.getId());
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Copies the edited feed into the form: media by type, location, category, range, title, words
     * and record time. It then refreshes the category and location labels.
     */
    private void setupViewsByType() {
        //加载编辑数据

        if (TYPE_PHOTO == mCurrentType) {
            // The list is cast to ArrayList, so getFeedPicture must return one. These are remote
            // URLs whose tags come from the feed's meta pictures.
            List<String> feedPicture = mEditFeedEntity.getFeedPicture();
            doReceivePhotoData((ArrayList<String>) feedPicture);
        } else if (TYPE_VIDEO == mCurrentType) {
            // The stored cover and video URLs become the VideoResult. An empty video path leaves
            // the video area unchanged.
            VideoResult videoResult = new VideoResult();
            videoResult.thumbnail = mEditFeedEntity.getFeed().getVideoCover();
            videoResult.videoPath = mEditFeedEntity.getFeed().getVideo();
            doReceiveVideoData(videoResult);
        } else if (TYPE_TEXT == mCurrentType) {

        }

        // A location is restored only with a non-empty address and both coordinates non-zero. A
        // point with either coordinate exactly 0 is treated as no location.
        if (!TextUtils.isEmpty(mEditFeedEntity.getFeed().getPosition())
                && 0 != mEditFeedEntity.getFeed().getLatitude()
                && 0 != mEditFeedEntity.getFeed().getLongitude()) {
            mPostLocationEntity = new PostLocationEntity();
            mPostLocationEntity.setAddress(mEditFeedEntity.getFeed().getPosition());
            mPostLocationEntity.setLatitude(mEditFeedEntity.getFeed().getLatitude());
            mPostLocationEntity.setLongitude(mEditFeedEntity.getFeed().getLongitude());
        }

        mCurrentCategoryEntity = new CategoryEntity();
        mCurrentCategoryEntity.setId(mEditFeedEntity.getFeed().getCategory());
        mCurrentCategoryEntity.setName(mEditFeedEntity.getFeed().getCatname());
        // The feed's open state becomes the chosen range, so an existing feed passes the range
        // check unless its state is 0.
        mPublicRangeType = mEditFeedEntity.getFeed().getOpenState();

        mTitleEditText.setText(mEditFeedEntity.getFeed().getTitle());
        mWordsEditText.setText(mEditFeedEntity.getFeed().getWords());

        // Example: if the feed has no record time, its create time is shown and is later sent back
        // as the record time.
        mOldRecordTime = mEditFeedEntity.getFeed().getRecordTime();
        if(!TextUtils.isEmpty(mOldRecordTime)) {
            mFeedDateTextView.setText(mOldRecordTime);
        }
        else {
            mOldRecordTime = mEditFeedEntity.getFeed().getCreateTime();
            mFeedDateTextView.setText(mOldRecordTime);
        }

        int nOpenState = mEditFeedEntity.getFeed().getOpenState();
        // Member-type states get their label later, from getMemberAndGroupInfo through
        // setupOpenRangeForUser.
        if(!CommonActionModel.getInstance().isMemberOpenState(nOpenState)) {
            mPublicRangeTextView.setText(CommonActionModel.getInstance().changeTypeIntToString(nOpenState));
        }

        setupCategoryData();
        setupLocationData();
    }

    @Override
    @OnClick({
            R.id.rl_post_feed_public_range,
            R.id.rl_post_feed_category,
            R.id.image_post_feed_photo,
            R.id.text_post_no_display_position,
            R.id.image_post_feed_add_video,
            R.id.rl_post_feed_date,
            R.id.image_button_delete_video,
            R.id.rl_post_feed_position,
            R.id.rl_post_feed_group_range,
            R.id.image_post_feed_cover
    })
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.rl_post_feed_date:
                showDateTimePicker();
                break;
            case R.id.image_post_feed_photo:
                // The grid's last child is not a photo cell, so one is subtracted. With 4 cells
                // the picker allows 9 - 4 = 5 more; with none, the photo-or-video choice opens
                // instead.
                int childCount = mCommonGridLayout.getChildCount() - 1;
                if (childCount == 0) {
                    showChooseOptionsDialog();
                    return;
                }
                PhotoGridActivity.openActivity(this,
                        MAX_PHOTO_QUANTITY - childCount, false, true, REQUEST_CODE_PHOTO);
                break;
            case R.id.rl_post_feed_public_range:
                Bundle bundle = new Bundle();
                // The current range and its selection are passed so the range screen opens
                // preselected. The selection key carries either users or groups, depending on the
                // range.
                bundle.putInt(PostPublicRangeActivity.KEY_PUBLIC_TYPE, mPublicRangeType);
                if (CommonActionModel.PUBLIC_TO_MEMBER == mPublicRangeType) {
                    if (mCurrentUserEntities != null && mCurrentUserEntities.size() > 0) {
                        bundle.putSerializable(PostPublicRangeActivity.KEY_PUBLIC_SELECT_DATA, mCurrentUserEntities);
                    }
                } else if (CommonActionModel.PUBLIC_TO_GROUP == mPublicRangeType) {
                    if (mCurrentGroupEntities != null && mCurrentGroupEntities.size() > 0) {
                        bundle.putSerializable(PostPublicRangeActivity.KEY_PUBLIC_SELECT_DATA, mCurrentGroupEntities);
                    }
                }
                PostPublicRangeActivity.openActivity(this, PostPublicRangeActivity.class, REQUEST_CODE_PUBLIC_RANGE, bundle);
                break;
            case R.id.rl_post_feed_category:
                CategoryActivity.openActivity(this, CategoryActivity.class, REQUEST_CODE_CATEGORY, null);
                break;
            case R.id.rl_post_feed_position:
                SelectedPositionActivity.openActivity(this, SelectedPositionActivity.class, REQUEST_CODE_POSITION, null);
                break;
            case R.id.text_post_no_display_position:
                // If a location is shown, the tap clears it. If none is shown, the tap only
                // refreshes the labels, which show the no-location text again.
                if (!m_bPostNoDisplay) {
                    mPostLocationEntity = null;
                }
                setupLocationData();
                break;
            case R.id.image_post_feed_add_video:
                showChooseOptionsDialog();
                break;
            case R.id.rl_post_feed_group_range:
                // Existing groups go under a literal key and a true flag under KEY_COMMON_VALUE;
                // the result returns as REQUEST_CODE_GROUP.
                Bundle bundleGroup = new Bundle();
                if (mCurrentGroupEntities != null && mCurrentGroupEntities.size() > 0) {
                    bundleGroup.putSerializable("key_selected_groups", mCurrentGroupEntities);
                }
                bundleGroup.putBoolean(Extras.KEY_COMMON_VALUE, true);
                GroupListActivity.openActivity(this, GroupListActivity.class, REQUEST_CODE_GROUP, bundleGroup);
                break;
            case R.id.image_post_feed_cover:
                // Needs a current video, and plays it from its cover and path, whether local or
                // remote.
                if (mVideoResult != null) {
                    Bundle options = new Bundle();
                    options.putString(Extras.KEY_VIDEO_COVER, mVideoResult.thumbnail);
                    options.putString(Extras.KEY_VIDEO_PATH, mVideoResult.videoPath);
                    VideoPlayerActivity.openActivity(this, VideoPlayerActivity.class, options);
                }
                break;
            case R.id.image_button_delete_video:
                // The video is deleted only from the positive button; the negative button's
                // handler does nothing.
                new TheAlertDialog.Builder(this)
                        .setTitle("确定删除吗")
                        .setNegative("取消", new TheAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(TheAlertDialog dialog, View btn) {

                            }
                        })
                        .setPositive("删除", new TheAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(TheAlertDialog dialog, View btn) {
                                deleteVideo();
                            }
                        })
                        .builder()
                        .show();
                break;
        }
    }

    /**
     * Hides the cover, play and delete views and shows the add button. The type becomes text, so
     * publishing takes the plain submit branch with no video keys, while mVideoResult itself is
     * kept.
     */
    private void deleteVideo() {
        mDeleteVideoButton.setVisibility(View.GONE);
        mFeedVideoCoverImageView.setVisibility(View.GONE);
        mVideoPlayImageView.setVisibility(View.GONE);
        mAddVideoImageView.setVisibility(View.VISIBLE);
        mCurrentType = TYPE_TEXT;
    }

    private void showChooseOptionsDialog() {
        // The dialog layout's first three children are used by position. The first opens the
        // recorder, the second opens the photo picker with the full cap of 9, and the third only
        // dismisses.
        new BottomSheetDialog(this, R.layout.dialog_photo_sheet) {
            @Override
            public void initView(final Dialog dialog, View root) {
                TextView checkItem = (TextView) ((ViewGroup) root).getChildAt(0);
                checkItem.setText("视频");
                checkItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        EditActivity.this.startActivityForResult(new Intent(EditActivity.this, MediaRecorderActivity.class), REQUEST_CODE_VIDEO);
                    }
                });
                TextView selectedItem = (TextView) ((ViewGroup) root).getChildAt(1);
                selectedItem.setText("图片");
                selectedItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        PhotoGridActivity.openActivity(EditActivity.this, 9, REQUEST_CODE_PHOTO);
                    }
                });
                ((ViewGroup) root).getChildAt(2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }.show();
    }

    private void showDateTimePicker() {
        // The picker runs from the first day of startYear through today, covers hours 0 to 23, and
        // starts at the current date and time.
        int startYear = 1980;
        int startDay = 1;
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH) + 1;
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendar.get(Calendar.MINUTE);

        DateTimePicker picker = new DateTimePicker(this, 0, 3);
        picker.setDateRangeStart(startYear, 1, startDay);
        picker.setDateRangeEnd(nowYear, nowMonth, nowDay);
        picker.setTimeRangeStart(0, 0);
        picker.setTimeRangeEnd(23, 59);
        picker.setSelectedItem(nowYear, nowMonth, nowDay, nowHour, nowMinute);

        picker.setCancelTextColor(getResources().getColor(R.color.colorPrimary));
        picker.setSubmitTextColor(getResources().getColor(R.color.colorPrimary));
        picker.setTextColor(getResources().getColor(R.color.colorInputHint),
                getResources().getColor(R.color.colorInputValue));
        picker.setDividerColor(getResources().getColor(R.color.colorPrimary));
        picker.setAnimationStyle(R.style.PickerAnim);

        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                // The label shows only year, month and day. mRecordTime adds the hour, the minute
                // and the current clock second, since the listener passes no seconds.
                mFeedDateTextView.setText(year + "年" + month + "月" + day + "日");
                int nowSecond = Calendar.getInstance().get(Calendar.SECOND);
                // The second is formatted with %d, so second 7 appears as 7, not 07.
                mRecordTime = String.format("%s-%s-%s %s:%s:%d", year, month, day, hour, minute, nowSecond);
            }
        });
        picker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves everything unchanged.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_CODE_PUBLIC_RANGE:
                // Defaults to PUBLIC_TO_ALL when the result carries no open state.
                mPublicRangeType = data.getIntExtra(Extras.KEY_COMMON_INTEGER, CommonActionModel.PUBLIC_TO_ALL);

                // The member range takes its friends from the result. Every other range shows its
                // name and empties the friend list in place, leaving selected groups as they were.
                switch (mPublicRangeType) {
                    case CommonActionModel.PUBLIC_TO_MEMBER:
                        ArrayList<UserEntity> userEntities = data.getParcelableArrayListExtra(Extras.KEY_COMMON_RESULT);
                        setupOpenRangeForUser(userEntities);
                        break;
                    default:
                        mPublicRangeTextView.setTextColor(getResources().getColor(R.color.colorInputValue));
                        mPublicRangeTextView.setText(CommonActionModel.getInstance().changeTypeIntToString(mPublicRangeType));
                        if(mCurrentUserEntities != null) {
                            mCurrentUserEntities.clear();
                        }
                        break;
                }

                break;
            case REQUEST_CODE_CATEGORY:
                // The result replaces the category. A null result leaves the label untouched but
                // makes publishing stop at the category check.
                mCurrentCategoryEntity = data.getParcelableExtra(Extras.KEY_COMMON_RESULT);
                setupCategoryData();
                break;
            case REQUEST_CODE_POSITION:
                // A null result clears the location, and setupLocationData then shows the
                // no-location text.
                mPostLocationEntity = data.getParcelableExtra(Extras.KEY_COMMON_RESULT);
                setupLocationData();
                break;
            case REQUEST_CODE_PHOTO:
                // New photos are appended after the existing cells, and the type switches to
                // photo, dropping any video.
                doReceivePhotoData(data.getStringArrayListExtra(PhotoGridActivity.KEY_PHOTO_URL));
                break;
            case REQUEST_CODE_VIDEO:
                VideoResult videoResult = data.getParcelableExtra(MediaRecorderActivity.EXTRA_VIDEO_RESULT);
                // doReceiveVideoData ignores a result that has no video path.
                doReceiveVideoData(videoResult);
                break;

            case REQUEST_CODE_GROUP:
                ArrayList<GroupEntity> groupEntities = data.getParcelableArrayListExtra(Extras.KEY_COMMON_RESULT);
                setGroupInfo(groupEntities);
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS__LOCATION) {
            if (permissions.length == 1 && permissions[0] == Manifest.permission.ACCESS_FINE_LOCATION
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }

    /**
     * An empty or null selection blanks the label and clears the current list in place. A
     * non-empty one shows the group names and is kept by reference.
     */
    private void setGroupInfo(ArrayList<GroupEntity> groupEntities) {
        if (groupEntities == null || groupEntities.size() == 0) {
            mPublicGroupTextView.setText("");
            if(mCurrentGroupEntities != null) {
                mCurrentGroupEntities.clear();
            }
        } else {
            mPublicGroupTextView.setTextColor(getResources().getColor(R.color.colorAccent));
            mPublicGroupTextView.setText(CommonActionModel.getInstance().splitGroupToString(groupEntities));
            mCurrentGroupEntities = groupEntities;
        }
    }

    /**
     * A non-empty list shows the friend names and becomes the current selection. An empty or null
     * one only resets the label text, leaving any earlier friends stored.
     */
    private void setupOpenRangeForUser(ArrayList<UserEntity> userEntities) {

        if (userEntities == null || userEntities.size() == 0) {
            mPublicRangeTextView.setText("设置好友可见");
        } else {
            mPublicRangeTextView.setTextColor(getResources().getColor(R.color.colorAccent));
            mPublicRangeTextView.setText(CommonActionModel.getInstance().splitMemberToString(userEntities));
            mCurrentUserEntities = userEntities;
        }
    }

    /**
     * Only a result with a non-empty path is applied. It swaps the photo area for the video area
     * and makes the type video.
     */
    private void doReceiveVideoData(VideoResult videoResult) {
        if (videoResult != null && !TextUtils.isEmpty(videoResult.videoPath)) {
            mVideoContainer.setVisibility(View.VISIBLE);
            mPhotoContainer.setVisibility(View.GONE);
            mAddVideoImageView.setVisibility(View.GONE);
            mDeleteVideoButton.setVisibility(View.VISIBLE);
            mFeedVideoCoverImageView.setVisibility(View.VISIBLE);
            mVideoPlayImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(this, videoResult.thumbnail, mFeedVideoCoverImageView);

            mVideoResult = videoResult;
            mCurrentType = TYPE_VIDEO;
        }
    }

    /**
     * Appends one cell per path: a FrameLayout holding a center-cropped image and a top-right
     * delete button, inserted just before the grid's trailing child. Each cell and its delete
     * button share a PhotoDataEntity tag, which the collectors, lookups and deletes read.
     * Afterwards the photo area is shown, the video is dropped and the type becomes photo. A null
     * or empty list changes nothing.
     */
    private void doReceivePhotoData(ArrayList<String> selectedPhotos) {
        if (selectedPhotos == null || selectedPhotos.size() == 0)
            return;
        // 8dp padding gives the delete button 8dp on the left and bottom and 4dp on the top and
        // right, for example 24px and 12px at 3x density.
        int padding = DimensionTool.dp2px(this, 8);
        for (int i = 0; i < selectedPhotos.size(); i++) {
            FrameLayout target = new FrameLayout(this);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            target.addView(imageView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            ImageButton deleteImageButton = new ImageButton(this);
            deleteImageButton.setImageResource(R.drawable.picture_delete);
            deleteImageButton.setBackground(null);
            deleteImageButton.setPadding(padding, padding / 2, padding / 2, padding);
            FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            deleteParams.gravity = Gravity.TOP | Gravity.RIGHT;
            target.addView(deleteImageButton, deleteParams);
            mCommonGridLayout.addView(target, mCommonGridLayout.getChildCount() - 1);

            PhotoDataEntity pictureData = null;

            // A remote URL reuses the feed's stored entity whose path is a prefix of the URL, and
            // the first match wins. No match leaves the tag null, so getPicturePathFromTarget and
            // getPicturePhotoData skip that cell.
            if (selectedPhotos.get(i).startsWith("http")) {
                List<PhotoDataEntity> list = mEditFeedEntity.getFeed().getMetaPictures();
                for (PhotoDataEntity photo : list) {
                    if (selectedPhotos.get(i).startsWith(photo.getPath())) {
                        pictureData = photo;
                        break;
                    }
                }
            } else {
                // A local file gets a new entity carrying its measured width and height, which
                // upload later copies.
                Size size = MediaUtils.getImageSize(selectedPhotos.get(i));

                XCLOG.d("imageSize  width:" + size.getWidth() + " height:" + size.getHeight());
                pictureData = PhotoDataEntity.createFactory(selectedPhotos.get(i), size.getWidth(), size.getHeight());
            }

            target.setTag(pictureData);
            deleteImageButton.setTag(pictureData);

            deleteImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removal goes by tag equality, and the add button reappears because the grid
                    // now has room.
                    deleteTargetForTag(view.getTag());
                    mAddPhotoImageView.setVisibility(View.VISIBLE);
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FrameLayout parent = (FrameLayout) view.getParent();
                    // The grid index matches the index in the path list only while every cell has
                    // a tag, since untagged cells are left out of the list.
                    int position = mCommonGridLayout.indexOfChild(parent);
                    Bundle options = new Bundle();
                    options.putInt(Extras.KEY_COMMON_INTEGER, position);
                    options.putStringArrayList(Extras.KEY_COMMON_VALUE, (ArrayList<String>) getPicturePathFromTarget());
                    PreviewPhotoActivity.openActivity(EditActivity.this, PreviewPhotoActivity.class, options);
                }
            });

            if(selectedPhotos.get(i).startsWith("http")) {
                // Remote images load at the cell size for the feed's photo layout. When no size
                // applies, it is null and this cell gets no load call.
                int[] cellSize = getEditPhotoCellSize();
                if(cellSize != null) {
                    ImageLoader.getInstance().loadImage(this, selectedPhotos.get(i), R.drawable.place_holder_sp, imageView, cellSize[0], cellSize[1]);
                }
            }
            else {
                ImageLoader.getInstance().loadImage(this, selectedPhotos.get(i), R.drawable.place_holder_sp, imageView);
            }

        }
        // Example: 9 cells plus the trailing child make 10 children, which hides the add button.
        mAddPhotoImageView.setVisibility(mCommonGridLayout.getChildCount() >= MAX_PHOTO_QUANTITY + 1 ? View.GONE : View.VISIBLE);
        mVideoContainer.setVisibility(View.GONE);
        mPhotoContainer.setVisibility(View.VISIBLE);

        mVideoResult = null;
        mCurrentType = TYPE_PHOTO;
    }

    /**
     * Cache for getEditPhotoCellSize. Only a non-null result is reused; a null one is recomputed
     * on each call.
     */
    int[] cellSize = null;
    private int[] getEditPhotoCellSize() {
        if(cellSize != null) {
            return cellSize;
        }

        if(mEditFeedEntity.isOnePhotoFeed()) {
            // At 1080px width and 3x density, 44dp is 132px, giving (1080 - 132) / 3 = 316px
            // square.
            int imageWidth = (DimensionTool.getScreenWidth(this) - DimensionTool.dp2px(this, 44)) / 3;
            cellSize = new int[]{
                    imageWidth,
                    imageWidth
            };

        }
        else if(mEditFeedEntity.isTwoPhotoFeed()) {
            // On the same screen, 28dp is 84px, giving 996px wide and 996 / 1.5 = 664px high.
            int imageWidth = DimensionTool.getScreenWidth(this) - DimensionTool.dp2px(this, 28);
            int imageHeight = (int) (imageWidth / 1.5f);
            cellSize = new int[] {
                    imageWidth,
                    imageHeight
            };
        }
        else if(mEditFeedEntity.isThreePhotoFeed()) {
            // On the same screen, 36dp is 108px, giving (1080 - 108) / 2 = 486px square.
            int imageWidth = (DimensionTool.getScreenWidth(this) - DimensionTool.dp2px(this, 36)) / 2;
            int imageHeight = imageWidth;
            cellSize = new int[] {
                    imageWidth,
                    imageHeight
            };
        }
        else {
            cellSize = null;
        }

        return cellSize;
    }

    /**
     * Removes the first grid child whose tag equals the object, so the object's equals decides the
     * match. When only the trailing child remains, the type falls back to text.
     */
    private void deleteTargetForTag(Object object) {
        for (int i = 0; i < mCommonGridLayout.getChildCount(); i++) {
            if (object.equals(mCommonGridLayout.getChildAt(i).getTag())) {
                mCommonGridLayout.removeViewAt(i);
                break;
            }
        }
        if (mCommonGridLayout.getChildCount() == 1) {
            mCurrentType = TYPE_TEXT;
        }
    }

    /**
     * Path-based counterpart: it removes the first cell whose entity path equals strPata exactly,
     * with the same fallback to text.
     */
    private void deletePicture(String strPata) {
        for (int i = 0; i < mCommonGridLayout.getChildCount(); i++) {
            Object objTemp = mCommonGridLayout.getChildAt(i).getTag();
            if(objTemp != null && objTemp instanceof PhotoDataEntity) {
                PhotoDataEntity photoData = (PhotoDataEntity) objTemp;

                if(photoData.getPath() != null && strPata.equals(photoData.getPath()))
                {
                    mCommonGridLayout.removeViewAt(i);
                    break;
                }
            }
        }
        if (mCommonGridLayout.getChildCount() == 1) {
            mCurrentType = TYPE_TEXT;
        }
    }

    /**
     * Collects paths from FrameLayouts that carry a tag, in grid order. Other children and
     * untagged cells are skipped.
     */
    private List<String> getPicturePathFromTarget() {
        int childCount = mCommonGridLayout.getChildCount();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View view = mCommonGridLayout.getChildAt(i);
            if (view instanceof FrameLayout && view.getTag() != null) {
                paths.add(((PhotoDataEntity) view.getTag()).getPath());
                Log.d("TAG", view.getTag().toString());
            }
        }
        return paths;
    }

    /**
     * Returns the tagged cells' entities in grid order; the photo branch sends this as the new
     * pictures list.
     */
    private List<PhotoDataEntity> getPicturePhotoData() {
        int childCount = mCommonGridLayout.getChildCount();
        List<PhotoDataEntity> paths = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View view = mCommonGridLayout.getChildAt(i);
            if (view instanceof FrameLayout && view.getTag() != null) {
                paths.add((PhotoDataEntity) view.getTag());
            }
        }
        return paths;
    }

    /**
     * Uploads one file with the fetched token and no chosen key. In video mode, a success is
     * matched to the cover or the video by comparing the file with the current VideoResult paths,
     * and MSG_WHAT_VIDEO is posted. Otherwise an entity is built from the returned key and the
     * cell's size, and MSG_WHAT is posted. A failure dismisses progress and shows a toast without
     * posting, which ends the chain.
     */
    private void upload(final String file, String _token) {
        // 该参数为可选项
        String uploadFileName = null;
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(file, uploadFileName, mUploadToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if (info.isOK()) {
                            Log.i("qiniu", "Upload Success");
                            try {
                                if (TYPE_VIDEO == mCurrentType) {
                                    // A video cleared in the meantime ends the chain here without
                                    // submitting.
                                    if (mVideoResult == null) {
                                        return;
                                    }
                                    if (file.equals(mVideoResult.videoPath)) {
                                        // The stored URL is QN_HOST followed by the returned key.
                                        mUploadSuccessVideoPath = QN_HOST
                                                + res.getString("key");
                                    } else if (file.equals(mVideoResult.thumbnail)) {
                                        mUploadSuccessCoverPath = QN_HOST
                                                + res.getString("key");
                                    }
                                    mTaskHandler.sendMessage(mTaskHandler.obtainMessage(MSG_WHAT_VIDEO));
                                } else {
                                    String hashKey = res.getString("key");
                                    // Width and height come from the grid cell whose entity path
                                    // equals the uploaded file, so that cell must still be in the
                                    // grid.
                                    PhotoDataEntity factory = findPhotoTag(file);
                                    PhotoDataEntity entity = PhotoDataEntity.createFactory(QN_HOST + hashKey, factory.getWidth(), factory.getHeight());
                                    mUploadSuccessPaths.add(entity);
                                    mTaskHandler.sendMessage(mTaskHandler.obtainMessage(MSG_WHAT));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            dismissProgress();
                            showToast("文件上传失败");
                            Log.i("qiniu", "Upload Fail");
                        }

                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                    }
                }, null);
    }

    /**
     * Returns the entity of the first tagged cell whose path equals the given path exactly, or
     * null if there is none.
     */
    public PhotoDataEntity findPhotoTag(String path) {
        List<View> list = new ArrayList<>();

        int childCount = mCommonGridLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mCommonGridLayout.getChildAt(i);
            if (view instanceof FrameLayout && view.getTag() != null) {
                if (path.equals(((PhotoDataEntity) view.getTag()).getPath()))
                    return (PhotoDataEntity) view.getTag();
            }
        }

        return null;
    }

    private void setupLocationData() {
        // Posted to the UI thread so it can be called from callbacks on other threads; on the UI
        // thread itself, runOnUiThread runs it at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPostLocationEntity == null) {
                    mPositionTextView.setText("");
                    mPostNoDisplayTextView.setText("点击选择地址");
                    m_bPostNoDisplay = true;
                } else {
                    mPositionTextView.setText(mPostLocationEntity.getAddress());
                    mPostNoDisplayTextView.setText("不显示");
                    m_bPostNoDisplay = false;
                }
            }
        });
    }

    /**
     * A null category leaves the label as it is. It is called both before and inside
     * setupViewsByType, and the second call is the one that shows the feed's category.
     */
    private void setupCategoryData() {
        if (null != mCurrentCategoryEntity) {
            mCategoryTextView.setText(mCurrentCategoryEntity.getName());
        }
    }

    @Override
    public void onLocationCallback(Map<LocationResult, String> result) {
        // Only the first callback is used. Later ones are ignored, even after the location has
        // been cleared or chosen by hand.
        if (!isLocationSuccess) {
            PostLocationEntity data = new PostLocationEntity();
            // The address is the city and the address text joined by a dot. A missing or malformed
            // coordinate makes parseDouble throw.
            data.setAddress(result.get(LocationResult.locationCity) + "." + result.get(LocationResult.addressStr));
            data.setLatitude(Double.parseDouble(result.get(LocationResult.Latitude)));
            data.setLongitude(Double.parseDouble(result.get(LocationResult.Longitude)));
            mPostLocationEntity = data;
            isLocationSuccess = true;
            setupLocationData();
        }
    }

    @Override
    public void onTimeLocationCallback(Map<LocationResult, String> result) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditEvent(EditFeedEvent event) {
        // PHOTO_DELETE_ACTION with a String path removes the matching photo cell. Matching goes through
        // PhotoDataEntity.equals against the stored tags.
        if (EditFeedEvent.PHOTO_DELETE_ACTION == event.action && event.obj != null && event.obj instanceof String) {
            String strPath = (String) event.obj;
            deleteTargetForTag(PhotoDataEntity.createFactory(strPath));
        }
    }

    /**
     * Loads the friend list for PUBLIC_TO_MEMBER, or the group list for PUBLIC_TO_GROUP, through
     * fetchFeedpub.
     */
    private void getOpenStateInfo() {
        showProgress("获取信息中......");
        String strID = String.valueOf(mEditFeedEntity.getFeed().getId());
        Api.getInstance().fetchFeedpub(strID, new Callback<OpenStateEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<OpenStateEntity> response) {
                dismissProgress();
                if (isSuccess) {
                    OpenStateEntity openStateEntity = response.data;
                    if (openStateEntity != null) {
                        // Reads the feed's saved open state, not the range chosen on this screen.
                        int nOpenState = mEditFeedEntity.getFeed().getOpenState();
                        if(CommonActionModel.PUBLIC_TO_MEMBER == nOpenState) {
                            setupOpenRangeForUser(openStateEntity.getUser());
                        }
                        else if(CommonActionModel.PUBLIC_TO_GROUP == nOpenState) {
                            setGroupInfo(openStateEntity.getGroup());
                        }
                    }
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Unlike getOpenStateInfo, users and groups are applied independently of the open state. Empty
     * lists leave any current selection as it is, and progress is dismissed on both outcomes.
     */
    private void getMemberAndGroupInfo(String strType) {
        showProgress("获取信息中......");
        String strID = String.valueOf(mEditFeedEntity.getFeed().getId());
        Api.getInstance().getFeedSet(strID, strType, new Callback<OpenStateEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<OpenStateEntity> response) {
                dismissProgress();
                if (isSuccess) {
                    OpenStateEntity openStateEntity = response.data;
                    if (openStateEntity != null) {
                        ArrayList<UserEntity> userEntities = openStateEntity.getUser();
                        if(userEntities != null && userEntities.size() > 0) {
                            setupOpenRangeForUser(userEntities);
                        }

                        ArrayList<GroupEntity> groupEntities = openStateEntity.getGroup();
                        if (groupEntities != null && groupEntities.size() > 0) {
                            setGroupInfo(groupEntities);
                        }
                    }
                } else {
                    showToast(msg);
                }
            }
        });
    }
}
