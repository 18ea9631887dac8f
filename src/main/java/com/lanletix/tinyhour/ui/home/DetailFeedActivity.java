/*
 * Shows one feed post in detail: the author, title, text, time, an optional position, its pictures
 * or video cover, a static map image and a live map with a marker, plus the thumb-up avatars and
 * comments fetched from the server. The FeedEntity arrives in the launching intent through
 * onReceiveRequestIntent and is read by every setup step in onCreateViewAfter, so it has to be set
 * first. Posting a comment and toggling the favorite both send a form map to the server, patch
 * mFeedEntity and the views in their callbacks, then post an UploadEvent carrying the patched
 * entity. The options menu is chosen from the thumb-up flag, and the MapView, created only for
 * located feeds, follows the activity's resume, pause and destroy.
 */
package com.lanletix.tinyhour.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanletix.common.log.XCLOG;
import com.lanletix.common.tool.DimensionTool;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.THApplication;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.api.JsonParse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.event.UploadEvent;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.CommentData;
import com.lanletix.tinyhour.model.entity.CommentEntity;
import com.lanletix.tinyhour.model.entity.FeedEntity;
import com.lanletix.tinyhour.model.entity.ThumbupResultEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.tool.Utils;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.ui.common.CommentManagerActivity;
import com.lanletix.tinyhour.ui.common.VideoPlayerActivity;
import com.lanletix.tinyhour.ui.post.PreviewPhotoActivity;
import com.lanletix.tinyhour.ui.userinfo.UserFeedActivity;
import com.lanletix.tinyhour.widget.BottomSheetDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * The fields annotated with Bind are filled by the matching ViewBinder before onCreateViewAfter
 * reads them; mFeedEntity is the one model object, and the views are rebuilt from it after each
 * server reply.
 */
public class DetailFeedActivity extends BaseActivity {
    @Bind(R.id.image_user_feed_avatar)
    CircleImageView mAvatarImageView;

    @Bind(R.id.text_user_feed_nick)
    TextView mNickTextView;

    @Bind(R.id.text_feed_time)
    TextView mTimeTextView;

    @Bind(R.id.text_feed_name)
    TextView mNameTextView;

    @Bind(R.id.text_feed_words)
    TextView mWordsTextView;

    @Bind(R.id.text_feed_position)
    TextView mPositionTextView;

    @Bind(R.id.ll_feed_detail_media_container)
    LinearLayout mMediaContainer;

    @Bind(R.id.ll_feed_detail_comment)
    LinearLayout mDetailCommentContainer;

    @Bind(R.id.line_comment)
    View m_viewDetailComment;

    @Bind(R.id.ll_feed_detail_thumbup)
    LinearLayout mDetailThumbupContainer;

    @Bind(R.id.line_thumbp)
    View m_viewDetailThumbup;

    @Bind(R.id.fl_feed_detail_map_container)
    FrameLayout mMapContainer;

    @Bind(R.id.image_feed_map_track)
    ImageView mMapTrackImage;

    @Bind(R.id.feed_position_layout)
    RelativeLayout m_positionLayout;



    @Bind(R.id.edit_text_feed_comment)
    EditText mFeedCommentEditText;
    /**
     * 地图
     */
    MapView mMapView;

