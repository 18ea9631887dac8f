/*
 * Shows one user's profile: a header with avatar, counts, profile text, cover image and a preview
 * of a located feed, above a paged list of that user's feeds. onCreate reads the profile user from
 * the arguments and subscribes to EventBus. initView fetches fresh profile data into the header,
 * ties the scroll offset to a colour callback on the host activity and, on the viewer's own
 * profile, fetches an upload token. Changing the cover runs through onActivityResult: pick a
 * photo, clip it, upload the file with that token, then submit the resulting URL as the new
 * background. Upload and user-info events update list items and header views in place.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanletix.common.adapter.CommonAdapter;
import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.adapter.wrapper.HeaderAndFooterWrapper;
import com.lanletix.common.log.XCLOG;
import com.lanletix.common.tool.DimensionTool;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.lib_gallery.ui.PhotoGridActivity;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.THApplication;
import com.lanletix.tinyhour.adapter.MyFeedAdapter;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.event.BaseEvent;
import com.lanletix.tinyhour.event.UploadEvent;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.FeedEntity;
import com.lanletix.tinyhour.model.entity.FeedListEntity;
import com.lanletix.tinyhour.model.entity.TokenEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.ui.base.BaseListFragment;
import com.lanletix.tinyhour.ui.clip.ClipImageActivity;
import com.lanletix.tinyhour.ui.common.TrackMapActivity;
import com.lanletix.tinyhour.ui.home.DetailFeedActivity;
import com.lanletix.tinyhour.util.Constant;
import com.lanletix.tinyhour.util.HttpUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedFragment extends BaseListFragment<FeedEntity> {

    /**
     * Passed to the photo picker and matched in onActivityResult, where a picked photo is sent on
     * to clipping.
     */
    public static final int REQUEST_CODE_PICTURE = 100;
    /**
     * Passed to the clip screen and matched in onActivityResult, where the clipped file is shown
     * and uploaded.
     */
    public static final int REQUEST_CODE_CLIP = 200;
    /**
     * Prefix joined to the "key" field of a successful upload response to form the background URL
     * that is submitted.
     */
    public static final String QN_HOST = "http://files.example/";
    /**
     * Handles progress and toast messages by msg.what: MSG_SHOW_PROGRESS shows progress,
     * MSG_DISMISS_PROGRESS hides it, MSG_SEND_ADDFRIEND_SUSS and MSG_SEND_ADDFRIEND_FAIL both toast
     * the text under RETURN_ADDFRIEND_MSG_KEY, falling back to an empty string.
     */
    private Handler m_HandlerUserFeed = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.MSG_SHOW_PROGRESS:
                    showProgress();
                    break;
                case Constant.MSG_DISMISS_PROGRESS:
                    dismissProgress();
                    break;
                case Constant.MSG_SEND_ADDFRIEND_SUSS:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String strMsg = bundle.getString(Constant.RETURN_ADDFRIEND_MSG_KEY, "");
                        showToast(strMsg);
                    }
                    break;
                case Constant.MSG_SEND_ADDFRIEND_FAIL:
                    Bundle data = msg.getData();
                    if (data != null) {
                        String strMsg = data.getString(Constant.RETURN_ADDFRIEND_MSG_KEY, "");
                        showToast(strMsg);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The user whose profile is shown. It is read from the arguments in onCreate and replaced when
     * a user-info event arrives for the same id.
     */
    private UserEntity mPUserEntity;
    /**
     * Created in getHeaderView, which runs while the adapter is first built. Callbacks check it
     * for null or rely on the adapter already existing.
     */
    private HeaderViewHolder mHeaderViewHolder;
    /**
     * Set once the scroll offset passes the header height, and cleared when scrolling stops with
     * the header back in range. Only logging reacts to it.
     */
    private boolean tipMapViewIsNeedResume;
    /**
     * Non-null only when the host activity implements OnChangeColor. Otherwise the scroll listener
     * skips its colour updates.
     */
    private OnChangeColor mOnChangeColor;
    /**
     * Stays null until fetchToken succeeds, which initView only starts on the viewer's own
     * profile. upload passes this value to the upload manager.
     */
    private String mUploadToken;

    public static final String TAG = "UserFeedFragment";

    /**
     * Puts the user under the same key that onCreate reads, so fragments built any other way have
     * no profile user.
     */
    public static UserFeedFragment newInstance(UserEntity user) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Extras.KEY_COMMON_VALUE, user);
        UserFeedFragment fragment = new UserFeedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be matched by the unregister in onDestroy; otherwise the bus keeps delivering
        // events to a destroyed fragment.
        EventBus.getDefault().register(this);

        mPUserEntity = getArguments().getParcelable(Extras.KEY_COMMON_VALUE);

        // The host activity is only used for the scroll colour callback when it implements
        // OnChangeColor.
        if (getCurrentActivity() instanceof OnChangeColor) {
            mOnChangeColor = (OnChangeColor) getCurrentActivity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEvent(UploadEvent event) {
        // Only ACTION_UPDATE_CACHE and ACTION_UPLOAD events that succeeded refresh the matching
        // list item.
        if (UploadEvent.ACTION_UPDATE_CACHE == event.getAction() ||
                UploadEvent.ACTION_UPLOAD == event.getAction()) {
            if (event.isSuccess()) {
                updateTargetFeedEntity(event.getFeedEntity());
            }
        }
    }

    /**
     * Reacts only to user-info events, and only when the logged-in user is the profile owner, that
     * is, when the viewer edited their own profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent event) {
        if (BaseEvent.ACTION_USER_INFO == event.action) {
            UserEntity user = UserService.getInstance().getUser();
            if (user.getId() == mPUserEntity.getId()) {
                // The avatar is reloaded only when its value changed, which avoids an image load
                // on each event. The nickname follows the same rule.
                if (!user.getAvatar().equals(mPUserEntity.getAvatar())) {
                    ImageLoader.getInstance().loadImage(getCurrentActivity(), user.getAvatar(), mHeaderViewHolder.circleImageView);
                }
                if (!user.getNickName().equals(mPUserEntity.getNickName())) {
                    mHeaderViewHolder.nickNameTextView.setText(user.getNickName());
                }
                // Gender 1 picks the male drawable; any other value, including 0, picks the female
                // one.
                mHeaderViewHolder.mUserGenderImageView.setImageResource(
                        user.getGender() == 1 ? R.drawable.male : R.drawable.female);

                mPUserEntity = user;
            }
        }
    }

    /**
     * Finds the first list item whose feed id matches and overwrites its fields in place, keeping
     * the same object in the list, then refreshes the list. If no item matches, nothing changes
     * and no refresh happens.
     */
    private void updateTargetFeedEntity(FeedEntity feedEntity) {
        List<FeedEntity> dataSource = getDataSource();
        for (FeedEntity feed : dataSource) {
            if (!(feed.getFeed().getId() == feedEntity.getFeed().getId()))
                continue;

            feed.setLocalID(feedEntity.getLocalID());
            feed.setUploading(feedEntity.isUploading());
            feed.setFeed(feedEntity.getFeed());
            feed.setUser(feedEntity.getUser());
            feed.setComment(feedEntity.getComment());
            feed.setThumbUp(feedEntity.getThumbUp());
            notifyDataSetChanged();
            return;
        }
    }

    /**
     * Inflated without a parent, so layout params from the XML root are not applied until a
     * container adds the view.
     */
    @Override
    public View getEmptyView() {
        return LayoutInflater.from(getCurrentActivity()).inflate(R.layout.view_feed_empty, null);
    }

    /**
     * Builds the adapter chain once and returns the same wrapper on later calls. The feed adapter
     * is wrapped so a load-more footer and the profile header can sit around the items.
     */
    @Override
    protected RecyclerView.Adapter getAdapter() {
        if (mHeaderAndFooterWrapper != null) {
            return mHeaderAndFooterWrapper;
        } else {
            mCommonAdapter = ensureTargetAdapter();
            mCommonAdapter.setOnItemClickListener(this);
            mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mCommonAdapter);
            mLoadFootView = getLoadFootView();
            mHeaderAndFooterWrapper.addFootView(mLoadFootView);
            // getHeaderView runs here, so mHeaderViewHolder exists only after the first getAdapter
            // call.
            mHeaderAndFooterWrapper.addHeaderView(setupHeaderAndFooterView(getHeaderView()));
            return mHeaderAndFooterWrapper;
        }
    }

    /**
     * Starts with an empty list; pages arrive through dispatchResult in onRequest. Adapter-side
     * data changes are passed back through the fragment's notifyDataSetChanged.
     */
    private CommonAdapter<FeedEntity> ensureTargetAdapter() {
        return new MyFeedAdapter(getCurrentActivity(), Constant.CATEGORY_TYPE_PERSONAL, new ArrayList<FeedEntity>(), new MyFeedAdapter.INotify() {
            @Override
            public void onNotifyDataChange() {
                UserFeedFragment.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public View getHeaderView() {
        View headerView = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.view_feed_header, null);
        mHeaderViewHolder = new HeaderViewHolder(headerView);
        return headerView;
    }

    /**
     * With no network it shows a toast and returns at once. In that case neither the scroll
     * listener nor the token fetch is set up.
     */
    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        if (!HttpUtils.isNetworkConnected(getCurrentActivity())) {
            showToast(getCurrentActivity().getString(R.string.no_network));
            return;
        }
        // fetch User Info by Remote
        Map<String, String> params = new HashMap<>();
        // The viewer's id and the profile owner's id both go to the request, so the reply can
        // depend on how the two users relate.
        params.put("data[uid]", UserService.getInstance().getUIDString());
        params.put("data[puid]", String.valueOf(mPUserEntity.getId()));
        Api.getInstance().submitWithRelationUser("https://api.example/index.php?m=api&c=user&a=info", params, new Callback<UserEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<UserEntity> response) {
                if (isSuccess) {
                    XCLOG.d("fetch userInfo");
                    UserEntity entity = response.data;
                    ImageLoader.getInstance().loadImage(getCurrentActivity(), entity.getAvatar(), mHeaderViewHolder.circleImageView);
                    mHeaderViewHolder.nickNameTextView.setText(entity.getNickName());
                    mHeaderViewHolder.statusNumTextView.setText(String.valueOf(entity.getStatusNumber()));
                    mHeaderViewHolder.friendNumTextView.setText(String.valueOf(entity.getFriendNumber()));
                    mHeaderViewHolder.areaTextView.setText(String.valueOf(entity.getArea()));
                    mHeaderViewHolder.signatureTextView.setText(entity.getSignature());
                    mHeaderViewHolder.mUserGenderImageView.setImageResource(
                            entity.getGender() == 1 ? R.drawable.male : R.drawable.female);

                    // Relation controls are only set up when viewing someone else's profile.
                    if (entity.getId() != UserService.getInstance().getUIDInteger())
                        setupRelationStatusViewState(entity);

                    // A non-empty background URL is loaded with a placeholder; an empty or null
                    // one shows the bundled banner.
                    if (!TextUtils.isEmpty(entity.getBackground())) {
                        ImageLoader.getInstance().loadImage(getContext(), entity.getBackground(), R.drawable.place_holder_sp, mHeaderViewHolder.mUserCoverImageView);
                    } else {
                        mHeaderViewHolder.mUserCoverImageView.setImageResource(R.drawable.feed_header_banner);
                    }
                } else {
                    XCLOG.d(msg);
                }
            }
        });

        // Minus 70 of actionbar height.
        final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        // Converted from dp, so the fade distance scales with screen density.
        final int barHeight = DimensionTool.dp2px(getContext(), 70);

        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (mHeaderViewHolder == null)
                    return;

                // Total vertical scroll of the list in pixels. Compared with the header's height,
                // it tells whether the header is scrolled fully out of view.
                int dy = recyclerView.computeVerticalScrollOffset();
                if (mHeaderViewHolder.rootView.getHeight() < dy) {
                    tipMapViewIsNeedResume = true;
                    XCLOG.d(" map not onResume  ");
                }
                // Clears the flag only when scrolling has stopped and the header is at least
                // partly back in view.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mHeaderViewHolder.rootView.getHeight() >= dy) {
                    if (tipMapViewIsNeedResume) {
                        tipMapViewIsNeedResume = false;
                        XCLOG.d(" map onResume  ");
                    }
                }
                XCLOG.d("state:" + newState + "dy = " + dy + "  height:" + mHeaderViewHolder.rootView.getHeight());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mOnChangeColor != null) {
                    int offset = recyclerView.computeVerticalScrollOffset();
                    int start = getResources().getColor(android.R.color.transparent);
                    int end = getResources().getColor(R.color.colorWhite);
                    //后面色值的0.0-1.0表示第一个颜色和第二个颜色的取舍范围从前者到后者过渡
                    float fraction = offset * 1.0f / (barHeight * 2.5f);
                    // Beyond the range the callback gets plain white and a fraction of 1.0, so the
                    // value passed on never exceeds 1.
                    if (fraction > 1.0f) {
                        mOnChangeColor.onChangeColor(end, 1.0f);
                    } else {
                        int evaluate = (int) argbEvaluator.evaluate(fraction, start, end);
                        mOnChangeColor.onChangeColor(evaluate, fraction);
                    }
                }

            }
        });

        // Only the profile owner can change the cover, so the upload token is fetched only in that
        // case.
        if (mPUserEntity != null && mPUserEntity.getId() == UserService.getInstance().getUIDInteger())
            fetchToken();

    }

    private void setupRelationStatusViewState(UserEntity entity) {

    }

    @Override
    public int getItemLayoutResId() {
        return 0;
    }

    @Override
    public void onBindView(ViewHolder holder, FeedEntity feedEntity, int position) {

    }

    /**
     * The clicked feed is passed whole, as a Parcelable, to the detail screen.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, FeedEntity feedEntity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Extras.KEY_COMMON_VALUE, feedEntity);
        DetailFeedActivity.openActivity(getCurrentActivity(), DetailFeedActivity.class, bundle);
    }


    /**
     * Every page request sends both user ids plus the page number. The request is skipped with a
     * toast when there is no network, so the list gets no result for that page.
     */
    @Override
    public void onRequest(final int page) {

        if (!HttpUtils.isNetworkConnected(getCurrentActivity())) {
            showToast(getCurrentActivity().getString(R.string.no_network));
            return;
        }

        // The type parameter is "1" when the viewer owns the profile and "3" otherwise.
        String type = (mPUserEntity.getId() == UserService.getInstance().getUIDInteger()) ? "1" : "3";
        String url = String.format("https://api.example/index.php?m=api&c=feed&a=list&uid=%s&puid=%s&type=%s&page=%s",
                UserService.getInstance().getUIDString(),
                String.valueOf(mPUserEntity.getId()),
                type, String.valueOf(page));

        Api.getInstance().fetchFeedList(url, new Callback<List<FeedEntity>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<FeedEntity>> response) {
                // Every completion hands the response data to the base list handling, whatever
                // isSuccess says.
                dispatchResult(response.data);
                // The header preview is rebuilt only from the first page, after dispatchResult has
                // filled the data source.
                if (page == 1 && mHeaderViewHolder != null)
                    mHeaderViewHolder.setFeedTrack(getDataSource());
            }
        });
    }


    /**
     * Inner, not static, because its click handlers and sizing code use the fragment's data
     * source, profile user and activity.
     */
    class HeaderViewHolder {
        @Bind(R.id.image_user_avatar)
        CircleImageView circleImageView;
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
        @Bind(R.id.map_feed_track)
        TextureMapView mMapView;
        @Bind(R.id.image_user_feed_cover)
        ImageView mUserCoverImageView;
        @Bind(R.id.image_feed_static_track)
        ImageView mStaticTrackImageView;
        @Bind(R.id.image_tip_avatar)
        ImageView mTipAvatarImageView;
        @Bind(R.id.text_tip_words)
        TextView mTipWordsTextView;
        @Bind(R.id.text_tip_badge)
        TextView mTipBadgeTextView;
        @Bind(R.id.image_user_gender)
        ImageView mUserGenderImageView;

        /**
         * Used only by changeLocationOnMap; nothing in the shown code assigns it.
         */
        BaiduMap mBaiDuMap;
        /**
         * Kept so the scroll listener can compare the header's height with the list's scroll
         * offset.
         */
        View rootView;

        public HeaderViewHolder(View view) {
            // Must come first: the listeners and sizing below dereference bound fields that are
            // null until binding runs.
            ButterKnife.bind(this, view);
            rootView = view;

            // Sends the whole current feed list, wrapped in a FeedListEntity, to the track map
            // screen.
            mTipAvatarImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open Map Show Feed Track.
                    List<FeedEntity> dataSource = getDataSource();
                    Bundle bundle = new Bundle();
                    FeedListEntity feedListEntity = new FeedListEntity();
                    feedListEntity.setFeedList(dataSource);
                    bundle.putParcelable(Extras.KEY_COMMON_VALUE, feedListEntity);
                    TrackMapActivity.openActivity(getCurrentActivity(), TrackMapActivity.class, bundle);
                }
            });

            circleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // open UserInfo Activity.
                    Bundle bundle = new Bundle();
                    UserEntity userEntity = UserService.getInstance().getUser();
                    // Chooses the self or other variant of the user info screen by comparing the
                    // logged-in id with the profile id.
                    if (userEntity.getId() == mPUserEntity.getId()) {
                        bundle.putInt(UserInfoActivity.KEY_USERINFO_TYPE, UserInfoActivity.TYPE_USERINFO_SELF);
                    } else {
                        bundle.putInt(UserInfoActivity.KEY_USERINFO_TYPE, UserInfoActivity.TYPE_USERINFO_OTHER);
                    }
                    bundle.putParcelable(UserInfoActivity.KEY_USERINFO_VALUE, mPUserEntity);
                    UserInfoActivity.openActivity(getCurrentActivity(), UserInfoActivity.class, bundle);
                }
            });

            // change header cover image size
            ViewGroup.LayoutParams layoutParams = mUserCoverImageView.getLayoutParams();
            // width 1080 `.` height 650
            layoutParams.width = DimensionTool.getScreenWidth(getCurrentActivity());
            // The height follows the screen width at a fixed aspect ratio, truncated to int; for
            // example, a width of 720 gives 433.
            layoutParams.height = (int) (layoutParams.width / 1.66f);
            mUserCoverImageView.setLayoutParams(layoutParams);

            // Only the profile owner gets a clickable cover, which opens the picker for one photo.
            if (mPUserEntity != null && UserService.getInstance().getUIDInteger() == mPUserEntity.getId()) {
                mUserCoverImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PhotoGridActivity.openActivity(UserFeedFragment.this, 1, REQUEST_CODE_PICTURE, false);
                    }
                });
            }

        }

        /**
         * Uses the first feed with a location to build a static map image and a small preview
         * tile. If no feed qualifies, the header keeps whatever it showed before.
         */
        public void setFeedTrack(List<FeedEntity> feedEntities) {

            FeedEntity feedEntity = null;
            // A feed counts as located only when both latitude and longitude are non-zero; a point
            // on the equator or the prime meridian is skipped.
            for (FeedEntity entity : feedEntities) {
                if (entity.getFeed().getLatitude() != 0 && entity.getFeed().getLongitude() != 0) {
                    feedEntity = entity;
                    break;
                }
            }

            if (feedEntity != null) {
                // The map image is requested at screen width minus 28 dp by 180 dp, in pixels.
                int width = DimensionTool.getScreenWidth(getCurrentActivity()) - DimensionTool.dp2px(getCurrentActivity(), 28);
                int height = DimensionTool.dp2px(getCurrentActivity(), 180);
                // The marker string puts longitude first, then latitude.
                String markers = feedEntity.getFeed().getLongitude() + "," + feedEntity.getFeed().getLatitude();
                String url = THApplication.getStaticMapURL(markers, width, height);
                ImageLoader.getInstance().loadImage(getCurrentActivity(), url, R.drawable.place_holder_sp, mStaticTrackImageView);

                // A count from an earlier refresh goes first.
                mTipBadgeTextView.setVisibility(View.GONE);
                // A text feed shows its words. A video feed shows its cover, and a photo feed its
                // first picture, each with 8 px rounded corners.
                if (feedEntity.isTextFeed()) {
                    mTipWordsTextView.setText(feedEntity.getFeed().getWords());
                } else if (feedEntity.isVideoFeed()) {
                    Glide.with(getCurrentActivity())
                            .load(feedEntity.getFeed().getVideoCover())
                            .asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            roundedBitmapDrawable.setCornerRadius(8);
                            mTipAvatarImageView.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
                } else if (feedEntity.isOnePhotoFeed() || feedEntity.isTwoPhotoFeed() || feedEntity.isThreePhotoFeed()) {
                    Glide.with(getCurrentActivity())
                            .load(feedEntity.getFeedPicture().get(0))
                            .asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            roundedBitmapDrawable.setCornerRadius(8);
                            mTipAvatarImageView.setImageDrawable(roundedBitmapDrawable);
                        }
                    });

                    // The badge shows the picture count only for two- and three-photo feeds.
                    if (!feedEntity.isOnePhotoFeed()) {
                        mTipBadgeTextView.setVisibility(View.VISIBLE);
                        mTipBadgeTextView.setText(String.valueOf(feedEntity.getFeedPicture().size()));
                    }
                }
            }

        }

        /**
         * 通过经纬度移动到对应的位置
         *
         * @param ll 经纬度
         */
        private void changeLocationOnMap(LatLng ll) {
            // A null position does nothing. Otherwise the map animates to it at zoom level 16.
            if (ll != null) {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(16.0f);
                mBaiDuMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHeaderViewHolder != null) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHeaderViewHolder != null) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate.
        EventBus.getDefault().unregister(this);
        if (mHeaderViewHolder != null) {

        }
    }

    /**
     * Any result other than RESULT_OK is ignored for both request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_PICTURE) {
            ArrayList<String> paths = data.getStringArrayListExtra(PhotoGridActivity.KEY_PHOTO_URL);
            if (paths == null || paths.isEmpty())
                return;
            // Only the first picked path is clipped. The true argument and the clip request code
            // are passed to the clip screen.
            ClipImageActivity.openActivity(this, Uri.fromFile(new File(paths.get(0))), true, REQUEST_CODE_CLIP);

        } else if (requestCode == REQUEST_CODE_CLIP) {

            // Stops if there is no result intent or it carries no clipped file path.
            if (data == null || !data.getExtras().containsKey(ClipImageActivity.KEY_FILE)) {
                return;
            }
            // Shows the clipped file in the cover at once, before the upload finishes, and then
            // uploads it.
            ImageLoader.getInstance().loadImage(getContext(), data.getStringExtra(ClipImageActivity.KEY_FILE), R.drawable.place_holder_sp, mHeaderViewHolder.mUserCoverImageView);
            upload(data.getStringExtra(ClipImageActivity.KEY_FILE), null);
        }
    }

    /**
     * Shows progress, then uploads the file with the stored token. On success it reads "key" from
     * the response and submits QN_HOST plus that key as the new background; on failure it shows a
     * toast. The _token argument is not used.
     */
    private void upload(String file, String _token) {

        showProgress();

        String data = file;
        String key = null;

        UploadManager uploadManager = new UploadManager();

        uploadManager.put(data, key, mUploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                dismissProgress();
                if (info.isOK()) {
                    Log.i("qiniu", "Upload Success");

                    try {
                        // A response without "key" throws JSONException, which is only printed, so
                        // no background is submitted.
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
     * Stores the token in mUploadToken on success; on failure the field keeps its old value.
     */
    private void fetchToken() {
        if (!HttpUtils.isNetworkConnected(getCurrentActivity())) {
            showToast(getCurrentActivity().getString(R.string.no_network));
            return;
        }
        // fetch UploadToken by Remote
        Api.getInstance().fetchToken(new Callback<TokenEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<TokenEntity> response) {
                if (isSuccess) {
                    mUploadToken = response.data.getData();
                }
            }
        });
    }

    /**
     * Skips the request when the URL equals the cached background. On success it writes the new
     * URL into the cached user and stores that user back through UserService.
     */
    private void submitUserBackground(final String background) {
        if (!HttpUtils.isNetworkConnected(getCurrentActivity())) {
            showToast(getCurrentActivity().getString(R.string.no_network));
            return;
        }
        String currentBackground = UserService.getInstance().getUser().getBackground();
        if (background.equals(currentBackground))
            return;

        Map<String, String> params = new HashMap<>();
        params.put("data[uid]", UserService.getInstance().getUIDString());
        params.put("data[sign]", UserService.getInstance().getUserSign());
        params.put("data[background]", background);
        // The request sends the user's sign along with the uid and the new background.
        Api.getInstance().commonSubmit("https://api.example/index.php?m=api&c=user&a=modify", params, new Callback<BaseEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                if (isSuccess) {
                    UserEntity user = UserService.getInstance().getUser();
                    user.setBackground(background);
                    UserService.getInstance().setUser(user);
                }
            }
        });
    }

    /**
     * Implemented by a host activity to follow the list's scroll: it gets a colour blended from
     * transparent to white and the fraction from 0 to 1 used for it.
     */
    public interface OnChangeColor {
        void onChangeColor(int color, float fraction);
    }
}
