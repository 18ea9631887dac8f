/*
 * Searches groups by keyword and lets the user open a group they have joined or apply to join
 * another. The search bar stores the keyword in mCurrentKeyword and forces a refresh. onRequest
 * then dispatches either an empty list for an empty keyword or the server's results. Tapping a
 * joined group opens its feed. Tapping any other group asks for confirmation, posts a join
 * request, reports whether the request awaits approval or succeeded at once, and closes the
 * hosting activity.
 */
package com.lanletix.tinyhour.ui.relation;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.GroupEntity;
import com.lanletix.tinyhour.model.entity.JoinGroupEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.ui.base.BaseListFragment;
import com.lanletix.tinyhour.ui.group.GroupFeedActivity;
import com.lanletix.tinyhour.widget.SearchBarView;
import com.lanletix.tinyhour.widget.TheAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：搜索群
 */
public class SearchGroupFragment extends BaseListFragment<GroupEntity> {

    public static final String TAG = "SearchGroupFragment";

    /**
     * Keyword from the last search; it is null until the first search, and onRequest treats null
     * the same as empty.
     */
    private String mCurrentKeyword;

    /**
     * Kept as a field so the join dialog's cancel button can clear its input.
     */
    private SearchBarView mSearchBarView;

    public static SearchGroupFragment newInstance() {
        Bundle args = new Bundle();
        SearchGroupFragment fragment = new SearchGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRootViewLayout() {
        // Shares its layout with SearchUserFragment; initView depends on the layout containing
        // search_user_view.
        return R.layout.fragment_search_user;
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);

        mSearchBarView = (SearchBarView) parentView.findViewById(R.id.search_user_view);
        mSearchBarView.setSearchBarListener(new SearchBarView.OnSearchBarListener() {
            @Override
            public void onSearch(String keyword) {
                // The keyword is stored before forceRefresh so that the refresh reads the new
                // value.
                mCurrentKeyword = keyword;
                forceRefresh();

            }
        });
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, final GroupEntity groupEntity) {
        if (groupEntity.isJoin()) {

            Bundle options = new Bundle();
            // A joined group is passed whole, as a Parcelable under KEY_COMMON_VALUE, to the group
            // feed screen.
            options.putParcelable(Extras.KEY_COMMON_VALUE, groupEntity);
            GroupFeedActivity.openActivity(getCurrentActivity(), GroupFeedActivity.class, options);
        } else {


            new TheAlertDialog.Builder(getCurrentActivity()).setTitle("确认加入\"" + groupEntity.getName() + "\"吗？")
                    .setPositive("确定", new TheAlertDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(TheAlertDialog dialog, View view) {
                            Map<String, String> params = new HashMap<>();
                            // gid is the group's string id, uid the current user, and puid the
                            // group's creator id.
                            params.put("data[gid]", groupEntity.getStringID());
                            params.put("data[uid]", UserService.getInstance().getUIDString());
                            params.put("data[puid]", String.valueOf(groupEntity.getCreatorID()));

                            Api.getInstance().joinGroup("https://api.example/index.php?m=api&c=relation&a=requestgroup", params, new Callback<JoinGroupEntity>() {
                                @Override
                                public void onComplete(boolean isSuccess, String msg, DataResponse<JoinGroupEntity> response) {
                                    if (isSuccess) {
                                        JoinGroupEntity joinGroupEntity = response.data;


                                        if (joinGroupEntity != null) {
                                            // A nonzero joinverify reports that the request is
                                            // waiting for the group owner, while zero reports an
                                            // immediate join. A null payload shows no toast but
                                            // still closes the screen.
                                            if (joinGroupEntity.getJoinverify() != 0) {
                                                Toast.makeText(getCurrentActivity(), "已发送请求，等待群主确认。", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(getCurrentActivity(), "入群成功", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        // Any successful response finishes the hosting activity,
                                        // so the search screen closes after a single join.
                                        getCurrentActivity().finish();
                                    } else {
                                        Toast.makeText(getCurrentActivity(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).setNegative("取消", new TheAlertDialog.OnDialogClickListener() {
                @Override
                public void onClick(TheAlertDialog dialog, View view) {
                    // Cancel only clears the search bar's text; mCurrentKeyword and the listed
                    // results stay as they were.
                    mSearchBarView.setSearchInput("");
                }
            }).builder().show();
        }
    }

    @Override
    public void onRequest(int page) {

        // A null or empty keyword dispatches an empty list without making a network call.
        if (TextUtils.isEmpty(mCurrentKeyword)) {
            dispatchResult(new ArrayList<GroupEntity>());
        } else {
            // The uid argument carries "&type=1" after the UID, so UID 7 is sent as "7&type=1".
            Api.getInstance().fetchSearchGroup(mCurrentKeyword, UserService.getInstance().getUIDString() + "&type=1", new Callback<List<GroupEntity>>() {

                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<List<GroupEntity>> response) {
                    if (isSuccess) {
                        dispatchResult(response.data);
                    } else {
                        // Unlike NewFriendFragment, a failure still calls dispatchResult, with
                        // null, and then shows the server message.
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
    public void onBindView(ViewHolder holder, GroupEntity userEntity, int position) {

        // A placeholder drawable is set first, then ImageLoader loads the avatar URL and is also
        // given default_avatar.
        holder.setImageResource(R.id.image_user_avatar, R.drawable.test_avatar);
        CircleImageView avatarImageView = holder.getView(R.id.image_user_avatar);
        ImageLoader.getInstance().loadImage(getCurrentActivity()
                , userEntity.getAvatar(), R.drawable.default_avatar, avatarImageView);

        // Join status is added after the group name, giving "<name> （已加入）" (joined) or "<name>
        // （未加入）" (not joined).
        if (userEntity.isJoin()) {
            holder.setText(R.id.text_user_nick, userEntity.getName() + " （已加入）");
        } else {
            holder.setText(R.id.text_user_nick, userEntity.getName() + " （未加入）");
        }
    }

    @Override
    public boolean isSupportLoadMore() {
        return false;
    }
}
