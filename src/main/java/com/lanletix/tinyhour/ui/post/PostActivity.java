/*
 * Screen for composing and publishing a feed post: a title, body text and either a grid of up to
 * nine photos or one recorded video, plus a visibility range, category, optional friends or
 * groups, a record time and a location. The type passed to openActivity decides the first content
 * shown, and later picking photos, recording or deleting switches mCurrentType between TYPE_PHOTO,
 * TYPE_VIDEO and TYPE_TEXT. The publish button validates the choices and builds data[...] form
 * fields. It hands photo and video posts to TaskService and submits text posts through Api.
 * onUploadEvent waits for the resulting ACTION_UPLOAD event to dismiss progress and finish. A
 * Qiniu upload chain driven by mTaskHandler can also upload files one by one and then submit their
 * URLs.
 */
package com.lanletix.tinyhour.ui.post;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.lanletix.tinyhour.location.LocationModel;
import com.lanletix.tinyhour.location.LocationUICallback;
import com.lanletix.tinyhour.model.CommonActionModel;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.CategoryEntity;
import com.lanletix.tinyhour.model.entity.FeedDataEntity;
import com.lanletix.tinyhour.model.entity.FeedEntity;
import com.lanletix.tinyhour.model.entity.GroupEntity;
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
import com.lanletix.tinyhour.util.Constant;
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
 * onLocationCallback and onTimeLocationCallback come from LocationUICallback. Only the first of
 * them acts, filling the location shown on the form.
 */
public class PostActivity extends BaseActivity implements LocationUICallback {
    //=====此处是调用流程=======内部调用===========
    public static final int REQUEST_CODE_PUBLIC_RANGE = 1;//1公开范围
    public static final int REQUEST_CODE_CATEGORY = 2;//2分类
    public static final int REQUEST_CODE_POSITION = 3;//3位置
    public static final int REQUEST_CODE_PHOTO = 4; //4图片
    public static final int REQUEST_CODE_VIDEO = 5; //5视频
    public static final int REQUEST_CODE_GROUP = 6; //6群组

    /**
     * Decides what publishing sends: TYPE_PHOTO sends grid photos, TYPE_VIDEO sends mVideoResult,
     * and anything else submits text directly. Receiving photos or a video sets it; deleting the
     * video or the last photo resets it to TYPE_TEXT.
     */
    private int mCurrentType = TYPE_TEXT; //当前的类别
    //=====此处是调用流程=======内部调用=========== end
    public static final int TYPE_PHOTO = 6; //导入图片页面
    public static final int TYPE_VIDEO = 7; //导入视频页面
    public static final int TYPE_TEXT = 8; //纯文本输入
    //是否第一次定位成功
    private boolean isLocationSuccess;
    /**
     * The grid holds at most this many photo cells plus one trailing non-photo child. The add
     * button therefore hides once the child count reaches 10.
     */
    private static final int MAX_PHOTO_QUANTITY = 9; //最大图片张数

    @Bind(R.id.text_post_feed_date)
    TextView mFeedDateTextView;

    @Bind(R.id.text_post_feed_public_range)
    TextView mPublicRangeTextView;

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

    @Bind(R.id.text_post_feed_group_range)
    TextView mGroupTextView;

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

    //公开范围类型
    private int mPublicRangeType;
    //分类类型
    private int mCategoryType;
    //群组实体
    private GroupEntity mCurrentGroupEntity;
    //分类实体
    private CategoryEntity mCurrentCategoryEntity;
    //当前选择的成员ID
    private ArrayList<UserEntity> mCurrentUserEntities;
    //当前选择的群组ID
    private ArrayList<GroupEntity> mCurrentGroupEntities;
    //当前选择的记录时间
    private String mRecordTime;

    /**
     * Created lazily by doLocation on the first resume, started on each later resume while the
     * permission is granted, and stopped in onPause.
     */
    private LocationModel mLocationModel;
    //当前位置信息
    private PostLocationEntity mPostLocationEntity;
    //第一次进入不显示位置
    private boolean m_bPostNoDisplay;
    //记录各种参数值
    private Map<String, String> mCacheParams = new HashMap<>();

    //等待图片上传到七牛云服务器
    private List<String> mWaitUploadPhotoPaths = new ArrayList<>();

    //成功图片集合路径集合
    private List<PhotoDataEntity> mUploadSuccessPaths = new ArrayList<>();
    //上传上来的视频路径
    private VideoResult mVideoResult;

    /**
     * Full URLs of the uploaded video and cover, set by upload's completion handler. The video
     * message submits only once both are non-empty.
     */
    private String mUploadSuccessVideoPath;
    private String mUploadSuccessCoverPath;
    /**
     * Set asynchronously by fetchToken when that request succeeds. Every call to upload reads it
     * at the moment the upload starts.
     */
    private String mUploadToken;

    /**
     * Prefix joined with the key returned by an upload to form the stored URL of that file.
     */
    public static final String QN_HOST = "http://media.example/";
    /**
     * Request code for the location permission prompt. onRequestPermissionsResult reacts only to
     * this code.
     */
    private static final int REQUEST_PERMISSIONS__LOCATION = 10;

    /**
     * 执行顺序是先上传图片或视频,成功后返回图片的地址
     * 存入到缓存参数中
     * 根据缓存参数上传信息
     * 消息类型,100图片,200视频
     */
    public static final int MSG_WHAT = 100;
    /**
     * MSG_WHAT steps the photo uploads and MSG_WHAT_VIDEO steps the video and cover pair. Each
     * successful upload sends one of them to move the chain forward.
     */
    public static final int MSG_WHAT_VIDEO= 200;

