/*
 * Shows the user's friends as a single-page list under a header of shortcut rows. onRequest
 * fetches the whole follow list and hands it to dispatchResult, which always replaces the rows
 * because load-more is off. EventBus messages refresh the new-friend badge and reload the list
 * when a friend request is accepted in either direction. The badge is also refreshed on resume and
 * when the header is built.
 */
package com.lanletix.tinyhour.ui.home;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.event.MessageEvent;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.ui.base.BaseFragment;
import com.lanletix.tinyhour.ui.base.BaseListFragment;
import com.lanletix.tinyhour.ui.common.ScanQRCodeActivity;
import com.lanletix.tinyhour.ui.group.GroupListActivity;
import com.lanletix.tinyhour.ui.relation.NewFriendActivity;
import com.lanletix.tinyhour.ui.relation.SearchUserActivity;
import com.lanletix.tinyhour.ui.userinfo.UserFeedActivity;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Contacts tab: new friends, groups, search and scan entries above the user's friends.
 */
public class HomeContactsFragment extends BaseListFragment<UserEntity> implements View.OnClickListener {
    private View mHeaderView;

    public static BaseFragment newInstance() {
        HomeContactsFragment fragment = new HomeContactsFragment();
        // An empty arguments bundle.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so events arrive for the whole fragment lifetime,
        // not only while the tab is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        showBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        showBadge();
        // Only the two acceptance types change the friend list, so only they trigger a refetch;
        // every event updates the badge.
        if (event.getType() == UserService.MSG_TYPE_ACCEPT_ADD_FRIEND || event.getType() == UserService.MSG_TYPE_BEENACCEPTED_ADD_FRIEND) {
            onRefresh();
        }
    }

    private void showBadge() {
        if (mHeaderView != null) {
            // One dot covers both new friend requests and new group join requests.
            boolean badge = UserService.getInstance().getBadge(UserService.MSG_TYPE_NEW_FRIEND)
                    || UserService.getInstance().getBadge(UserService.MSG_TYPE_NEW_JOIN_GROUP);
            mHeaderView.findViewById(R.id.view_contacts_new_friend_badge).setVisibility(badge ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View getHeaderView() {
        // Called from getAdapter only when the wrapper is first built, so the header and its
        // listeners are created once per fragment.
        mHeaderView = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.view_header_contacts, null);
        mHeaderView.findViewById(R.id.rl_contacts_new_friend).setOnClickListener(this);
        mHeaderView.findViewById(R.id.rl_contacts_group).setOnClickListener(this);
        mHeaderView.findViewById(R.id.rl_contacts_search).setOnClickListener(this);
        mHeaderView.findViewById(R.id.rl_contacts_scan).setOnClickListener(this);
        showBadge();
        return mHeaderView;
    }

    @Override
    public void onClick(View v) {
        Class<?> target;
        if (v.getId() == R.id.rl_contacts_new_friend) {
            target = NewFriendActivity.class;
        } else if (v.getId() == R.id.rl_contacts_group) {
            target = GroupListActivity.class;
        } else if (v.getId() == R.id.rl_contacts_search) {
            target = SearchUserActivity.class;
        } else {
            target = ScanQRCodeActivity.class;
        }
        BaseActivity.openActivity(getCurrentActivity(), target, null);
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.item_user;
    }

    @Override
    public void onBindView(ViewHolder holder, UserEntity userEntity, int position) {
        holder.setText(R.id.text_user_nick, userEntity.getNickName());
        CircleImageView avatar = holder.getView(R.id.image_user_avatar);
        ImageLoader.getInstance().loadImage(getCurrentActivity(), userEntity.getAvatar(), R.drawable.default_avatar, avatar);
        // The check mark in the shared row layout is hidden in this list.
        holder.setVisible(R.id.image_user_check, false);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, UserEntity userEntity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Extras.KEY_COMMON_VALUE, userEntity);
        UserFeedActivity.openActivity(getCurrentActivity(), UserFeedActivity.class, bundle);
    }

    @Override
    public boolean isSupportLoadMore() {
        // No footer and no scroll-triggered requests, so every request is for page 1.
        return false;
    }

    @Override
    public void onRequest(int page) {
        // The page argument is ignored and the full list is requested with no extra parameters.
        Api.getInstance().fetchFollowList(UserService.getInstance().getUIDString(), new HashMap<String, String>(),
                new Callback<List<UserEntity>>() {
                    @Override
                    public void onComplete(boolean isSuccess, String msg, DataResponse<List<UserEntity>> response) {
                        // Null data clears the rows and stops paging.
                        dispatchResult(response.data);
                    }
                });
    }
}
