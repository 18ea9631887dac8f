/*
 * Shows a user's profile card as a bottom-anchored popup built from a UserEntity, then either
 * offers an add-friend action or lists that user's feed, depending on getType(). The constructor
 * does all the setup: it inflates the layout, fills the header fields and picks one of two
 * layouts. For the feed layout it also starts a request whose callback fills a RecyclerView
 * adapter. Progress and add-friend results are not shown here; they are posted as messages to the
 * Handler passed in. While registered on EventBus, successful upload events patch the matching
 * feed in the list in place, and showPopupWindow toggles visibility.
 */
package com.lanletix.tinyhour.ui.home.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanletix.common.adapter.CommonAdapter;
import com.lanletix.common.adapter.MultiItemTypeAdapter;
import com.lanletix.common.tool.DimensionTool;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.common.view.DividerItemDecoration;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.adapter.MyFeedAdapter;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.event.UploadEvent;
import com.lanletix.tinyhour.model.entity.FeedEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.ui.home.DetailFeedActivity;
import com.lanletix.tinyhour.ui.userinfo.UserFeedActivity;
import com.lanletix.tinyhour.util.Constant;
import com.lanletix.tinyhour.widget.TheAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePopupWindow extends PopupWindow {
    //头像
    private CircleImageView mAvatarImageView;
    //状态
    private ImageView mStatusImageView;
    //名称
    private TextView mNameTextView;
    //签名
    private TextView mSignatureTextView;
    //动态数
    private TextView mDynamicCountTextView;
    //好友数
    private TextView mFriendCountTextView;
    //用户关系
    private ImageView mRelationImageView;
    //容器
    private FrameLayout mFragmentContainer;
    /**
     * Of these three rows only the second and third are shown or hidden by user type; the first
     * keeps whatever visibility the layout gives it.
     */
    private LinearLayout mContainer1;
    private LinearLayout mContainer2;
    private LinearLayout mContainer3;
    //列表
    private RecyclerView mRecyclerView;
    /**
     * Visible only when the feed request fails or returns nothing while the user's status count is
     * above zero.
     */
    private TextView mNoPermissionTextView;
    //屏幕高度
    private int mScreenHeight;
    /**
     * Used for image loading and dialogs, and cast to Activity when opening detail or user-feed
     * screens, so the feed layout needs an Activity context.
     */
    private Context mContext;
    //用户实体
    private UserEntity userEntity;
    /**
     * Receives MSG_SHOW_PROGRESS, MSG_DISMISS_PROGRESS and the add-friend success or fail
     * messages; the host decides how each is shown.
     */
    private Handler m_HandlerHomePopup;
    /**
     * Assigned only in the feed branch, so it stays null for types 0 and 1; updateTargetFeedEntity
     * checks for that.
     */
    private CommonAdapter<FeedEntity> mCommonAdapter;

    /**
     * userEntity is read at once for the header, so it must not be null; handler must be able to
     * accept messages whenever the add-friend request finishes.
     */
    public HomePopupWindow(final Context context, final UserEntity userEntity, Handler handler) {
        super(context);
        EventBus.getDefault().register(this);
        // However the popup closes (tapping outside, back, or showPopupWindow), it leaves the bus.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                EventBus.getDefault().unregister(HomePopupWindow.this);
            }
        });
        m_HandlerHomePopup = handler;
        this.mContext = context;
        this.userEntity = userEntity;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout size is not applied; the popup's size
        // comes from the setWidth and setHeight calls in each branch.
        View view = inflater.inflate(R.layout.popup_window_home, null, false);
        setContentView(view);
        mAvatarImageView = (CircleImageView) view.findViewById(R.id.image_home_popupWindow_avatar);
        mStatusImageView = (ImageView) view.findViewById(R.id.image_home_popupWindow_status);
        mNameTextView = (TextView) view.findViewById(R.id.text_home_popupWindow_name);
        mSignatureTextView = (TextView) view.findViewById(R.id.text_home_popupWindow_signature);
        mDynamicCountTextView = (TextView) view.findViewById(R.id.text_home_popupWindow_dynamic_count);
        mFriendCountTextView = (TextView) view.findViewById(R.id.text_home_popupWindow_friend_count);
        mRelationImageView = (ImageView) view.findViewById(R.id.image_popup_user_relation);
        mFragmentContainer = (FrameLayout) view.findViewById(R.id.fl_home_popupWindow_container);
        mContainer1 = (LinearLayout) view.findViewById(R.id.ll_home_popupWindow_1);
        mContainer2 = (LinearLayout) view.findViewById(R.id.ll_home_popupWindow_2);
        mContainer3 = (LinearLayout) view.findViewById(R.id.ll_home_popupWindow_3);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_popupwindow);
        mNoPermissionTextView = (TextView) view.findViewById(R.id.tv_no_permission);
        //赋值
        mNameTextView.setText(userEntity.getNickName());
        mSignatureTextView.setText(userEntity.getSignature());
        mDynamicCountTextView.setText(String.valueOf(userEntity.getStatusNumber()));
        mFriendCountTextView.setText(String.valueOf(userEntity.getFriendNumber()));
        ImageLoader.getInstance().loadImage(mContext, userEntity.getAvatar() , mAvatarImageView);
        //判断视图类型
        if (0 == userEntity.getType() || 1 == userEntity.getType()) {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            //隐藏
            mStatusImageView.setImageResource(R.drawable.shape_point_offline);
            mContainer2.setVisibility(View.GONE);
            mContainer3.setVisibility(View.GONE);
            mFragmentContainer.setVisibility(View.GONE);
            mRelationImageView.setVisibility(View.VISIBLE);
            mRelationImageView.setImageResource(R.drawable.icon_add_friend);

            //加好友
            mRelationImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //弹出弹窗 是否加为好友
                    TheAlertDialog dialog = new TheAlertDialog.Builder(mContext)
                            .setTitle("是否加为好友")
                            .setNegative("取消", null)
                            .setPositive("加好友", new TheAlertDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(TheAlertDialog dialog, View view) {
                                    // The host is told to show progress before the request and to
                                    // hide it first thing in the callback, so the spinner closes
                                    // on both outcomes.
                                    m_HandlerHomePopup.sendEmptyMessage(Constant.MSG_SHOW_PROGRESS);
                                    //加好友事件
                                    Map<String, String> required = new HashMap<>();
                                    // The current user's UID, the shown user's id and the type
                                    // value go as form fields; the shown user's id comes from the
                                    // entity captured in the constructor.
                                    required.put("data[uid]", UserService.getInstance().getUIDString());
                                    required.put("data[puid]", String.valueOf(userEntity.getId()));
                                    required.put("data[type]", "1");
                                    Api.getInstance().submitWithRelationUser("https://times.app.example/index.php?m=api&c=relation&a=follow", required, new Callback<UserEntity>() {
                                        @Override
                                        public void onComplete(boolean success, String msg, DataResponse<UserEntity> response) {
                                            m_HandlerHomePopup.sendEmptyMessage(Constant.MSG_DISMISS_PROGRESS);
                                            // On success the host gets a fixed confirmation text;
                                            // on failure it gets the server's msg, both under
                                            // RETURN_ADDFRIEND_MSG_KEY, with the what codes
                                            // telling them apart.
                                            if (success) {
                                                Message message = new Message();
                                                message.what = Constant.MSG_SEND_ADDFRIEND_SUSS;
                                                Bundle bundle = new Bundle();
                                                bundle.putString(Constant.RETURN_ADDFRIEND_MSG_KEY, "已经发送添加请求，请等待对方确认。");
                                                message.setData(bundle);
                                                m_HandlerHomePopup.sendMessage(message);
                                            } else {
                                                Message message = new Message();
                                                message.what = Constant.MSG_SEND_ADDFRIEND_FAIL;
                                                Bundle bundle = new Bundle();
                                                bundle.putString(Constant.RETURN_ADDFRIEND_MSG_KEY, msg);
                                                message.setData(bundle);
                                                m_HandlerHomePopup.sendMessage(message);
                                            }
                                        }
                                    });
                                }
                            })
                            .builder();
                    dialog.show();
                }
            });
        } else {
            // Height is two thirds of the screen, computed in double before truncation: a 1920 px
            // screen gives 640.0 * 2 = 1280 px.
            mScreenHeight = DimensionTool.getScreenHeight(context);
            setHeight((int) (((double)mScreenHeight / 3) * 2));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mStatusImageView.setImageResource(R.drawable.shape_point_online);
            mFragmentContainer.setVisibility(View.VISIBLE);
            mContainer2.setVisibility(View.VISIBLE);
            mContainer3.setVisibility(View.VISIBLE);
            mRelationImageView.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            //适配器
            mCommonAdapter = new MyFeedAdapter(mContext, 1, new ArrayList<FeedEntity>(), new MyFeedAdapter.INotify() {
                @Override
                public void onNotifyDataChange() {
                }
            });
            mCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    Bundle bundle = new Bundle();
                    // The tapped item is taken from the adapter's current data by position and
                    // passed as a Parcelable, so FeedEntity must implement Parcelable or this cast
                    // throws.
                    bundle.putParcelable(Extras.KEY_COMMON_VALUE, (Parcelable) mCommonAdapter.getDatas().get(position));
                    //进入动态详情页
                    DetailFeedActivity.openActivity((Activity) mContext, DetailFeedActivity.class, bundle);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    return false;
                }
            });
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL);
            mRecyclerView.addItemDecoration(dividerItemDecoration);
            mRecyclerView.setAdapter(mCommonAdapter);

            //进入用户动态页
            mAvatarImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(Extras.KEY_COMMON_VALUE, userEntity);
                    UserFeedActivity.openActivity((Activity) mContext, UserFeedActivity.class, bundle);
                }
            });

            // Type 1 is sent when the shown user is the logged-in user and 3 otherwise; for
            // example, viewing id 42 while logged in as 42 sends 1.
            String type = userEntity.getId() == UserService.getInstance().getUIDInteger() ? "1" : "3";
            // Only page 1 is requested; no further pages are loaded anywhere in this popup.
            String setUrl = String.format("https://times.app.example/index.php?m=api&c=feed&a=list&uid=%s&puid=%s&type=%s&page=%s", UserService.getInstance().getUIDString(), String.valueOf(userEntity.getId()), type, String.valueOf("1"));
            Api.getInstance().fetchFeedList(setUrl, new Callback<List<FeedEntity>>() {
                @Override
                public void onComplete(boolean success, String msg, DataResponse<List<FeedEntity>> response) {
                    // The notice depends on both the result and the header count: an empty list
                    // with getStatusNumber() of 5 shows it, while an empty list with a count of 0
                    // hides it.
                    if (success) {
                        if (response.data.size() > 0) {
                            mNoPermissionTextView.setVisibility(View.GONE);
                        } else {
                            if (userEntity.getStatusNumber() > 0) {
                                mNoPermissionTextView.setVisibility(View.VISIBLE);
                            } else {
                                mNoPermissionTextView.setVisibility(View.GONE);
                            }
                        }
                        //赋值
                        mCommonAdapter.refreshData(response.data);
                        mCommonAdapter.notifyDataSetChanged();
                    } else {
                        // A failed request keeps the adapter's empty list and applies the same
                        // count rule to the notice.
                        if (userEntity.getStatusNumber() > 0) {
                            mNoPermissionTextView.setVisibility(View.VISIBLE);
                        } else {
                            mNoPermissionTextView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        //设置可以获取焦点
        setFocusable(true);
        //设置弹窗动画
        setAnimationStyle(R.style.Animation_PopupWindow);
        //背景色（允许设置点击空白区域关闭弹窗）
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Acts as a toggle: the same call shows the popup if hidden and dismisses it if shown, and
     * dismissing also triggers the EventBus unregister.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // Anchored to the bottom of the parent's window; with BOTTOM gravity the y offset
            // lifts the popup 45 dp, converted to pixels, above the bottom edge.
            showAtLocation(parent, Gravity.BOTTOM, 0, DimensionTool.dp2px(mContext, 45));
        } else {
            this.dismiss();
        }
    }
    /**
     * Delivered on the main thread, so the adapter can be changed and redrawn here directly;
     * events arrive only while registered, between construction and dismissal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEvent(UploadEvent uploadEvent) {
        // Only cache-update and upload actions are handled, and only when they report success;
        // other actions and failed uploads leave the list unchanged.
        if (UploadEvent.ACTION_UPDATE_CACHE == uploadEvent.getAction() || UploadEvent.ACTION_UPLOAD == uploadEvent.getAction()) {
            if (uploadEvent.isSuccess()) {
                updateTargetFeedEntity(uploadEvent.getFeedEntity());
            }
        }
    }

    /**
     * Finds the feed in the adapter's list with the same feed id and copies the event's fields
     * into that existing object, keeping its place in the list.
     */
    private void updateTargetFeedEntity(FeedEntity feedEntity) {
        // In the compact layout there is no adapter, so events are ignored.
        if (mCommonAdapter != null) {
            List<FeedEntity> dataSource = mCommonAdapter.getDatas();
            for (FeedEntity feed : dataSource) {
                // Matching uses the nested feed's id, so getFeed() must be non-null on both sides;
                // only the first match is updated, and no match leaves the list unchanged.
                if (feed.getFeed().getId() == feedEntity.getFeed().getId()) {
                    feed.setLocalID(feedEntity.getLocalID());
                    feed.setUploading(feedEntity.isUploading());
                    feed.setFeed(feedEntity.getFeed());
                    feed.setUser(feedEntity.getUser());
                    feed.setComment(feedEntity.getComment());
                    feed.setThumbUp(feedEntity.getThumbUp());
                    // The whole list is redrawn rather than one row, and the early return ends the
                    // search after the first match.
                    mCommonAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
