/*
 * Shows one group's feed as a paged list below a header with the group's avatar, counts, cover
 * image and a static map of the first located post. newInstance puts the group in the arguments
 * and onCreate reads it back. Each page request fetches posts, and page 1 also redraws the map tip
 * and reloads the group detail, which refreshes the header through setupInfo. Scrolling reports a
 * colour fading from transparent to white to a host activity that implements OnChangeColor. For
 * the group's creator, tapping the cover leads through photo pick, crop, a Qiniu upload with a
 * token fetched earlier, and a server call that saves the new background URL.
 */
package com.lanletix.tinyhour.ui.group;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.adapter.wrapper.HeaderAndFooterWrapper;
import com.lanletix.common.tool.DimensionTool;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.lib_gallery.ui.PhotoGridActivity;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.THApplication;
import com.lanletix.tinyhour.adapter.FeedAdapter;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.api.JsonParse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.event.GroupEvent;
import com.lanletix.tinyhour.event.UploadEvent;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.FeedEntity;
import com.lanletix.tinyhour.model.entity.FeedListEntity;
import com.lanletix.tinyhour.model.entity.GroupEntity;
import com.lanletix.tinyhour.model.entity.TokenEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.ui.base.BaseListFragment;
import com.lanletix.tinyhour.ui.clip.ClipImageActivity;
import com.lanletix.tinyhour.ui.common.TrackMapActivity;
import com.lanletix.tinyhour.ui.home.DetailFeedActivity;
import com.lanletix.tinyhour.ui.post.PreviewPostActivity;
import com.lanletix.tinyhour.util.Constant;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupFeedFragment extends BaseListFragment<FeedEntity> {
    /**
     * The group shown in the header. It is replaced by the group detail reload, by a GroupEvent
     * and after a background change, and each replacement is followed by setupInfo.
     */
    private GroupEntity mCurGroupEntity;
    /**
     * Set by getHeaderView. setupInfo, setupListener, setFeedTrack and onActivityResult all read
     * its views.
     */
    private HeaderViewHolder mHeaderViewHolder;
    private OnChangeColor mOnChangeColor;
    /**
     * Qiniu upload token, fetched only when the current user created the group. It stays null
     * until fetchToken succeeds.
     */
    private String mUploadToken;

    public static final int REQUEST_CODE_PICTURE = 100; // 相册
    public static final int REQUEST_CODE_CLIP = 200;    // 剪裁
    /**
     * The upload response's key is appended to this prefix to form the background URL sent to the
     * server.
     */
    public static final String QN_HOST = "http://cdn.example/";
    public static final String TAG = "GroupFeedFragment";


    /**
     * Use this factory so that onCreate finds the group under KEY_COMMON_VALUE. With any other
     * construction, getArguments() in onCreate returns null.
     */
    public static GroupFeedFragment newInstance(GroupEntity group) {
        Bundle args = new Bundle();
        args.putParcelable(Extras.KEY_COMMON_VALUE, group);
        GroupFeedFragment fragment = new GroupFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers for EventBus events here and unregisters in onDestroy, so events reach the
     * fragment for that whole span. The host activity only receives scroll colours if it
     * implements OnChangeColor; otherwise mOnChangeColor stays null and the scroll listener does
     * nothing.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mCurGroupEntity = getArguments().getParcelable(Extras.KEY_COMMON_VALUE);
        if (getCurrentActivity() instanceof OnChangeColor) {
            mOnChangeColor = (OnChangeColor) getCurrentActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Swaps in the group carried by the event and redraws the header. No thread mode is given, so
     * EventBus delivers it on the posting thread.
     */
    @Subscribe
    public void onGroupChangeEvent(GroupEvent event) {
        mCurGroupEntity = event.getGroupEntity();
        setupInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEvent(UploadEvent event) {
        // Only a successful ACTION_UPLOAD or ACTION_UPDATE_CACHE event reloads the list; failures and other actions
        // leave it unchanged.
        if (UploadEvent.ACTION_UPDATE_CACHE == event.getAction() || UploadEvent.ACTION_UPLOAD == event.getAction()) {
            if (event.isSuccess()) {
                onRefresh();
            }
        }
    }

    /**
     * Opens the detail screen for the tapped post and passes the entity under KEY_COMMON_VALUE. A
     * null item is ignored.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, FeedEntity feedEntity) {
        if (feedEntity != null) {
            Bundle options = new Bundle();
            options.putParcelable(Extras.KEY_COMMON_VALUE, feedEntity);
            DetailFeedActivity.openActivity(getCurrentActivity(), DetailFeedActivity.class, options);
        }
    }

    /**
     * Builds the list URL from the current user id, the group id, a fixed type value and the page
     * number, then hands the returned posts to dispatchResult. Only page 1 also refreshes the
     * header, first the map tip from the whole data source and then the group detail. Later pages
     * leave the header as it is.
     */
    @Override
    public void onRequest(int page) {
        String url = String.format("https://api.example/index.php?m=api&c=feed&a=list&uid=%s&puid=%s&type=%s&page=%s", UserService.getInstance().getUIDString(), String.valueOf(mCurGroupEntity.getId()), "4", String.valueOf(page));
        Api.getInstance().fetchFeedList(url, new Callback<List<FeedEntity>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<FeedEntity>> response) {
                dispatchResult(response.data);
                if (page == 1) {
                    if (mHeaderViewHolder != null) {
                        mHeaderViewHolder.setFeedTrack(getDataSource());
                    }
                    fetchGroupInfo();
                }
            }
        });
    }

    /**
     * Builds the adapter chain once and returns the cached wrapper on later calls. FeedAdapter is
     * wrapped with a load-more footer and the header view, and the feed handler is passed so that
     * the adapter can show progress and toasts through this fragment.
     */
    @Override
    protected RecyclerView.Adapter getAdapter() {
        if (mHeaderAndFooterWrapper != null) {
            return mHeaderAndFooterWrapper;
        }
        mCommonAdapter = new FeedAdapter(getCurrentActivity(), new ArrayList<FeedEntity>(), m_HandlerGroupFeed, false, false);
        mCommonAdapter.setOnItemClickListener(this);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(mCommonAdapter);
        mLoadFootView = getLoadFootView();
        mHeaderAndFooterWrapper.addFootView(mLoadFootView);
        // getHeaderView creates mHeaderViewHolder as a side effect, so the header fields exist
        // once this line has run.
        mHeaderAndFooterWrapper.addHeaderView(setupHeaderAndFooterView(getHeaderView()));
        return mHeaderAndFooterWrapper;
    }

    @Override
    public View getHeaderView() {
        View view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.view_feed_header, null);
        mHeaderViewHolder = new HeaderViewHolder(view);
        return view;
    }

    /**
     * setupInfo and setupListener dereference mHeaderViewHolder at once, so getHeaderView must
     * already have run by this point.
     */
    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        setupInfo();
        setupListener();
        setupView(parentView);
        setupToken();
    }

    /**
     * Copies the group's name, post count, member count and description into the header, and
     * always hides the relation badge. If the avatar URL is null or empty, a local group avatar is
     * used instead.
     */
    private void setupInfo() {
        mHeaderViewHolder.nickNameTextView.setText(mCurGroupEntity.getName());
        mHeaderViewHolder.statusNumTextView.setText(String.valueOf(mCurGroupEntity.getStatusNumber()));
        mHeaderViewHolder.friendNumTextView.setText(String.valueOf(mCurGroupEntity.getMemberNumber()));
        mHeaderViewHolder.signatureTextView.setText(mCurGroupEntity.getDescription());
        mHeaderViewHolder.relationStatusImageView.setVisibility(View.GONE);
        if (mCurGroupEntity.getAvatar() != null && !mCurGroupEntity.getAvatar().isEmpty()) {
            ImageLoader.getInstance().loadImage(getContext(), mCurGroupEntity.getAvatar(), mHeaderViewHolder.circleImageView);
        } else {
            mHeaderViewHolder.circleImageView.setImageDrawable(getCurrentActivity().getResources().getDrawable(R.drawable.group_avatar));
        }
        mHeaderViewHolder.tvNoBackgroundTip.setVisibility(View.GONE);
        // If the group has no background, the cover gets a grey bitmap as wide as the screen at a
        // 1.66 ratio. For a width of 1080, the height is (int)(1080 / 1.66) = 650. The "no
        // background" tip is shown only to the group's creator.
        if (mCurGroupEntity.getBackground() != null && !mCurGroupEntity.getBackground().isEmpty()) {
            ImageLoader.getInstance().loadImage(getContext(), mCurGroupEntity.getBackground(), mHeaderViewHolder.imageCover);
        } else {
            int nWidth = DimensionTool.getScreenWidth(getCurrentActivity());
            int nHeight = (int) (nWidth / 1.66f);
            Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.parseColor("#cfcfcf"));

            mHeaderViewHolder.imageCover.setImageBitmap(bitmap);
            if (mCurGroupEntity.getCreatorID() == UserService.getInstance().getUIDInteger()) {
                mHeaderViewHolder.tvNoBackgroundTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Tapping the avatar opens the group profile with REQUEST_CODE_GO_GROUP for every user. Only
     * the creator gets cover and tip listeners, which open the photo picker with
     * REQUEST_CODE_PICTURE so the result lands in onActivityResult.
     */
    private void setupListener() {
        mHeaderViewHolder.circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle options = new Bundle();
                options.putParcelable(Extras.KEY_COMMON_VALUE, mCurGroupEntity);
                GroupProfileActivity.openActivity(getCurrentActivity(), GroupProfileActivity.class, Extras.REQUEST_CODE_GO_GROUP, options);
            }
        });
        if (mCurGroupEntity.getCreatorID() == UserService.getInstance().getUIDInteger()) {
//            负责人开启
            mHeaderViewHolder.imageCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoGridActivity.openActivity(GroupFeedFragment.this, 1, REQUEST_CODE_PICTURE, false);
                }
            });
            mHeaderViewHolder.tvNoBackgroundTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoGridActivity.openActivity(GroupFeedFragment.this, 1, REQUEST_CODE_PICTURE, false);
                }
            });

            fetchToken();

        }
    }

    /**
     * Fades the host bar colour as the list scrolls. The fraction is offset / (70dp × 2.5). At
     * density 3, barHeight is 210px and the limit is 525px, so an offset of 262 gives about 0.5,
     * halfway between transparent and white. Past 1.0 the colour is fixed at white with a fraction
     * of 1.0. A floating 58dp post button is also added to the bottom-right of the base container,
     * inset by 25dp.
     */
    private void setupView(View parentView) {
        final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        final int barHeight = DimensionTool.dp2px(getContext(), 70);
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mOnChangeColor != null) {
                    int offset = recyclerView.computeVerticalScrollOffset();
                    int start = getResources().getColor(android.R.color.transparent);
                    int end = getResources().getColor(R.color.colorWhite);
                    float fraction = ((float) offset * 1.0f / ((float) barHeight * 2.5f));
                    if (fraction > 1.0f) {
                        mOnChangeColor.onChangeColor(end, 1.0f);
                    } else {
                        int evaluate = (int) argbEvaluator.evaluate(fraction, start, end);
                        mOnChangeColor.onChangeColor(evaluate, fraction);
                    }
                }

            }
        });

        FrameLayout container = (FrameLayout) parentView.findViewById(R.id.fl_view_container_base_fragment);
        ImageView imageView = new ImageView(getCurrentActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimensionTool.dp2px(getContext(), 58), DimensionTool.dp2px(getContext(), 58));
        layoutParams.bottomMargin = DimensionTool.dp2px(getContext(), 25);
        layoutParams.rightMargin = DimensionTool.dp2px(getContext(), 25);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        imageView.setLayoutParams(layoutParams);
        container.addView(imageView);
        imageView.setImageResource(R.drawable.icon_float_post);
        // Opens the post screen with the current group, so a new post targets this group.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle options = new Bundle();
                options.putParcelable(Extras.KEY_COMMON_VALUE, mCurGroupEntity);
                PreviewPostActivity.openActivity(getCurrentActivity(), PreviewPostActivity.class, options);
                getCurrentActivity().overridePendingTransition(R.anim.anim_login_enter, R.anim.anim_activity_static);
            }
        });
    }

    /**
     * Fetches an upload token only for the group's creator, the only user who can reach the cover
     * upload.
     */
    private void setupToken() {
        if (mCurGroupEntity.getCreatorID() == UserService.getInstance().getUIDInteger()) {
            fetchToken();
        }
    }

    /**
     * Stores the token only on success. On failure mUploadToken keeps its previous value, which is
     * null before any success.
     */
    private void fetchToken() {
        Api.getInstance().fetchToken(new Callback<TokenEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<TokenEntity> response) {
                if (isSuccess)
                    mUploadToken = response.data.getData();
            }
        });
    }

    /**
     * On success the server's group replaces mCurGroupEntity and the header is redrawn. On failure
     * the server message is shown as a toast.
     */
    private void fetchGroupInfo() {
        Api.getInstance().fetchGroupDetail(mCurGroupEntity.getStringID(), new Callback<GroupEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<GroupEntity> response) {
                if (isSuccess) {
                    mCurGroupEntity = response.data;
                    setupInfo();
                } else
                    showToast(msg);
            }
        });
    }

    /**
     * Rows are built by the FeedAdapter created in getAdapter. This hook returns 0, and onBindView
     * below does nothing.
     */
    @Override
    public int getItemLayoutResId() {
        return 0;
    }

    @Override
    public void onBindView(ViewHolder holder, FeedEntity feedEntity, int position) {
    }

    // Handles progress and toast messages posted by the feed adapter
    private Handler m_HandlerGroupFeed = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MSG_SEND_ADDFRIEND_SUSS and MSG_SEND_ADDFRIEND_FAIL both carry their text under
            // RETURN_ADDFRIEND_MSG_KEY, and a missing value shows an empty toast.
            switch (msg.what) {
                case Constant.MSG_SHOW_PROGRESS:
                    showProgress();
                    break;
                case Constant.MSG_DISMISS_PROGRESS:
                    dismissProgress();
                    break;
                case Constant.MSG_SEND_ADDFRIEND_SUSS:
                    Bundle bundleReturnSucc = msg.getData();
                    if (bundleReturnSucc != null) {
                        String strMsg = bundleReturnSucc.getString(Constant.RETURN_ADDFRIEND_MSG_KEY, "");
                        showToast(strMsg);
                    }
                    break;
                case Constant.MSG_SEND_ADDFRIEND_FAIL:
                    Bundle bundleReturnFail = msg.getData();
                    if (bundleReturnFail != null) {
                        String strMsg = bundleReturnFail.getString(Constant.RETURN_ADDFRIEND_MSG_KEY, "");
                        showToast(strMsg);
                    }
                    break;
                default:
                    break;
            }

        }
    };

