/*
 * Home feed list: pages of feed posts are fetched from the feed list endpoint and passed to the
 * base list code through dispatchResult. Rows are drawn by a FeedAdapter, which is wrapped to add
 * a header and a loading footer. initView lays a floating post button and a hidden no-data hint
 * over the list, and onRequest shows or hides the hint after each response. The fragment stays
 * registered on EventBus from onCreate to onDestroy so it can refresh after uploads. A Handler
 * passed into the adapter lets rows show progress and toasts through this fragment.
 */
package com.lanletix.tinyhour.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.adapter.wrapper.HeaderAndFooterWrapper;
import com.lanletix.common.tool.DimensionTool;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.adapter.FeedAdapter;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.event.MessageEvent;
import com.lanletix.tinyhour.event.UploadEvent;
import com.lanletix.tinyhour.model.entity.FeedEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.base.BaseListFragment;
import com.lanletix.tinyhour.ui.post.PreviewPostActivity;
import com.lanletix.tinyhour.util.Constant;
import com.lanletix.tinyhour.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFeedFragment extends BaseListFragment<FeedEntity> {


    private TextView m_tvNodata;

    public static HomeFeedFragment newInstance() {
        Bundle args = new Bundle();
        HomeFeedFragment fragment = new HomeFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void initView(View parentView) {
        super.initView(parentView);

        //floating btn
        FrameLayout container = (FrameLayout) parentView.findViewById(R.id.fl_view_container_base_fragment);
        // The post button is 58dp square, pinned to the bottom-right corner with 25dp margins.
        // FrameLayout draws later children on top, so the button is drawn over the container's
        // existing children.
        ImageView imageView = new ImageView(getCurrentActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DimensionTool.dp2px(getContext(), 58),
                DimensionTool.dp2px(getContext(), 58));
        layoutParams.bottomMargin = DimensionTool.dp2px(getContext(), 25);
        layoutParams.rightMargin = DimensionTool.dp2px(getContext(), 25);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        imageView.setLayoutParams(layoutParams);
        container.addView(imageView);
        imageView.setImageResource(R.drawable.icon_float_post);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviewPostActivity.openActivity(getCurrentActivity(), PreviewPostActivity.class, null);
                getCurrentActivity().overridePendingTransition(R.anim.anim_login_enter, R.anim.anim_activity_static);
            }
        });

        // The no-data hint is a centred 300x30dp text that starts hidden; only onRequest changes
        // its visibility.
        m_tvNodata = new TextView(getCurrentActivity());
        FrameLayout.LayoutParams tvLayoutParams = new FrameLayout.LayoutParams(
                DimensionTool.dp2px(getContext(), 300),
                DimensionTool.dp2px(getContext(), 30));
        tvLayoutParams.gravity = Gravity.CENTER;
        m_tvNodata.setLayoutParams(tvLayoutParams);
        container.addView(m_tvNodata);
        m_tvNodata.setText("快点添加好友，让您的朋友圈热闹起来吧。");
        m_tvNodata.setGravity(Gravity.CENTER);
        m_tvNodata.setVisibility(View.GONE);
    }

    /**
     * Row layout and binding are left to the FeedAdapter built in getAdapter, so this returns 0
     * and onBindView does nothing.
     */
    @Override
    public int getItemLayoutResId() {
        return 0;
    }

    @Override
    public void onBindView(ViewHolder holder, FeedEntity feedEntity, int position) {

    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // The wrapper is built once and reused, so later calls return the same adapter and the
        // same header and footer views.
        if (mHeaderAndFooterWrapper != null) {
            return mHeaderAndFooterWrapper;
        }
        // The handler lets the adapter ask this fragment to show progress or toasts. Passing this
        // fragment as the item click listener routes taps to onItemClick, which opens
        // DetailFeedActivity with the tapped feed.
        mCommonAdapter = new FeedAdapter(getCurrentActivity(), new ArrayList<FeedEntity>(), m_HandlerHomeFeed, false, false);
        mCommonAdapter.setOnItemClickListener(this);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(mCommonAdapter);
        mLoadFootView = getLoadFootView();
        mHeaderAndFooterWrapper.addFootView(mLoadFootView);
        mHeaderAndFooterWrapper.addHeaderView(setupHeaderAndFooterView(getHeaderView()));
        return mHeaderAndFooterWrapper;
    }

    @Override
    public View getHeaderView() {
        return LayoutInflater.from(getCurrentActivity()).inflate(R.layout.view_header_citcle, null);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, FeedEntity feedEntity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Extras.KEY_COMMON_VALUE, feedEntity);
        DetailFeedActivity.openActivity(getCurrentActivity(), DetailFeedActivity.class, bundle);
    }

    @Override
    public void onRequest(final int page) {
        // Without a network the request is not sent and dispatchResult is not called, so the list
        // keeps its current items.
        if (!HttpUtils.isNetworkConnected(getCurrentActivity())) {
            showToast(getCurrentActivity().getString(R.string.no_network));
        } else {
            // The current UID fills both uid and puid, type is fixed at 2, and page is passed
            // through; page 3, for example, requests ...&type=2&page=3.
            String url = String.format("https://api.example/index.php?m=api&c=feed&a=list&uid=%s&puid=%s&type=%s&page=%s", UserService.getInstance().getUIDString(), UserService.getInstance().getUIDString(), "2", String.valueOf(page));
            Api.getInstance().fetchFeedList(url, new Callback<List<FeedEntity>>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<List<FeedEntity>> response) {
                    // Null data shows the hint only on the first page (page below 2); a null on
                    // page 3 leaves the hint hidden so that posts already loaded stay visible. Any
                    // non-null list, even an empty one, hides the hint.
                    if (response.data == null) {
                        if (m_tvNodata != null && page < 2) {
                            m_tvNodata.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (m_tvNodata != null)
                            m_tvNodata.setVisibility(View.GONE);
                    }
                    dispatchResult(response.data);
                    // A first-page load counts as seeing the newest posts: the new-feed badge is
                    // cleared and a MessageEvent of that type is posted so that other subscribers
                    // can react.
                    if (page == 1) {
                        UserService.getInstance().setBadge(UserService.MSG_TYPE_NEW_FEED, false);
                        MessageEvent msgEvent = new MessageEvent();
                        msgEvent.setType(UserService.MSG_TYPE_NEW_FEED);
                        EventBus.getDefault().post(msgEvent);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life rather than only while visible, so upload
        // results are still received when it is off screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEvent(UploadEvent event) {
        // Only ACTION_UPLOAD events are handled: progress is dismissed on success or failure, and
        // only a success triggers onRefresh.
        if (event != null && UploadEvent.ACTION_UPLOAD == event.getAction()) {
            dismissProgress();
            if (event.isSuccess()) {
                onRefresh();
            }
        }
    }

    /**
     * Receives messages sent through the handler passed to FeedAdapter in getAdapter. Both
     * add-friend outcomes are shown as a toast of the bundled text, which falls back to an empty
     * string when the key is absent; unknown codes are ignored.
     */
    private Handler m_HandlerHomeFeed = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.MSG_SHOW_PROGRESS:
                    showProgress();
                    break;
                case Constant.MSG_DISMISS_PROGRESS:
                    dismissProgress();
                    break;
                case Constant.MSG_SEND_ADDFRIEND_SUSS: {
                    Bundle b = msg.getData();
                    if (b != null) {
                        String strMsg = b.getString(Constant.RETURN_ADDFRIEND_MSG_KEY, "");
                        showToast(strMsg);
                    }
                    break;
                }
                case Constant.MSG_SEND_ADDFRIEND_FAIL: {
                    Bundle b = msg.getData();
                    if (b != null) {
                        String strMsg = b.getString(Constant.RETURN_ADDFRIEND_MSG_KEY, "");
                        showToast(strMsg);
                    }
                    break;
                }
            }
        }
    };
}