    /**
     * Built without a Looper argument, so messages run on the looper of the thread that creates
     * the activity. This keeps upload steps in order with the other UI work.
     */
    public Handler mTaskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Photo step: each message either uploads the next waiting path, removing it from the
            // head of the list, or, once the list is empty, stores the collected results as JSON
            // in data[pictures] and submits. Example: with two waiting paths, three messages give
            // two uploads and then one submit.
            if (msg.what == MSG_WHAT) {
                if (mWaitUploadPhotoPaths.isEmpty()) {
                    String picturesJson = JsonParse.gson.toJson(mUploadSuccessPaths);
                    mCacheParams.put("data[pictures]", picturesJson);
                    submitFeed(mCacheParams);
                } else {
                    upload(mWaitUploadPhotoPaths.remove(0), null);
                }
            } else if (msg.what==MSG_WHAT_VIDEO){
              if(!TextUtils.isEmpty(mUploadSuccessCoverPath)&&!TextUtils.isEmpty(mUploadSuccessVideoPath)){
                  mCacheParams.put("data[video]",mUploadSuccessVideoPath);
                  mCacheParams.put("data[videoCover]",mUploadSuccessCoverPath);
                  submitFeed(mCacheParams);
              }else if(TextUtils.isEmpty(mUploadSuccessCoverPath)){
                  upload(mVideoResult.thumbnail, "");
              }else if(TextUtils.isEmpty(mUploadSuccessVideoPath)){
                  upload(mVideoResult.videoPath, "");
              }
            }
        }
    };

    /**
     * 调用的入口
     *
     * @param activity     发起请求的activity
     * @param type         6代表图片,7代表视频,8代表纯文本切换
     * @param categoryType 1代表个人 2代表群组
     */
    public static void openActivity(Activity activity, @IntRange(from = TYPE_PHOTO, to = TYPE_TEXT) int type, @IntRange(from = Constant.CATEGORY_TYPE_PERSONAL, to = Constant.CATEGORY_TYPE_GROUP) int categoryType) {
        // type must be TYPE_PHOTO, TYPE_VIDEO or TYPE_TEXT. CATEGORY_TYPE_GROUP also makes
        // onReceiveRequestIntent read a group entity from the intent.
        Intent intent = new Intent(activity, PostActivity.class);
        intent.putExtra(Extras.KEY_COMMON_INTEGER, type);
        intent.putExtra(Extras.KEY_CATEGORY_TYPE, categoryType);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_send_feed;
    }

    @Override
    protected void onReceiveRequestIntent(Intent intent) {
        super.onReceiveRequestIntent(intent);

        // A missing type falls back to plain text. A missing category type falls back to the
        // personal case.
        mCurrentType = intent.getIntExtra(Extras.KEY_COMMON_INTEGER, TYPE_TEXT);
        mCategoryType = intent.getIntExtra(Extras.KEY_CATEGORY_TYPE, Constant.CATEGORY_TYPE_PERSONAL);
        // Only the group category carries a preset group. Otherwise mCurrentGroupEntity stays
        // null, and setupViewsByType keeps the all-friends default.
        if (mCategoryType == Constant.CATEGORY_TYPE_GROUP) {
            mCurrentGroupEntity = intent.getParcelableExtra(Extras.KEY_COMMON_GROUP);
        }
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy. It is what lets onEditEvent
        // and onUploadEvent receive events on the main thread.
        EventBus.getDefault().register(this);
        setNavigationCenter("写下你的故事");
        // Publish handler. The checks run in this order: range, category, friend list, group list,
        // content. The first failing check shows a toast and returns before any parameter is
        // built.
        setNavigationRight("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 means no range chosen yet. setupViewsByType sets PUBLIC_TO_ALL, or
                // PUBLIC_TO_GROUP when a group is preset.
                if (mPublicRangeType == 0) {
                    showToast("请选择公开范围");
                    return;
                }
                if (mCurrentCategoryEntity == null) {
                    showToast("请选择分类");
                    return;
                }
                // The chosen category is saved before the remaining checks. onCreateViewAfter
                // reloads it from UserService, so the next opening of this screen starts with it
                // even if this publish is rejected.
                UserService.getInstance().setCategory(mCurrentCategoryEntity);
                //检验数据
                //1)校验公开范围
                boolean judgeUserData = false;
                //判断是否选择好友
                if (mPublicRangeType == CommonActionModel.PUBLIC_TO_MEMBER && (mCurrentUserEntities == null || mCurrentUserEntities.isEmpty())) {
                    // PUBLIC_TO_MEMBER means visible to chosen friends only, so at least one friend is
                    // required. This also keeps getFriendID from running on an empty list.
                    judgeUserData = true;
                }
                if (judgeUserData) {
                    showToast("请设置可见的好友或者把\"设置好友可见\"更改成其他公开范围");
                    return;
                }
                //判断是否选择了群组
                boolean judgeGroupData = false;
                // PUBLIC_TO_GROUP means group only, so at least one group is required.
                if (mPublicRangeType == CommonActionModel.PUBLIC_TO_GROUP && (mCurrentGroupEntities == null || mCurrentGroupEntities.isEmpty())) {
                    judgeGroupData = true;
                }
                if (judgeGroupData) {
                    showToast("请设置群组或者把\"仅群组可见\"更改成其他公开范围");
                    return;
                }
                // The title is optional and always sent, as an empty string when blank. The body
                // is required only in text mode; photo mode needs a body or at least one grid
                // photo, and video mode needs a body or a recorded video.
                String strTitle = mTitleEditText.getText().toString().trim();
                String strWords = mWordsEditText.getText().toString().trim();
                if (TextUtils.isEmpty(strTitle)) {
                    strTitle = "";
                }
                if (TextUtils.isEmpty(strWords) && TYPE_TEXT == mCurrentType) {
                    showToast("故事介绍不能为空");
                    return;
                } else if (TextUtils.isEmpty(strWords) && TYPE_PHOTO == mCurrentType && getPicturePathFromTarget().isEmpty()) {
                    showToast("没有内容，不能发布");
                    return;
                } else if (TextUtils.isEmpty(strWords) && TYPE_VIDEO == mCurrentType&&mVideoResult==null) {
                    showToast("没有内容，不能发布");
                    return;
                }
                // params holds the server form fields. feedDataEntity carries the same values in
                // entity form for TaskService.
                Map<String, String> params = new HashMap<String, String>();
                FeedDataEntity feedDataEntity = new FeedDataEntity();
                //设置id
                feedDataEntity.setUid(UserService.getInstance().getUIDInteger());
                feedDataEntity.setTitle(strTitle);
                params.put("data[uid]", UserService.getInstance().getUIDString());
                //标题
                params.put("data[title]", strTitle);
                //正文
                if (!TextUtils.isEmpty(strWords)) {
                    params.put("data[words]", strWords);
                    feedDataEntity.setWords(strWords);
                }
                //类型
                params.put("data[category]", mCurrentCategoryEntity.getIDString());
                //公开范围
                params.put("data[openState]", String.valueOf(mPublicRangeType));

                //分类和公开范围
                feedDataEntity.setCategory(mCurrentCategoryEntity.getId());
                feedDataEntity.setOpenState(mPublicRangeType);

                if (mPublicRangeType == CommonActionModel.PUBLIC_TO_MEMBER) {
                    //指定好友可看
                    params.put("data[fids]", getFriendID());
                }
                // Group ids are sent whenever groups are selected, whatever the range; getGroupID
                // joins them with commas.
                if (mCurrentGroupEntities != null && mCurrentGroupEntities.size() > 0) {
                    //指定群组可看 多个id逗号,隔开
                    params.put("data[gids]", getGroupID());
                }
                //记录时间
                if (mRecordTime != null && !mRecordTime.isEmpty()) {
                    params.put("data[recordTime]", mRecordTime);
                }
                //先为空
                params.put("data[position]", "");
                params.put("data[latitude]", "0");
                params.put("data[longitude]", "0");
                feedDataEntity.setPosition("");
                feedDataEntity.setLatitude(0.0);
                feedDataEntity.setLongitude(0.0);
                //位置信息
                if (mPostLocationEntity != null) {
                    params.put("data[position]", mPostLocationEntity.getAddress());
                    params.put("data[latitude]", String.valueOf(mPostLocationEntity.getLatitude()));
                    params.put("data[longitude]", String.valueOf(mPostLocationEntity.getLongitude()));
                    feedDataEntity.setPosition(mPostLocationEntity.getAddress());
                    feedDataEntity.setLatitude(mPostLocationEntity.getLatitude());
                    feedDataEntity.setLongitude(mPostLocationEntity.getLongitude());
                }
                // Photo posts are handed over only when the grid holds at least one photo. The
                // whole parameter map is serialised to JSON for the service.
                if (TYPE_PHOTO == mCurrentType) {
                    List<PhotoDataEntity> picturePaths = getPicturePhotoData();
                    if (!picturePaths.isEmpty()) {
                        feedDataEntity.setPictures(picturePaths);
                        String strParams = JsonParse.gson.toJson(params);
                        FeedEntity feedEntity = new FeedEntity();
                        // The current time in milliseconds serves as a local id for the pending
                        // feed entity.
                        feedEntity.setLocalID(System.currentTimeMillis());
                        feedEntity.setUploading(true);
                        feedEntity.setUser(UserService.getInstance().getUser());
                        feedEntity.setFeed(feedDataEntity);
                        sendTaskToBackgroundService(feedEntity, strParams);

                    }


                } else if (TYPE_VIDEO == mCurrentType) {
                    // At this point the entity holds the local video and thumbnail paths, not
                    // uploaded URLs.
                    if (mVideoResult != null &&!TextUtils.isEmpty(mVideoResult.videoPath)) {
                        //先存本地视频地址
                        feedDataEntity.setVideo(mVideoResult.videoPath);
                        feedDataEntity.setVideoCover(mVideoResult.thumbnail);
                        String strParams = JsonParse.gson.toJson(params);

                        FeedEntity feedEntity = new FeedEntity();

                        feedEntity.setFeed(feedDataEntity);

                        feedEntity.setLocalID(System.currentTimeMillis());
                        feedEntity.setUploading(true);
                        feedEntity.setUser(UserService.getInstance().getUser());

                        feedEntity.setFeed(feedDataEntity);
                        sendTaskToBackgroundService(feedEntity, strParams);
                    }
                } else {
                    // Text posts skip the service and go straight to submitFeed with the same map.
                    submitFeed(params);
                }
            }
        });
        //直接加载分类
        m_bPostNoDisplay = false;
        // Restores the category saved by the last publish attempt. When none was saved,
        // setupCategoryData leaves the label as it is.
        mCurrentCategoryEntity = UserService.getInstance().getCategory();
        setupCategoryData();
        //初始化参数信息
        setupViewsByType();

        // Requests the upload token used by upload. The call returns at once and the token arrives
        // later in the callback.
        fetchToken();
    }

    /**
     * 发送后台服务
     *
     * @param feedEntity
     * @param strParams
     */
    private void sendTaskToBackgroundService(FeedEntity feedEntity, String strParams) {
        // Without a network nothing is started and no message is shown. When connected, the
        // progress dialog stays up until onUploadEvent dismisses it.
        if (HttpUtils.isNetworkConnected(this)) {
            showProgress("正在发布中......");
            final Intent intent = new Intent(PostActivity.this, TaskService.class);
            // TASK_POST ends with the ACTION_UPLOAD event that onUploadEvent waits for.
            intent.putExtra(TaskService.EXTRA_UPLOAD_TYPE, TaskService.TASK_POST);
            intent.putExtra(TaskService.EXTRA_UPLOAD_ENTITY, feedEntity);
            intent.putExtra(TaskService.EXTRA_SUBMIT_PARAMS, strParams);
            // 启动服务
            startService(intent);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 预览页删除图片后同步删除
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditEvent(EditFeedEvent event) {
        // PHOTO_DELETE_ACTION carries the path of a photo removed in the preview screen. The
        // matching grid cell is removed here too.
        if (EditFeedEvent.PHOTO_DELETE_ACTION == event.action) {
            if (event.obj != null && event.obj instanceof String) {
               // A new entity is built from the path and compared by equals against each cell's
               // tag. The match therefore depends on PhotoDataEntity's equals.
               PhotoDataEntity photoDataEntity = PhotoDataEntity.createFactory(event.obj.toString());
                deleteTargetForTag(photoDataEntity);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEvent(UploadEvent event) {
        if (event == null) {
            return;
        }
        if (UploadEvent.ACTION_UPLOAD == event.getAction()) {
            // Any ACTION_UPLOAD result ends the progress dialog. Only a successful one closes the
            // screen; after a failure the user can retry.
            dismissProgress();
            if (event.isSuccess()) {
                finish();
            }


        }
    }

    /**
     * On success the token is kept both in mUploadToken and in UserService. On failure both keep
     * their earlier values.
     */
    private void fetchToken() {
        Api.getInstance().fetchToken(new Callback<TokenEntity>() {


			@Override
			public void onComplete(boolean success, String msg, DataResponse<TokenEntity> dataResponse) {
				if (success) {
					String strToken = dataResponse.data.getData();
                    mUploadToken = strToken;
                    UserService.getInstance().setUploadToken(strToken);
				}
			}
		});
    }

    /**
     * 提交发布数据
     *
     * @param params 传递的参数
     */
    private void submitFeed(Map<String, String> params) {
        // The network check comes before showProgress, so an offline attempt shows only a toast.
        if (!HttpUtils.isNetworkConnected(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        showProgress();
        // createTime is added at submit time, after any uploads, formatted as yyyy-MM-dd HH:mm:ss.
        params.put("data[createTime]", getCreateTime());
        String url = "https://feeds.example/index.php?m=api&c=feed&a=postfeed";
        //开始提交主体数据
        Api.getInstance().commonSubmit(url, params, new Callback<BaseEntity>() {
            @Override
            public void onComplete(boolean success, String msg, DataResponse<BaseEntity> dataResponse) {

                dismissProgress();
                if (success) {
                    showToast("上传成功");
                    // The returned feed is broadcast in a successful ACTION_UPLOAD event. This
                    // activity also receives it in onUploadEvent and finishes.
                    FeedEntity feedEntity = JsonParse.gson.fromJson(dataResponse.data.getJsonData(), FeedEntity.class);
                    EventBus.getDefault().post(new UploadEvent(feedEntity, UploadEvent.ACTION_UPLOAD, true));
                } else {
                    showToast(msg);
                }
            }
        });

    }

    public String getCreateTime() {
        return DateTimeTool.getCurrentDate("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 获取好友的ID,多个ID之间用逗号隔开
     *
     * @return
     */
    private String getFriendID() {
        // Appends a comma after each id and then deletes the final one, so ids 3 and 8 give "3,8".
        // The list must hold at least one entry, which the publish check for PUBLIC_TO_MEMBER
        // ensures.
        StringBuilder builder = new StringBuilder();
        for (UserEntity userEntity : mCurrentUserEntities) {
            builder.append(userEntity.getId());
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    private String getGroupID() {
        // Same comma joining as getFriendID; its only caller runs it when the list is non-empty.
        StringBuilder builder = new StringBuilder();
        for (GroupEntity groupEntity : mCurrentGroupEntities) {
            builder.append(groupEntity.getId());
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }
    // =============定位相关 start===================

    private void doLocation() {
        // The first call creates the model and asks for the permission when it is missing; later
        // calls start it only while the permission is granted.
        if (mLocationModel == null) {
            mLocationModel = new LocationModel(this);
            // Below API 23 the permission is granted at install time, so the model starts at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // When the rationale should be shown, no prompt is made and only a toast
                        // points the user to the settings.
                        showToast("定位需要权限,请到设置页面手动打开权限");
                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                REQUEST_PERMISSIONS__LOCATION);
                    }

                } else {
                    mLocationModel.start();
                }
            } else {
                mLocationModel.start();
            }

        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mLocationModel.start();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so location tracking restarts after each stop in onPause.
        doLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLocationModel != null) {
            mLocationModel.stop();
        }
    }
    // =============定位相关 end===================

    private void setupViewsByType() {
        //第一次加载时,默认都为本天日志
        mFeedDateTextView.setText(DateTimeTool.getCurrentDate("yyyy年MM月dd日"));
        // Photo and video modes take their first content from the launching intent's extras; text
        // mode starts with an empty form.
        if (TYPE_PHOTO == mCurrentType) {
            //每天一图,图片数据显示
            doReceivePhotoData(getIntent().getStringArrayListExtra(PhotoGridActivity.KEY_PHOTO_URL));
        } else if (TYPE_VIDEO == mCurrentType) {
            //短视频模式,数据显示
            doReceiveVideoData(getIntent().getParcelableExtra(Extras.KEY_COMMON_VALUE));


        } else if (TYPE_TEXT == mCurrentType) {

        }
        //设置默认公开范围为所有好友都可见
        mPublicRangeType = CommonActionModel.PUBLIC_TO_ALL;
        // The default range is all friends. A preset group overrides it with PUBLIC_TO_GROUP and
        // selects that group.
        mPublicRangeTextView.setText("所有好友可见");
        //群组数据显示
        if (mCurrentGroupEntity != null) {
            mPublicRangeType = CommonActionModel.PUBLIC_TO_GROUP;
            mPublicRangeTextView.setText("仅群组可见");
            ArrayList<GroupEntity> groupList = new ArrayList<>();
            groupList.add(mCurrentGroupEntity);
            setGroupInfo(groupList);
        }
    }

    /**
     * These ids match the ten listeners attached by the view binder, each of which forwards to
     * this method.
     */
    @OnClick({
            R.id.rl_post_feed_public_range,
            R.id.rl_post_feed_category,
            R.id.rl_post_feed_date,
            R.id.text_post_no_display_position,
            R.id.rl_post_feed_position,
            R.id.rl_post_feed_group_range,
            R.id.image_post_feed_photo,
            R.id.image_post_feed_add_video,
            R.id.image_button_delete_video,
            R.id.image_post_feed_cover})
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.rl_post_feed_date:
                showDateTimePicker();

                break;
            case R.id.rl_post_feed_public_range:
                Bundle bundle = new Bundle();
                bundle.putInt(PostPublicRangeActivity.KEY_PUBLIC_TYPE, mPublicRangeType);
                // The current friend list is passed only for PUBLIC_TO_MEMBER, so the range screen
                // can show it preselected.
                if (CommonActionModel.PUBLIC_TO_MEMBER == mPublicRangeType && mCurrentUserEntities != null && mCurrentUserEntities.size() > 0) {
                    bundle.putSerializable(PostPublicRangeActivity.KEY_PUBLIC_SELECT_DATA, mCurrentUserEntities);
                }

                PostPublicRangeActivity.openActivity(this, PostPublicRangeActivity.class, REQUEST_CODE_PUBLIC_RANGE, bundle);
                break;
            case R.id.rl_post_feed_group_range:
                Bundle bundle1 = new Bundle();

                // Previously chosen groups go along under key_selected_groups only when there are
                // any.
                if (mCurrentGroupEntities != null && mCurrentGroupEntities.size() > 0) {

                    bundle1.putSerializable("key_selected_groups", mCurrentGroupEntities);
                }
                bundle1.putBoolean(Extras.KEY_COMMON_VALUE, true);
                GroupListActivity.openActivity(this, GroupListActivity.class, REQUEST_CODE_GROUP, bundle1);
                break;
            case R.id.rl_post_feed_category:
                //个人分类和群组分类都跳转到CategoryActivity中
                if (Constant.CATEGORY_TYPE_GROUP == mCategoryType) {
                    CategoryActivity.openActivity(this, CategoryActivity.TYPE_GROUP, REQUEST_CODE_CATEGORY);
                } else if (Constant.CATEGORY_TYPE_PERSONAL == mCategoryType) {
                    CategoryActivity.openActivity(this, CategoryActivity.TYPE_PERSONAL, REQUEST_CODE_CATEGORY);
                }
                break;
            case R.id.rl_post_feed_position:
                SelectedPositionActivity.openActivity(this, SelectedPositionActivity.class, REQUEST_CODE_POSITION, null);
                break;
            // m_bPostNoDisplay false means a location is shown or none has been handled yet, and
            // the tap clears it. True means the label offers choosing, and the tap opens
            // SelectedPositionActivity.
            case R.id.text_post_no_display_position:
                if (!m_bPostNoDisplay) {
                    mPostLocationEntity = null;
                    setupLocationData();
                } else {
                    SelectedPositionActivity.openActivity(this, SelectedPositionActivity.class, REQUEST_CODE_POSITION, null);
                }

                break;
            case R.id.image_post_feed_photo:
                // The grid's last child is not a photo, so the photo count is the child count
                // minus one. With no photos the chooser dialog opens. Otherwise the picker is
                // limited to the free slots, for example 3 photos leave 9 - 3 = 6.
                int count = mCommonGridLayout.getChildCount() - 1;
                if (count == 0) {
                    showChooseOptionsDialog();
                } else {
                    PhotoGridActivity.openActivity(this, MAX_PHOTO_QUANTITY - count, false, true, REQUEST_CODE_PHOTO);
                }

                break;

            case R.id.image_post_feed_add_video:
                // Adding a video goes through the same chooser as the first photo, so either kind
                // of content can be picked from it.
                showChooseOptionsDialog();
                break;
            case R.id.image_button_delete_video:
                // Deletion happens only from the positive button of this confirm dialog; the
                // negative listener is empty.
                new TheAlertDialog.Builder(this)
                        .setTitle("确定删除吗")
                        .setNegative("取消", new TheAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(TheAlertDialog dialog, View view) {
                            }
                        })
                        .setPositive("删除", new TheAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(TheAlertDialog dialog, View view) {
                                deleteVideo();
                            }
                        }).builder().show();
                break;
            case R.id.image_post_feed_cover:
                //点击播放
                if(mVideoResult!=null){
                    Bundle bundle2 =new Bundle();
                    bundle2.putString(Extras.KEY_VIDEO_COVER,mVideoResult.thumbnail);
                    bundle2.putString(Extras.KEY_VIDEO_PATH,mVideoResult.videoPath);

                    VideoPlayerActivity.openActivity(this,VideoPlayerActivity.class,bundle2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 删除视频
     */
    private void deleteVideo() {
        //切换视图
        mDeleteVideoButton.setVisibility(View.GONE);
        mFeedVideoCoverImageView.setVisibility(View.GONE);
        mVideoPlayImageView.setVisibility(View.GONE);
        mAddVideoImageView.setVisibility(View.VISIBLE);
        //修改当前类型
        mCurrentType = TYPE_TEXT;
    }

    /**
     * 弹出窗口
     */
    private void showChooseOptionsDialog() {
        // The sheet layout's first three children are used by position: 0 opens the video
        // recorder, 1 opens the photo picker with the full limit of nine, and 2 only dismisses.
        new BottomSheetDialog(this, R.layout.dialog_photo_sheet) {
            @Override
            public void initView(final Dialog dialog, View view) {
                TextView videoTextView = (TextView) ((ViewGroup) view).getChildAt(0);
                videoTextView.setText("视频");
                videoTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        //切换视频到短视频录制界面
                        Intent intent = new Intent(PostActivity.this, MediaRecorderActivity.class);

                        startActivityForResult(intent, REQUEST_CODE_VIDEO);
                    }
                });
                TextView photoTextView = (TextView) ((ViewGroup) view).getChildAt(1);
                photoTextView.setText("图片");
                photoTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        PhotoGridActivity.openActivity(PostActivity.this, MAX_PHOTO_QUANTITY, false, true, REQUEST_CODE_PHOTO);
                    }
                });
                ((ViewGroup) view).getChildAt(2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }.show();

    }

    /**
     * 选择记录时间
     */
    private void showDateTimePicker() {
        Calendar calendar = Calendar.getInstance();
        int startYear = 1980;
        int startDay = 1;
        int nowYear = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added to match the picker's months counted from 1.
        int nowMonth = calendar.get(Calendar.MONTH) + 1;
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendar.get(Calendar.MINUTE);
        DateTimePicker dateTimePicker = new DateTimePicker(this, 0, 3);
        //可选范围从1980年1月1日到今天
        dateTimePicker.setDateRangeStart(startYear, 1, startDay);
        dateTimePicker.setDateRangeEnd(nowYear, nowMonth, nowDay);
        dateTimePicker.setTimeRangeStart(0, 0);
        dateTimePicker.setTimeRangeEnd(23, 59);
        dateTimePicker.setSelectedItem(nowYear, nowMonth, nowDay, nowHour, nowMinute);
        dateTimePicker.setCancelTextColor(getResources().getColor(R.color.colorPrimary));
        dateTimePicker.setSubmitTextColor(getResources().getColor(R.color.colorPrimary));
        dateTimePicker.setTextColor(getResources().getColor(R.color.colorInputHint), getResources().getColor(R.color.colorInputValue));
        dateTimePicker.setDividerColor(getResources().getColor(R.color.colorPrimary));
        dateTimePicker.setAnimationStyle(R.style.PickerAnim);
        dateTimePicker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                // The label shows only the date, while mRecordTime keeps both date and time.
                mFeedDateTextView.setText(year + "年" + month + "月" + day + "日");
                //秒数取当前时间
                int nowSecond = Calendar.getInstance().get(Calendar.SECOND);
                // The picker gives no seconds, so the current second is appended with two digits;
                // second 7 becomes 07. The result is sent as data[recordTime].
                mRecordTime = String.format("%s-%s-%s %s:%s:%02d", year, month, day, hour, minute, nowSecond);
            }
        });
        dateTimePicker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving every selection unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PUBLIC_RANGE:
                    // Any range other than PUBLIC_TO_MEMBER drops the friend selection and shows the
                    // range name.
                    mPublicRangeType = data.getIntExtra(Extras.KEY_COMMON_INTEGER, CommonActionModel.PUBLIC_TO_ALL);
                    switch (mPublicRangeType) {
                        case CommonActionModel.PUBLIC_TO_MEMBER:
                            //指定好友可见
                            ArrayList<UserEntity> memberList = data.getParcelableArrayListExtra(Extras.KEY_COMMON_RESULT);
                            // For an empty list, setupOpenRangeForUser only resets the label and
                            // keeps any earlier friend selection, which the publish check then
                            // still sees.
                            setupOpenRangeForUser(memberList);

                            break;
                        default:
                            mPublicRangeTextView.setTextColor(getResources().getColor(R.color.colorInputValue));
                            mPublicRangeTextView.setText(CommonActionModel.getInstance().changeTypeIntToString(mPublicRangeType));
                            if (mCurrentUserEntities != null) {
                                mCurrentUserEntities.clear();
                            }
                            break;
                    }


                    break;
                case REQUEST_CODE_CATEGORY:
                    //获取数据

                    mCurrentCategoryEntity = data.getParcelableExtra(Extras.KEY_COMMON_RESULT);
                    setupCategoryData();
                    break;
                case REQUEST_CODE_POSITION:
                    //获取数据

                    mPostLocationEntity = data.getParcelableExtra(Extras.KEY_COMMON_RESULT);
                    setupLocationData();
                    break;

                case REQUEST_CODE_PHOTO:
                    //如果是返回的图片信息,则存储数据
                    ArrayList<String> picturePaths = data.getStringArrayListExtra(PhotoGridActivity.KEY_PHOTO_URL);
                    // New photos are appended after those already in the grid, not put in their
                    // place.
                    doReceivePhotoData(picturePaths);
                    break;
                case REQUEST_CODE_VIDEO:
                    VideoResult videoResult = data.getParcelableExtra(MediaRecorderActivity.EXTRA_VIDEO_RESULT);
                    doReceiveVideoData(videoResult);
                    break;
                case REQUEST_CODE_GROUP:
                    //获取数据
                    ArrayList<GroupEntity> groupList = data.getParcelableArrayListExtra(Extras.KEY_COMMON_RESULT);
                    setGroupInfo(groupList);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on a grant for the single location permission. mLocationModel exists at this
        // point because doLocation created it before asking.
        if (requestCode == REQUEST_PERMISSIONS__LOCATION && permissions.length == 1 && Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mLocationModel.start();
            mLocationModel.notifyLocationChanged();
        }
    }

    private void setGroupInfo(ArrayList<GroupEntity> groupList) {
        // An empty result clears the selected groups. A publish with PUBLIC_TO_GROUP will then be
        // rejected.
        if (groupList == null || groupList.size() == 0) {
            mGroupTextView.setText("");
            if (mCurrentGroupEntities != null) {
                mCurrentGroupEntities.clear();
            }
            return;
        }

        mGroupTextView.setTextColor(getResources().getColor(R.color.colorAccent));
        mGroupTextView.setText(CommonActionModel.getInstance().splitGroupToString(groupList));

        // The list from the result intent is kept by reference, so a later empty result clears
        // this same list in place.
        mCurrentGroupEntities = groupList;
    }

    private void setupOpenRangeForUser(ArrayList<UserEntity> memberList) {
        // A null or empty list only resets the label; mCurrentUserEntities keeps whatever it held
        // before.
        if (memberList == null || memberList.size() == 0) {
            mPublicRangeTextView.setText("设置好友可见");
            return;
        }

        mPublicRangeTextView.setTextColor(getResources().getColor(R.color.colorAccent));
        mPublicRangeTextView.setText(CommonActionModel.getInstance().splitMemberToString(memberList));

        // Kept by reference, like the group list; the range screen gets this same object back when
        // reopened.
        mCurrentUserEntities = memberList;
    }

    /**
     * 短视频模式,数据显示
     *
     * @param videoResult 视频实体
     */
    private void doReceiveVideoData(VideoResult videoResult) {
        // A null result or one without a video path changes nothing. Otherwise the video views
        // replace the photo grid and the type becomes TYPE_VIDEO; photo cells stay in the hidden
        // grid.
        if (videoResult != null&& !TextUtils.isEmpty(videoResult.videoPath)) {
            mVideoContainer.setVisibility(View.VISIBLE);
            mPhotoContainer.setVisibility(View.GONE);
            mAddVideoImageView.setVisibility(View.GONE);
            //设置播放按钮
            mDeleteVideoButton.setVisibility(View.VISIBLE);
            mFeedVideoCoverImageView.setVisibility(View.VISIBLE);
            mVideoPlayImageView.setVisibility(View.VISIBLE);
            //设置封面
            ImageLoader.getInstance().loadImage(this,videoResult.thumbnail, mFeedVideoCoverImageView);
            //存入隐藏对象
            mVideoResult = videoResult;
            mCurrentType = TYPE_VIDEO;
        }
    }

    /**
     * 图片类型下回显图片信息
     *
     * @param paths 图片信息
     */
    private void doReceivePhotoData(ArrayList<String> paths) {
        // An empty selection leaves the type and the views as they were.
        if (paths == null || paths.size() == 0) {
            return;
        }
        // 8 dp converted to pixels pads the delete button, with half of it on the top and right
        // sides.
        int padding = DimensionTool.dp2px(this, 8);
        for (int i = 0; i < paths.size(); i++) {
            //设置图片显示,包括动态添加布局,设置点击事件
            FrameLayout frameLayout = new FrameLayout(this);
            //图片显示
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            //删除按钮
            ImageButton deleteImageButton = new ImageButton(this);
            deleteImageButton.setImageResource(R.drawable.picture_delete);
            deleteImageButton.setBackground(null);
            deleteImageButton.setPadding(padding, padding / 2, padding / 2, padding);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            frameLayout.addView(deleteImageButton, params);
            // Inserting at childCount - 1 keeps the existing last child at the end, so photos stay
            // in selection order ahead of it.
            mCommonGridLayout.addView(frameLayout, mCommonGridLayout.getChildCount() - 1);

            // One PhotoDataEntity, holding the image size from MediaUtils, tags both the cell and
            // its delete button. The button hands that tag to deleteTargetForTag to find the cell,
            // and publishing reads the cells' tags back.
            PhotoDataEntity photoDataEntity = PhotoDataEntity.createFactory(paths.get(i), MediaUtils.getImageSize(paths.get(i)));
            frameLayout.setTag(photoDataEntity);
            deleteImageButton.setTag(photoDataEntity);
            deleteImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //通过Tag删除数据
                    Object obj = v.getTag();

                    deleteTargetForTag(obj);
                }
            });

            //提供点击放大图片方法
            ImageLoader.getInstance().loadImage(this, paths.get(i), imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //每个图片是FrameLayout
                    FrameLayout frameLayout1 = (FrameLayout) v.getParent();
                    // The cell's position in the grid becomes the starting index passed to
                    // PreviewPhotoActivity, together with the paths of all photos.
                    int index = mCommonGridLayout.indexOfChild(frameLayout1);
                    Bundle bundle = new Bundle();
                    bundle.putInt(Extras.KEY_COMMON_INTEGER, index);
                    //提取数据
                    bundle.putStringArrayList(Extras.KEY_COMMON_VALUE, (ArrayList<String>) getPicturePathFromTarget());
                    PreviewPhotoActivity.openActivity(PostActivity.this, PreviewPhotoActivity.class, bundle);
                }
            });


            Size sizeSource = MediaUtils.getImageSize(paths.get(i));
            XCLOG.d("width:" + sizeSource.getWidth() + "\n height:" + sizeSource.getHeight());

        }

        // The add button hides once the grid is full; for example, 9 photos plus the last child
        // make 10 children.
        mAddPhotoImageView.setVisibility(mCommonGridLayout.getChildCount() >= MAX_PHOTO_QUANTITY + 1 ? View.GONE : View.VISIBLE);
        mVideoContainer.setVisibility(View.GONE);
        mPhotoContainer.setVisibility(View.VISIBLE);
        //删除了Video数据
        mVideoResult = null;
        mCurrentType = TYPE_PHOTO;
    }

    private void deleteTargetForTag(Object obj) {
        // Removes the first child whose tag equals obj. When only the last non-photo child
        // remains, the type falls back to TYPE_TEXT, and the add button is shown again because at
        // least one slot is now free.
        for (int i = 0; i < mCommonGridLayout.getChildCount(); i++) {
            View childView = mCommonGridLayout.getChildAt(i);
            if (obj.equals(childView.getTag())) {
                mCommonGridLayout.removeViewAt(i);
                break;
            }
        }
        if (mCommonGridLayout.getChildCount() == 1) {
            mCurrentType = TYPE_TEXT;
        }
        mAddPhotoImageView.setVisibility(View.VISIBLE);
    }

    private void deletePicture(String strPata) {
        // Same removal as deleteTargetForTag but matched by path string; the add button's
        // visibility is left alone.
        for (int i = 0; i < mCommonGridLayout.getChildCount(); i++) {
            View childView = mCommonGridLayout.getChildAt(i);
            Object objTemp = childView.getTag();
            if (objTemp != null && objTemp instanceof PhotoDataEntity) {
                PhotoDataEntity photoDataEntity = (PhotoDataEntity) objTemp;
                if (photoDataEntity.getPath() != null && strPata.equals(photoDataEntity.getPath())) {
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
     * 从图片布局中获取图片的路径集合
     */
    private List<String> getPicturePathFromTarget() {

        // Collects the paths from the tags of FrameLayout children in grid order, skipping
        // untagged or other children. The result is an ArrayList, which the preview click relies
        // on when it casts it.
        int nCount = mCommonGridLayout.getChildCount();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < nCount; i++) {
            View objTemp = mCommonGridLayout.getChildAt(i);
            if (!(objTemp instanceof FrameLayout) || objTemp.getTag() == null) {
                continue;
            } else {
                PhotoDataEntity photoData = (PhotoDataEntity) objTemp.getTag();
                paths.add(photoData.getPath());
            }

        }
        return paths;
    }

    private List<PhotoDataEntity> getPicturePhotoData() {
        // Same walk as getPicturePathFromTarget, returning the tag entities with their sizes
        // instead of bare paths.
        int nCount = mCommonGridLayout.getChildCount();
        List<PhotoDataEntity> paths = new ArrayList<>();
        for (int i = 0; i < nCount; i++) {
            View objTemp = mCommonGridLayout.getChildAt(i);
            if (!(objTemp instanceof FrameLayout) || objTemp.getTag() == null) {
                continue;
            } else {
                PhotoDataEntity photoDataEntity = (PhotoDataEntity) objTemp.getTag();
                paths.add(photoDataEntity);
            }

        }
        return paths;
    }

    private String getVideoPathFormTarget() {

        return null;
    }

    /**
     * Sends one local file to Qiniu with a null key and the current mUploadToken. The completion
     * handler uses mCurrentType and the path to choose which field the result fills, then sends
     * the matching message to go on.
     */
    private void upload(final String file, String _token) {

        String path = file;
        String data = file;
        String key = null;
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(data, key, mUploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    Log.i("qiniu", "Upload Success");
                    try {
                        //视频类型时分别记录视频和封面的上传地址
                        if (TYPE_VIDEO == mCurrentType) {
                            if (mVideoResult == null) {
                                return;
                            }
                            // Comparing the path with the local video and thumbnail paths shows
                            // which of the two files this completion belongs to.
                            if (path.equals(mVideoResult.videoPath)) {
                                mUploadSuccessVideoPath = QN_HOST + res.getString("key");
                            } else if (path.equals(mVideoResult.thumbnail)) {
                                mUploadSuccessCoverPath = QN_HOST + res.getString("key");
                            }
                            mTaskHandler.sendMessage(mTaskHandler.obtainMessage(MSG_WHAT_VIDEO));
                        } else {
                            String picturePath = res.getString("key");
                            // The grid entity with the same local path supplies width and height
                            // for the uploaded copy.
                            PhotoDataEntity photoDataEntityLocal = findPhotoTag(path);
                            PhotoDataEntity result = PhotoDataEntity.createFactory(QN_HOST + picturePath, photoDataEntityLocal.getWidth(), photoDataEntityLocal.getHeight());

                            mUploadSuccessPaths.add(result);
                            mTaskHandler.sendMessage(mTaskHandler.obtainMessage(MSG_WHAT));
                        }
                    } catch (JSONException e) {
                        // A response without a key string ends here with no message sent, so the
                        // chain stops.
                        e.printStackTrace();
                    }

                } else {
                    // A failed upload also stops the chain: no message is sent, so nothing is
                    // submitted.
                    dismissProgress();
                    showToast("文件上传失败");
                    Log.i("qiniu", "Upload Fail");
                }
                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
            }
        }, null);
    }

    /**
     * Returns the first tagged cell whose path equals path, or null when none matches.
     */
    public PhotoDataEntity findPhotoTag(String path) {
        List<String> paths = new ArrayList<>();
        int nCount = mCommonGridLayout.getChildCount();

        for (int i = 0; i < nCount; i++) {
            View objTemp = mCommonGridLayout.getChildAt(i);
            if (!(objTemp instanceof FrameLayout) || objTemp.getTag() == null) {
                continue;
            } else {
                PhotoDataEntity photoData = (PhotoDataEntity) objTemp.getTag();

                if (path.equals(photoData.getPath())) {
                    return photoData;
                }
            }

        }
        return null;
    }

    private void setupLocationData() {
        // Goes through runOnUiThread so callers on any thread can update the labels.
        // m_bPostNoDisplay records which meaning the toggle label has, for onViewClick.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPostLocationEntity == null) {
                    mPositionTextView.setText("");
                    mPostNoDisplayTextView.setText("点击选择地址");
                    m_bPostNoDisplay = true;
                    return;
                } else {
                    mPositionTextView.setText(mPostLocationEntity.getAddress());
                    mPostNoDisplayTextView.setText("不显示");
                    m_bPostNoDisplay = false;
                }
            }
        });

    }

    private void setupCategoryData() {
        // A null category leaves the label unchanged.
        if (mCurrentCategoryEntity != null) {
            mCategoryTextView.setText(mCurrentCategoryEntity.getName());
        }


    }

    /**
     * Location start===========================
     */
    @Override
    public void onLocationCallback(Map<LocationResult, String> resultMap) {
        // Only the first fix reporting YES is applied. isLocationSuccess is never reset, so later
        // fixes do not overwrite a location the user picked or cleared.
        if (!isLocationSuccess && "YES".equals(resultMap.get(LocationResult.locationSuccess))) {
            PostLocationEntity result = new PostLocationEntity();
            // The shown address joins the city and address string with a dot, so city A and
            // address B give "A.B".
            String add = resultMap.get(LocationResult.locationCity) + "." + (resultMap.get(LocationResult.addressStr));
            result.setAddress(add);
            result.setLatitude(Double.parseDouble(resultMap.get(LocationResult.Latitude)));
            result.setLongitude(Double.parseDouble(resultMap.get(LocationResult.Longitude)));

            mPostLocationEntity = result;
            setupLocationData();

            isLocationSuccess = true;
        }

    }

    @Override
    public void onTimeLocationCallback(Map<LocationResult, String> resultMap) {


    }

}
