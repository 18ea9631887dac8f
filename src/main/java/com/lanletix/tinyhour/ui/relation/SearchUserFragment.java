/*
 * Searches users by keyword, covering both friends and non-friends, and either opens a friend's
 * feed or offers to send a friend request. The keyword flow matches SearchGroupFragment: the
 * search bar stores mCurrentKeyword and forces a refresh, and onRequest dispatches an empty list
 * for an empty keyword or the server's results otherwise. A type of 2 marks a friend throughout,
 * choosing both the tap action and the friend label. Requests go through submitFollowUser, which
 * closes the hosting activity on success.
 */
package com.lanletix.tinyhour.ui.relation;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.ui.base.BaseListFragment;
import com.lanletix.tinyhour.ui.userinfo.UserFeedActivity;
import com.lanletix.tinyhour.widget.SearchBarView;
import com.lanletix.tinyhour.widget.TheAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：搜索用户，包括好友跟普通人
 */
public class SearchUserFragment extends BaseListFragment<UserEntity> {

    public static final String TAG = "SearchUserFragment";

    /**
     * Null until the first search, and treated the same as an empty keyword.
     */
    private String mCurrentKeyword;

    /**
     * Used only to install the search listener in initView; no dialog here clears its text.
     */
    private SearchBarView mSearchBarView;

    public static SearchUserFragment newInstance() {
        Bundle args = new Bundle();
        SearchUserFragment fragment = new SearchUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_search_user;
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);

        mSearchBarView = (SearchBarView) parentView.findViewById(R.id.search_user_view);
        mSearchBarView.setSearchBarListener(new SearchBarView.OnSearchBarListener() {
            @Override
            public void onSearch(String keyword) {

                // Stored before forceRefresh so the refresh sees the new keyword.
                mCurrentKeyword = keyword;
                forceRefresh();
            }


        });
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, final UserEntity userEntity) {

        // A type-2 user's feed opens with the entity passed as a Parcelable; any other type gets
        // the add-friend confirmation instead.
        if (userEntity.getType() == 2) {

            Bundle options = new Bundle();
            options.putParcelable(Extras.KEY_COMMON_VALUE, userEntity);
            UserFeedActivity.openActivity(getCurrentActivity(), UserFeedActivity.class, options);

        } else {
            new TheAlertDialog.Builder(getCurrentActivity()).setTitle("是否添加为好友")
                    .setPositive("立即添加", new TheAlertDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(TheAlertDialog dialog, View view) {
                            submitFollowUser(userEntity);
                        }
                    }).setNegative("取消", new TheAlertDialog.OnDialogClickListener() {
                @Override
                public void onClick(TheAlertDialog dialog, View view) {

                }
            }).builder().show();
        }
    }

    /**
     * Sends a follow request with uid as the current user, puid as the target's id and type "1".
     * On success it tells the user to wait for the other side to confirm and finishes the
     * activity; on failure it shows the server message and stays on the screen.
     */
    private void submitFollowUser(final UserEntity user) {
        showProgress();

        Map<String, String> params = new HashMap<>();
        params.put("data[uid]", UserService.getInstance().getUIDString());
        params.put("data[puid]", String.valueOf(user.getId()));
        params.put("data[type]", "1");

        Api.getInstance().submitWithRelationUser("https://api.example/index.php?m=api&c=relation&a=follow", params, new Callback<UserEntity>() {

            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<UserEntity> response) {
                // Progress is dismissed before the outcome is handled, so it closes whether the
                // call succeeds or fails.
                dismissProgress();
                if (isSuccess) {
                    showToast("已经发送添加请求，请等待对方确认。");
                    getCurrentActivity().finish();
                } else {
                    showToast(msg);

                }

            }
        });
    }


    @Override
    public void onRequest(int page) {

        // An empty or null keyword dispatches an empty list without making a request.
        if (TextUtils.isEmpty(mCurrentKeyword)) {
            dispatchResult(new ArrayList<UserEntity>());
        } else {
            // Unlike the group search, the UID is sent with no extra type suffix.
            Api.getInstance().fetchSearchUser(mCurrentKeyword, UserService.getInstance().getUIDString(), new Callback<List<UserEntity>>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<List<UserEntity>> response) {
                    if (isSuccess) {
                        dispatchResult(response.data);
                    } else {
                        // On failure the list still receives a null result before the message
                        // toast.
                        dispatchResult(null);
                        showToast(msg);
                    }
                }
            });
        }

    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.item_user;
    }

    @Override
    public void onBindView(ViewHolder holder, UserEntity userEntity, int position) {

        // This plain nickname is overwritten below by the version with a status suffix, so "Ann"
        // ends up as "Ann(好友)" (friend) for type 2 and "Ann(非好友)" (not friend) otherwise.
        holder.setText(R.id.text_user_nick, userEntity.getNickName());
        holder.setImageResource(R.id.image_user_avatar, R.drawable.test_avatar);
        CircleImageView avatarImageView = holder.getView(R.id.image_user_avatar);
        ImageLoader.getInstance().loadImage(getCurrentActivity()
                , userEntity.getAvatar(), R.drawable.default_avatar, avatarImageView);

        if (userEntity.getType() == 2) {
            holder.setText(R.id.text_user_nick, userEntity.getNickName() + "(好友)");
        } else {
            holder.setText(R.id.text_user_nick, userEntity.getNickName() + "(非好友)");
        }

    }

    @Override
    public boolean isSupportLoadMore() {
        return false;
    }
}