//    内部类
    class HeaderViewHolder {
        @Bind(R.id.image_user_avatar)
        CircleImageView circleImageView;
        @Bind(R.id.image_user_relation_status)
        ImageView relationStatusImageView;
        @Bind(R.id.tv_nobackground_tip)
        TextView    tvNoBackgroundTip;
        @Bind(R.id.image_user_feed_cover)
        ImageView imageCover;
        @Bind(R.id.text_user_status_num)
        TextView statusNumTextView;
        @Bind(R.id.text_user_friend_num)
        TextView friendNumTextView;
        @Bind(R.id.text_user_nick)
        TextView nickNameTextView;
        @Bind(R.id.text_user_area)
        TextView areaTextView;
        @Bind(R.id.text_user_signature)
        TextView signatureTextView;
        @Bind(R.id.ll_feed_header_area)
        View areaItem;
        @Bind(R.id.text_user_number_label)
        TextView label;
        @Bind(R.id.image_feed_static_track)
        ImageView mStaticTrackImageView;
        @Bind(R.id.image_tip_avatar)
        ImageView mTipAvatarImageView;
        @Bind(R.id.text_tip_words)
        TextView mTipWordsTextView;
        @Bind(R.id.text_tip_badge)
        TextView mTipBadgeTextView;

        /**
         * ButterKnife.bind must come first, because every field used below is null until it runs.
         * The cover is sized to the screen width at the same 1.66 ratio as the grey placeholder in
         * setupInfo. Tapping the tip image opens the track map with the fragment's whole current
         * data source wrapped in a FeedListEntity.
         */
        public HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
            label.setText("群人数");
            areaItem.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = imageCover.getLayoutParams();
            layoutParams.width = DimensionTool.getScreenWidth(getCurrentActivity());
            layoutParams.height = (int) (layoutParams.width / 1.66f);
            imageCover.setLayoutParams(layoutParams);
            mTipAvatarImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<FeedEntity> dataSource = getDataSource();
                    Bundle options = new Bundle();
                    FeedListEntity feedListEntity = new FeedListEntity();
                    feedListEntity.setFeedList(dataSource);

                    options.putParcelable(Extras.KEY_COMMON_VALUE, feedListEntity);
                    TrackMapActivity.openActivity(getCurrentActivity(), TrackMapActivity.class, options);
                }
            });
        }

        /**
         * Uses the first post whose latitude and longitude are both non-zero. If no post
         * qualifies, nothing changes and the map and tip from an earlier call stay. The map is the
         * screen width minus 28dp by 180dp, and its position is passed as "longitude,latitude".
         */
        public void setFeedTrack(List<FeedEntity> feedEntities) {
            FeedEntity feedEntity = null;
            for (FeedEntity feed : feedEntities) {
                if (feed.getFeed().getLatitude() != 0 && feed.getFeed().getLongitude() != 0) {
                    feedEntity = feed;
                    break;
                }
            }
            if (feedEntity != null) {
                int width = DimensionTool.getScreenWidth(getCurrentActivity()) - DimensionTool.dp2px(getCurrentActivity(), 28);
                int height = DimensionTool.dp2px(getCurrentActivity(), 180);
                String latLng = feedEntity.getFeed().getLongitude() + "," + feedEntity.getFeed().getLatitude();
                String url = THApplication.getStaticMapURL(latLng, width, height);
                ImageLoader.getInstance().loadImage(getCurrentActivity(), url, R.drawable.place_holder_sp, mStaticTrackImageView);
//                设置提示
                // A count from an earlier refresh goes first.
                mTipBadgeTextView.setVisibility(View.GONE);
                // A text post only sets the tip words. Video and photo posts load a rounded
                // thumbnail asynchronously, from the video cover or from the first picture. Two-
                // and three-photo posts also show the picture count in the badge, for example 3.
                if (feedEntity.isTextFeed()) {
                    mTipWordsTextView.setText(feedEntity.getFeed().getWords());
                } else if (feedEntity.isVideoFeed()) {
                    Glide.with(getCurrentActivity()).load(feedEntity.getFeed().getVideoCover()).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            roundedBitmapDrawable.setCornerRadius(8);
                            mTipAvatarImageView.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
                } else if (feedEntity.isOnePhotoFeed() || feedEntity.isTwoPhotoFeed() || feedEntity.isThreePhotoFeed()) {
                    Glide.with(getCurrentActivity()).load(feedEntity.getFeedPicture().get(0)).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            roundedBitmapDrawable.setCornerRadius(8);
                            mTipAvatarImageView.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
                    if (!feedEntity.isOnePhotoFeed()) {
                        mTipBadgeTextView.setVisibility(View.VISIBLE);
                        mTipBadgeTextView.setText(String.valueOf(feedEntity.getFeedPicture().size()));
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host activity to tint its bar. color is the blended ARGB value, and
     * percent is the scroll fraction, capped at 1.0.
     */
    public interface OnChangeColor {
        void onChangeColor(int color, float percent);
    }

    /**
     * Runs the creator's two-step cover change and acts only on RESULT_OK. A picked photo's first
     * path is sent to the cropper under REQUEST_CODE_CLIP. The cropped file is first shown locally
     * in the cover and then uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICTURE) {
                ArrayList<String> paths = data.getStringArrayListExtra(PhotoGridActivity.KEY_PHOTO_URL);
                if (paths != null && !paths.isEmpty()) {
                    ClipImageActivity.openActivity(this, Uri.fromFile(new File(paths.get(0))), true, REQUEST_CODE_CLIP);
                }
            } else if (requestCode == REQUEST_CODE_CLIP) {
                if (data != null && data.getExtras().containsKey(ClipImageActivity.KEY_FILE)) {
                    ImageLoader.getInstance().loadImage(getContext(), data.getStringExtra(ClipImageActivity.KEY_FILE), R.drawable.place_holder_sp, mHeaderViewHolder.imageCover);
                    upload(data.getStringExtra(ClipImageActivity.KEY_FILE), null);
                }
            }
        }
    }

    /**
     * Puts the file to Qiniu with a null key, using mUploadToken from fetchToken. On success the
     * key read from the response JSON is appended to QN_HOST, and that URL is sent to
     * submitUserBackground. On failure a toast is shown.
     */
    private void upload(String file, String _token) {
        showProgress();
        String data = file;
        String key = null;
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(data, key, mUploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                dismissProgress();
                if (info.isOK()) {
                    //Upload Success
                    Log.i("qiniu", "Upload Success");
                    try {
                        String hashKey = res.getString("key");
                        String url = QN_HOST + hashKey;

                        submitUserBackground(url);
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
     * Sends the user id, group id and new background URL to the group-settings endpoint. On
     * success the returned JSON is parsed as the updated group and the header is redrawn. On
     * failure the server message is shown as a toast.
     */
    private void submitUserBackground(String background) {
        HashMap<String, String> params = new HashMap<>();
        params.put("data[uid]", UserService.getInstance().getUIDString());
        params.put("data[gid]", mCurGroupEntity.getStringID());
        params.put("data[background]", background);
        String url = "https://api.example/index.php?m=api&c=user&a=setgroup";
        Api.getInstance().commonSubmit(url, params, new Callback<BaseEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                if (isSuccess) {
                    mCurGroupEntity = JsonParse.gson.fromJson(response.data.getJsonData(), GroupEntity.class);
                    setupInfo();
                } else {
                    showToast(msg);
                }
            }
        });
    }
}