    /**
     * Returns the layout whose ids the Bind fields and the binder refer to.
     */
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_detail_feed;
    }

    /**
     * Feed shown on this screen. It is set from the intent, replaced whole by getFeedDetailInfo,
     * and changed in place by the comment, favorite and list fetch callbacks before being sent out
     * in an UploadEvent.
     */
    private FeedEntity mFeedEntity;

    @Override
    protected void onReceiveRequestIntent(Intent intent) {
        super.onReceiveRequestIntent(intent);
        // The feed is read as a Parcelable under KEY_COMMON_VALUE; onCreateViewAfter dereferences
        // it with no null check, so the launcher has to supply it.
        mFeedEntity = intent.getParcelableExtra(Extras.KEY_COMMON_VALUE);
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        // The header is filled straight from the entity's user and feed parts; only the position
        // row below needs a choice.
        ImageLoader.getInstance().loadImage(this, mFeedEntity.getUser().getAvatar(), mAvatarImageView);
        mNickTextView.setText(mFeedEntity.getUser().getNickName());
        mNameTextView.setText(mFeedEntity.getFeed().getTitle());
        mWordsTextView.setText(mFeedEntity.getFeed().getWords());
        mTimeTextView.setText(Utils.getChatTime(mFeedEntity.getFeed().getCreateTime()));
        // A null or empty position hides the whole position row, and the text is cleared so no
        // earlier value remains behind the hidden row.
        if (mFeedEntity.getFeed().getPosition() == null
                || mFeedEntity.getFeed().getPosition().isEmpty()
                ) {
            m_positionLayout.setVisibility(View.GONE);
            mPositionTextView.setText("");

        } else {
            m_positionLayout.setVisibility(View.VISIBLE);
            mPositionTextView.setText(mFeedEntity.getFeed().getPosition());
        }

        // Each picture URL gets a full-width image with an 8dp top margin, appended in list order.
        // nNum copies the loop index so the click handler opens the preview at the tapped picture:
        // tapping the third image passes 2.
        List<String> pictureList = mFeedEntity.getFeedPicture();
        if (!pictureList.isEmpty()) {
            for (int i = 0; i < pictureList.size(); i++) {
                final int nNum = i;
                String picturePath = pictureList.get(i);
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.topMargin = DimensionTool.dp2px(this, 8);
                imageView.setLayoutParams(layoutParams);
                ImageLoader.getInstance().loadImage(this, picturePath, R.drawable.place_holder_sp, imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(Extras.KEY_COMMON_INTEGER, nNum);
                        bundle.putBoolean("edit", false);
                        // The cast needs getFeedPicture to return an ArrayList at runtime, since
                        // putStringArrayList takes only that type.
                        bundle.putStringArrayList(Extras.KEY_COMMON_VALUE, (ArrayList<String>) mFeedEntity.getFeedPicture());
                        PreviewPhotoActivity.openActivity(DetailFeedActivity.this, PreviewPhotoActivity.class, bundle);
                        overridePendingTransition(R.anim.anim_login_enter, R.anim.anim_activity_static);
                    }
                });
                mMediaContainer.addView(imageView);
            }
        }

        // A video cover adds one more tappable image after the pictures; the tap hands the video
        // path and cover to the player screen.
        String videoCover = mFeedEntity.getFeed().getVideoCover();
        if (!TextUtils.isEmpty(videoCover)) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.topMargin = DimensionTool.dp2px(this, 8);
            imageView.setLayoutParams(layoutParams);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString(Extras.KEY_VIDEO_PATH, mFeedEntity.getFeed().getVideo());
                    bundle.putString(Extras.KEY_VIDEO_COVER, mFeedEntity.getFeed().getVideoCover());
                    VideoPlayerActivity.openActivity(DetailFeedActivity.this, VideoPlayerActivity.class, bundle);
                }
            });
            mMediaContainer.addView(imageView);
            // The image is loaded after it is added to the container, with the same placeholder
            // used for the pictures above.
            ImageLoader.getInstance().loadImage(this, videoCover, R.drawable.place_holder_sp, imageView);
        }

        // The static map is requested only when both coordinates are non-zero, the same test
        // setupMapContent uses. Its size is screen width minus 28dp by 180dp, and the position
        // string puts longitude first: longitude 116.4 and latitude 39.9 give "116.4,39.9".
        if (mFeedEntity.getFeed().getLatitude() != 0d && mFeedEntity.getFeed().getLongitude() != 0d) {
            mMapContainer.setVisibility(View.VISIBLE);
            int width = DimensionTool.getScreenWidth(this) - DimensionTool.dp2px(this, 28);
            int height = DimensionTool.dp2px(this, 180);
            String position = mFeedEntity.getFeed().getLongitude() + "," + mFeedEntity.getFeed().getLatitude();
            String url = THApplication.getStaticMapURL(position, width, height);
            ImageLoader.getInstance().loadImage(this, url, R.drawable.place_holder_sp, mMapTrackImage);
        }
        // Both list fetches are asynchronous and fill their containers only when a non-empty reply
        // arrives, so these calls return before any avatar or comment is shown.
        setupThumbUpList();
        setupCommentList();

        setupMapContent();
    }

    @Override
    protected void decorationWithToolBar(Toolbar toolbar) {
        super.decorationWithToolBar(toolbar);
    }

    /**
     * Handles the submit tap: trimmed text that is empty shows a toast and stops before any
     * request or progress dialog. Otherwise the user id, the feed id and the text go to the server
     * as data[...] form fields.
     */
    @Override
    @OnClick({R.id.text_feed_comment_submit})
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.text_feed_comment_submit:
                String content = mFeedCommentEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("不能为空");
                    return;
                }

                showProgress();

                Map<String, String> map = new HashMap<>();
                map.put("data[uid]", UserService.getInstance().getUIDString());
                map.put("data[sid]", String.valueOf(mFeedEntity.getFeed().getId()));
                map.put("data[content]", content);

                Api.getInstance().commonSubmit(
                        "https://server.example/index.php?m=api&c=feed&a=comment",
                        map,
                        new Callback<BaseEntity>() {
                            @Override
                            public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                                // The progress dialog is dismissed first, so it closes on both
                                // success and failure.
                                dismissProgress();
                                if (isSuccess) {
                                    if (mDetailCommentContainer.getVisibility() != View.VISIBLE) {
                                        mDetailCommentContainer.setVisibility(View.VISIBLE);
                                    }
                                    // On success the comment is built locally, not read from the
                                    // reply: cid 0, the text read again from the edit text before
                                    // it is cleared below, and the current time in the default
                                    // time zone formatted as yyyy-MM-dd HH:mm:ss, with the current
                                    // user as author.
                                    CommentEntity commentEntity = new CommentEntity();
                                    CommentData commentData = new CommentData();
                                    commentData.setCid(0);
                                    commentData.setContent(
                                            mFeedCommentEditText.getText().toString().trim()
                                    );

                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeZone(TimeZone.getDefault());
                                    calendar.setTime(new Date());

                                    commentData.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                            .format(calendar.getTime()));

                                    commentEntity.setUser(UserService.getInstance().getUser());
                                    commentEntity.setComment(commentData);

                                    // Index 0 puts the new comment at the top of the container,
                                    // while the model list below appends it at the end, so view
                                    // order and list order differ until the list is rebuilt.
                                    addCommentView(commentEntity, 0);

                                    mFeedCommentEditText.setText("");

                                    // The comment list is null when the fetch returned nothing, so
                                    // it is created before the add.
                                    if (mFeedEntity.getComment() == null) {
                                        mFeedEntity.setComment(new ArrayList<CommentEntity>());
                                    }
                                    mFeedEntity.getComment().add(commentEntity);

                                    // The comment count is raised by one to match the added entry
                                    // before the entity is posted.
                                    mFeedEntity.getFeed().setCommentNum(mFeedEntity.getFeed().getCommentNum() + 1);

                                    // The event carries the patched entity with ACTION_UPLOAD, so
                                    // subscribers receive the new comment and count.
                                    EventBus.getDefault().post(new UploadEvent(mFeedEntity, UploadEvent.ACTION_UPLOAD, true));
                                } else {
                                    showToast(msg);
                                }
                            }
                        }
                );
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        XCLOG.d("onResume");
        // mMapView exists only when setupMapContent found non-zero coordinates, so all three
        // lifecycle calls check for null before passing the call on to the map view.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource is picked from the current thumb-up flag: the _hl variant when the
        // feed is already favorited. submitFavorite invalidates the menu after a toggle, so this
        // runs again and swaps the resource.
        if (mFeedEntity.getFeed().isThumbup()) {
            getMenuInflater().inflate(R.menu.menu_feed_detail_hl, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_feed_detail, menu);
        }
        XCLOG.d("onCreateOptionsMenu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        XCLOG.d("onPrepareOptionsMenu:" + findViewById(R.id.action_favorite));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Favorite toggles at once, comment opens the comment manager with the feed id as an int,
        // and share opens a bottom sheet. Every path still falls through to the superclass at the
        // end.
        if (item.getItemId() == R.id.action_favorite) {
            submitFavorite();
        } else if (item.getItemId() == R.id.action_comment) {
            Bundle bundle = new Bundle();
            bundle.putInt(Extras.KEY_COMMON_INTEGER, mFeedEntity.getFeed().getId());
            CommentManagerActivity.openActivity(this, CommentManagerActivity.class, bundle);
        } else if (item.getItemId() == R.id.action_share) {

            // The sheet's initView wires each row. Every row dismisses the dialog before acting,
            // and the favorite row calls the same submitFavorite as the menu item.
            new BottomSheetDialog(this, R.layout.dialog_share) {
                @Override
                public void initView(final Dialog dialog, View view) {

                    view.findViewById(R.id.ll_share_item_weibo).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            shareToThirdPlatform(SHARE_MEDIA.SINA);
                        }

                    });

                    view.findViewById(R.id.ll_share_item_weixin).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            shareToThirdPlatform(SHARE_MEDIA.WEIXIN);
                        }
                    });

                    view.findViewById(R.id.ll_share_item_circle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            shareToThirdPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                        }
                    });

                    view.findViewById(R.id.text_share_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    view.findViewById(R.id.ll_share_item_favorite).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            submitFavorite();
                        }
                    });

                    // The favorite row shows the current flag: the highlighted icon and the cancel
                    // label when the feed is already favorited.
                    ImageView thumbupImageView = (ImageView) view.findViewById(R.id.image_share_item_favorite);
                    thumbupImageView.setImageResource(mFeedEntity.getFeed().isThumbup() ?
                            R.drawable.favorite_hl : R.drawable.favorite);
                    TextView thumbupTextView = (TextView) view.findViewById(R.id.text_share_item_favorite);
                    thumbupTextView.setText(mFeedEntity.getFeed().isThumbup() ? "取消收藏" : "收藏");
                }
            }.show();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares a web link built from the feed id, with the launcher icon as thumbnail and a fixed
     * title and description. The result comes back through umShareListener.
     */
    private void shareToThirdPlatform(SHARE_MEDIA shareMedia) {
        UMImage thumb = new UMImage(this, R.mipmap.ic_launcher);
        UMWeb web = new UMWeb("http://server.example/index.php?m=app&c=app&a=share&id=" + mFeedEntity.getFeed().getId());
        web.setTitle("小时光");//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription("小时光");//描述

        new ShareAction(this)
                .setPlatform(shareMedia)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * onStart does nothing; success, error and cancel each show a toast, and an error logs the
     * throwable's message only when one is given.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败");
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("分项取消了");

        }
    };

    /**
     * 收藏
     */
    private void submitFavorite() {
        // The same endpoint is called in both directions, so only the progress text depends on the
        // current flag, and the server's reply decides the new state.
        String strMsg = "收藏中....";
        if (mFeedEntity.getFeed().isThumbup()) {
            strMsg = "取消收藏中....";
        }
        showProgress(strMsg);

        Map<String, String> map = new HashMap<>();
        map.put("data[uid]", UserService.getInstance().getUIDString());
        map.put("data[sid]", mFeedEntity.getFeed().getIDString());

        Api.getInstance().commonSubmit(
                "https://server.example/index.php?m=api&c=feed&a=thumbup",
                map,
                new Callback<BaseEntity>() {
                    @Override
                    public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                        dismissProgress();
                        if (isSuccess) {
                            // The reply's JSON payload is parsed into ThumbupResultEntity, and its
                            // flag replaces the local one rather than the local flag being
                            // inverted.
                            ThumbupResultEntity thumbupResultEntity = JsonParse.gson.fromJson(
                                    response.data.getJsonData(),
                                    ThumbupResultEntity.class
                            );
                            mFeedEntity.getFeed().setIsThumbup(thumbupResultEntity.getIsThumbup());

                            // Rebuilds the options menu so onCreateOptionsMenu picks the resource
                            // for the new flag.
                            getDelegate().invalidateOptionsMenu();
                            //更新收藏列表
                            UserEntity userEntity = UserService.getInstance().getUser();
                            // The local avatar list is patched only when a current user is known.
                            // Favoriting appends that user and raises the count by one.
                            // Unfavoriting removes the first entry with the same id, skipping null
                            // entries, and lowers the count by one; with no match, list and count
                            // stay as they are.
                            if (userEntity != null) {
                                if (mFeedEntity.getFeed().isThumbup()) {//收藏

                                    if (mFeedEntity.getThumbUp() == null) {
                                        mFeedEntity.setThumbUp(new ArrayList<UserEntity>());
                                    }
                                    mFeedEntity.getThumbUp().add(userEntity);
                                    mFeedEntity.getFeed().setThumbUpNum(mFeedEntity.getFeed().getThumbUpNum() + 1);
                                } else {//取消收藏
                                    if (mFeedEntity.getThumbUp() != null && mFeedEntity.getThumbUp().size() > 0) {
                                        for (int i = 0; i < mFeedEntity.getThumbUp().size(); i++) {
                                            UserEntity userEntityTemp = mFeedEntity.getThumbUp().get(i);
                                            if (userEntityTemp != null) {
                                                if (userEntityTemp.getId() == userEntity.getId()) {
                                                    mFeedEntity.getThumbUp().remove(i);
                                                    mFeedEntity.getFeed().setThumbUpNum(mFeedEntity.getFeed().getThumbUpNum() - 1);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // The avatar grid is rebuilt from the patched list, which also
                                // hides it when the list is now empty.
                                addThumbupView(mFeedEntity.getThumbUp());
                            }
                            // The event is posted even when no current user was found, so
                            // subscribers still get the new flag.
                            EventBus.getDefault().post(new UploadEvent(mFeedEntity, UploadEvent.ACTION_UPLOAD, true));
                        } else {
                            showToast(msg);
                        }
                    }
                }
        );
    }

    /**
     * 从网络获取评论列表
     */
    private void setupCommentList() {
        // Fetches page 1 only. A non-empty reply replaces the entity's comment list and rebuilds
        // the views; a failure or an empty reply leaves the container as the layout has it.
        if (mFeedEntity != null) {

            Api.getInstance().fetchCommentList(String.format("https://server.example/index.php?m=api&c=feed&a=commentlist&sid=%s&page=%s",
                    mFeedEntity.getFeed().getIDString(),
                    String.valueOf(1)),
                    new Callback<List<CommentEntity>>() {
                        @Override
                        public void onComplete(boolean isSuccess, String msg, DataResponse<List<CommentEntity>> response) {
                            if (isSuccess) {
                                if (response.data != null && !response.data.isEmpty()) {
                                    mFeedEntity.setComment(response.data);
                                    addCommentView(response.data);
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * 从网络获取点赞列表
     */
    private void setupThumbUpList() {
        // Fetches the thumb-up users for the feed. A non-empty reply replaces the entity's list
        // and rebuilds the avatar grid; otherwise nothing changes.
        Api.getInstance().commonFetchUser(
                String.format("https://server.example/index.php?m=api&c=feed&a=listthumbup&sid=%s",
                        mFeedEntity.getFeed().getIDString(),
                        String.valueOf(1)),
                new Callback<List<UserEntity>>() {
                    @Override
                    public void onComplete(boolean isSuccess, String msg, DataResponse<List<UserEntity>> response) {
                        if (isSuccess) {
                            if (response.data != null && !response.data.isEmpty()) {
                                mFeedEntity.setThumbUp(response.data);
                                addThumbupView(response.data);
                            }
                        }
                    }
                }
        );
    }

    /**
     * 获取点赞，评论信息
     */
    private void getFeedDetailInfo() {
        // Replaces mFeedEntity with the server's copy and rebuilds both the avatar grid and the
        // comment list from it, including hiding either one when its list is null or empty.
        if (mFeedEntity != null) {

            Api.getInstance().fetchFeedDetailInfo(
                    String.format("https://server.example/index.php?m=api&c=feed&a=detailinfo&sid=%s&page=%s",
                            mFeedEntity.getFeed().getIDString(),
                            String.valueOf(1)),
                    new Callback<FeedEntity>() {
                        @Override
                        public void onComplete(boolean isSuccess, String msg, DataResponse<FeedEntity> response) {
                            if (isSuccess && response.data != null) {
                                mFeedEntity = response.data;
                                addThumbupView(mFeedEntity.getThumbUp());
                                addCommentView(mFeedEntity.getComment());
                            }
                        }
                    }
            );
        }
    }

    /**
     * 加上点赞头像
     */
    private void addThumbupView(List<UserEntity> lsUserEntity) {
        // The container is cleared first, so each call rebuilds the grid instead of appending to
        // it. Rows hold eight slots of 70 by 15 raw pixels, and the first slot of the first row is
        // the thumb-up icon.
        mDetailThumbupContainer.removeAllViews();
        if (lsUserEntity != null && lsUserEntity.size() > 0) {
            m_viewDetailThumbup.setVisibility(View.VISIBLE);
            int nWidth = 70;
            int nSpace = 15;

            //设置容器高度
            int nNumForLine = 8;//每行显示的图片个数
            // Row count is the ceiling of size over eight: 10 users give 1 plus 1 for the
            // remainder, so 2 rows; 8 users give exactly 1; 16 give 2.
            int nLineNum = lsUserEntity.size()/nNumForLine;
            int nRemainder = lsUserEntity.size()%nNumForLine;
            if (nRemainder > 0) {
                nLineNum += 1;
            }
            // The container height is set from the rows and gaps: two rows give 2*70 + 1*15 = 155
            // pixels.
            int nHeight = nLineNum*nWidth + (nLineNum - 1)*nSpace;
            LinearLayout.LayoutParams paramsThumbup = (LinearLayout.LayoutParams)mDetailThumbupContainer.getLayoutParams();
            paramsThumbup.height = nHeight;
            mDetailThumbupContainer.setLayoutParams(paramsThumbup);

            // Each row is its own horizontal LinearLayout, added to the container in order.
            for (int i =0;i < nLineNum;i++) {
                LinearLayout layoutLine = new LinearLayout(this);
                layoutLine.setOrientation(LinearLayout.HORIZONTAL);
                if (i == 0) {//第一行
                    CircleImageView imageViewIcon = new CircleImageView(this);
                    imageViewIcon.setImageResource(R.drawable.feed_thumbup_action);
                    LinearLayout.LayoutParams paramsIcon = new LinearLayout.LayoutParams(nWidth, nWidth);
                    imageViewIcon.setLayoutParams(paramsIcon);
                    layoutLine.addView(imageViewIcon);
                    //头像
                    List<UserEntity> lsUserTemp = new ArrayList<UserEntity>();
                    // A single row takes the whole list, so 8 users give the icon plus 8 avatars.
                    // With more rows the first row takes indices 0 to 6, leaving the icon's slot.
                    if (1 == nLineNum) {
                        lsUserTemp = lsUserEntity;
                    } else {//当行数大于1时，第一行的头像固定为7个
                        lsUserTemp = lsUserEntity.subList(0, 7);
                    }
                    for (UserEntity userEntity:lsUserTemp) {
                        CircleImageView imageViewAvatar = new CircleImageView(this);
                        ImageLoader.getInstance().loadImage(this, userEntity.getAvatar(), R.drawable.default_avatar, imageViewAvatar);

                        LinearLayout.LayoutParams paramsAvatar = new LinearLayout.LayoutParams(nWidth, nWidth);
                        paramsAvatar.leftMargin = nSpace;
                        imageViewAvatar.setLayoutParams(paramsAvatar);
                        layoutLine.addView(imageViewAvatar);
                    }
                } else if ((nLineNum - 1) == i) {//最后一行
                    // Every row after the first gets a 15-pixel top padding as the vertical gap.
                    layoutLine.setPadding(0, nSpace, 0, 0);
                    //获取不定大小的头像
                    int nBeginIndex = (i*nNumForLine) - 1;
                    // The first row holds one avatar less, so the last row runs to the list's end.
                    int nEndIndex = lsUserEntity.size();
                    // With a remainder the end index works out to i*8 + remainder, which is the
                    // list size: 10 users give i = 1, begin 7 and end 10, so the last row shows
                    // indices 7 to 9.
                    if (nRemainder > 0) {
                        nEndIndex = (i*nNumForLine) - 1 + nRemainder + 1;
                    }
                    List<UserEntity> lsUserTemp = lsUserEntity.subList(nBeginIndex, nEndIndex);//不定大小
                    boolean bBegin = true;
                    for (UserEntity userEntity:lsUserTemp) {
                        CircleImageView imageViewAvatar = new CircleImageView(this);
                        ImageLoader.getInstance().loadImage(this, userEntity.getAvatar(), R.drawable.default_avatar, imageViewAvatar);

                        LinearLayout.LayoutParams paramsAvatar = new LinearLayout.LayoutParams(nWidth, nWidth);
                        if (bBegin) {
                            // One icon width plus one gap, so later rows line up under the first
                            // row's avatars rather than under the icon.
                            paramsAvatar.leftMargin = nWidth + nSpace;
                            bBegin = false;
                        } else {
                            paramsAvatar.leftMargin = nSpace;
                        }
                        imageViewAvatar.setLayoutParams(paramsAvatar);
                        layoutLine.addView(imageViewAvatar);
                    }
                } else {//中间行
                    // A middle row takes eight users starting one before i*8: with 20 users, row 1
                    // shows indices 7 to 14 and the last row begins at 15.
                    layoutLine.setPadding(0, nSpace, 0, 0);
                    //获取固定大小的头像
                    int nBeginIndex = (i*nNumForLine) - 1;
                    int nEndIndex = (i*nNumForLine) - 1 + nNumForLine;
                    List<UserEntity> lsUserTemp = lsUserEntity.subList(nBeginIndex, nEndIndex);
                    boolean bBegin = true;
                    for (UserEntity userEntity:lsUserTemp) {
                        CircleImageView imageViewAvatar = new CircleImageView(this);
                        ImageLoader.getInstance().loadImage(this, userEntity.getAvatar(), R.drawable.default_avatar, imageViewAvatar);

                        LinearLayout.LayoutParams paramsAvatar = new LinearLayout.LayoutParams(nWidth, nWidth);
                        if (bBegin) {
                            paramsAvatar.leftMargin = nWidth + nSpace;
                            bBegin = false;
                        } else {
                            paramsAvatar.leftMargin = nSpace;
                        }
                        imageViewAvatar.setLayoutParams(paramsAvatar);
                        layoutLine.addView(imageViewAvatar);
                    }
                }
                mDetailThumbupContainer.addView(layoutLine);
            }
            // The grid and its separator line are shown or hidden together.
            mDetailThumbupContainer.setVisibility(View.VISIBLE);
        } else {
            mDetailThumbupContainer.setVisibility(View.GONE);
            m_viewDetailThumbup.setVisibility(View.GONE);
        }
    }

    /**
     * 加上评论列表
     */
    private void addCommentView(List<CommentEntity> lsCommentEntity) {
        // Rebuilds the comment list from scratch: one item_comment view per entry in list order,
        // with avatar, nickname, content and time, and tapping the avatar opens that user's feed
        // screen. A null or empty list hides both the container and its separator.
        mDetailCommentContainer.removeAllViews();
        if (lsCommentEntity != null && lsCommentEntity.size() > 0) {
            m_viewDetailComment.setVisibility(View.VISIBLE);
            for (CommentEntity commentEntity : lsCommentEntity) {

                View itemView = LayoutInflater.from(this)
                        .inflate(R.layout.item_comment, null);

                CircleImageView circleImageView = (CircleImageView) itemView.findViewById(R.id.image_comment_avatar);
                TextView textViewName = (TextView) itemView.findViewById(R.id.text_comment_name);
                TextView textViewContent = (TextView) itemView.findViewById(R.id.text_comment_content);
                TextView textViewTime = (TextView) itemView.findViewById(R.id.text_comment_time);

                ImageLoader.getInstance().loadImage(this, commentEntity.getUser().getAvatar(),
                        R.drawable.place_holder_sp, circleImageView);
                textViewName.setText(commentEntity.getUser().getNickName());
                textViewContent.setText(commentEntity.getComment().getContent());
                textViewTime.setText(Utils.getChatTime(commentEntity.getComment().getCreateTime()));
                mDetailCommentContainer.addView(itemView);

                circleImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Extras.KEY_COMMON_VALUE, commentEntity.getUser());
                        UserFeedActivity.openActivity(DetailFeedActivity.this, UserFeedActivity.class, bundle);
                    }
                });
            }
            mDetailCommentContainer.setVisibility(View.VISIBLE);
        } else {
            mDetailCommentContainer.setVisibility(View.GONE);
            m_viewDetailComment.setVisibility(View.GONE);
        }

    }

    /**
     * 在指定位置加上一条评论
     */
    private void addCommentView(final CommentEntity commentEntity, int nIndex) {
        // Builds one comment item the same way as the list version but inserts it at nIndex
        // without clearing the container or changing any visibility, so the caller handles that,
        // as onViewClick does.
        View itemView = LayoutInflater.from(this)
                .inflate(R.layout.item_comment, null);

        CircleImageView circleImageView = (CircleImageView) itemView.findViewById(R.id.image_comment_avatar);
        TextView textViewName = (TextView) itemView.findViewById(R.id.text_comment_name);
        TextView textViewContent = (TextView) itemView.findViewById(R.id.text_comment_content);
        TextView textViewTime = (TextView) itemView.findViewById(R.id.text_comment_time);

        ImageLoader.getInstance().loadImage(this, commentEntity.getUser().getAvatar(),
                R.drawable.place_holder_sp, circleImageView);
        textViewName.setText(commentEntity.getUser().getNickName());
        textViewContent.setText(commentEntity.getComment().getContent());
        textViewTime.setText(Utils.getChatTime(commentEntity.getComment().getCreateTime()));
        mDetailCommentContainer.addView(itemView, nIndex);

        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(Extras.KEY_COMMON_VALUE, commentEntity.getUser());
                UserFeedActivity.openActivity(DetailFeedActivity.this, UserFeedActivity.class, bundle);
            }
        });
    }

    /**
     * 设置地图内容
     */
    private void setupMapContent() {
        // A live map is set up only for a non-null feed with both coordinates non-zero; otherwise
        // the whole map container is hidden.
        if (mFeedEntity != null &&
                mFeedEntity.getFeed().getLatitude() != 0d &&
                mFeedEntity.getFeed().getLongitude() != 0d) {
            mMapView = new MapView(this);
            mMapContainer.addView(mMapView);
            BaiduMap baiduMap = mMapView.getMap();

            //设置不可滑动
            baiduMap.getUiSettings().setScrollGesturesEnabled(false);

            LatLng latLng = new LatLng(
                    mFeedEntity.getFeed().getLatitude(),
                    mFeedEntity.getFeed().getLongitude());

            // One inflated tip view serves as the marker icon. fromView turns the view into the
            // icon when the marker is built, so the text or image has to be set first; that is why
            // the photo and video branches build their markers inside the image callback.
            final View view = LayoutInflater.from(this).inflate(R.layout.view_track_tip, null);
            final ImageView avatarImageView = (ImageView) view.findViewById(R.id.image_tip_avatar);

            final TextView tipTextView = (TextView) view.findViewById(R.id.text_tip_words);
            // The feed is put in each marker's extra info bundle, so the marker carries the entity
            // it was made for.
            final FeedEntity feed = mFeedEntity;
            // A text feed shows its words on the tip, a video feed its cover, and a one-, two- or
            // three-photo feed its first picture. Any other kind gets no marker, but the map is
            // still centred below.
            if (mFeedEntity.isTextFeed()) {
                tipTextView.setText(mFeedEntity.getFeed().getWords());
                MarkerOptions markerOption = new MarkerOptions()
                        .position(new LatLng(
                                mFeedEntity.getFeed().getLatitude(),
                                mFeedEntity.getFeed().getLongitude()))
                        .icon(BitmapDescriptorFactory.fromView(view))
                        .zIndex(7);

                Bundle bundle = new Bundle();
                bundle.putParcelable(Extras.KEY_COMMON_VALUE, feed);

                Overlay overlay = baiduMap.addOverlay(markerOption);
                overlay.setExtraInfo(bundle);
            } else if (mFeedEntity.isVideoFeed()) {
                Glide.with(this)
                        .load(mFeedEntity.getFeed().getVideoCover())
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                                // The loaded image gets rounded corners of radius 8 before it is
                                // placed in the tip view.
                                roundedBitmapDrawable.setCornerRadius(8);
                                avatarImageView.setImageDrawable(roundedBitmapDrawable);

                                MarkerOptions markerOption = new MarkerOptions()
                                        .position(new LatLng(
                                                mFeedEntity.getFeed().getLatitude(),
                                                mFeedEntity.getFeed().getLongitude()))
                                        .icon(BitmapDescriptorFactory.fromView(view))
                                        .zIndex(7);

                                Bundle bundle = new Bundle();
                                bundle.putParcelable(Extras.KEY_COMMON_VALUE, feed);

                                Overlay overlay = baiduMap.addOverlay(markerOption);
                                overlay.setExtraInfo(bundle);
                            }
                        });
            } else if (mFeedEntity.isOnePhotoFeed() || mFeedEntity.isTwoPhotoFeed() || mFeedEntity.isThreePhotoFeed()) {
                Glide.with(this)
                        .load(mFeedEntity.getFeedPicture().get(0))
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                                roundedBitmapDrawable.setCornerRadius(8);
                                avatarImageView.setImageDrawable(roundedBitmapDrawable);

                                MarkerOptions markerOption = new MarkerOptions()
                                        .position(new LatLng(
                                                mFeedEntity.getFeed().getLatitude(),
                                                mFeedEntity.getFeed().getLongitude()))
                                        .icon(BitmapDescriptorFactory.fromView(view))
                                        .zIndex(7);

                                Bundle bundle = new Bundle();
                                bundle.putParcelable(Extras.KEY_COMMON_VALUE, feed);

                                Overlay overlay = baiduMap.addOverlay(markerOption);
                                overlay.setExtraInfo(bundle);
                            }
                        });
            }


            // Centring runs at once and does not wait for the image callbacks, so the map can move
            // before the marker appears.
            changeLocationOnMap(baiduMap, latLng);
        } else {
            mMapContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 将地图定位到另一个坐标
     */
    private void changeLocationOnMap(BaiduMap baiduMap, LatLng newLocation) {
        // A null location leaves the map where it is; otherwise the map animates to the point at
        // zoom level 16.
        if (newLocation != null) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(newLocation)
                    .zoom(16f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }
}
