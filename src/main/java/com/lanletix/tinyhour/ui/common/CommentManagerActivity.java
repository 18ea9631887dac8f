/*
 * Screen for one feed that combines a comment list, a box for posting a comment, a horizontal row
 * of avatars of users who liked the feed, and a like button. onCreateViewAfter uses the feed ID
 * that onReceiveRequestIntent reads from the intent, so that method must have run first.
 * onCreateViewAfter then adds CommentListFragment and fetches the like list. onViewClick posts
 * either a comment or a like for the current user. A successful comment forces the fragment to
 * refresh, and a successful like fetches the avatar row again.
 */
package com.lanletix.tinyhour.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanletix.common.adapter.CommonAdapter;
import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论管理
 */
public class CommentManagerActivity extends BaseActivity {

    /**
     * Both views are assigned by CommentManagerActivity$$ViewBinder.
     */
    @Bind(R.id.edit_text_feed_comment)
    EditText mFeedCommentEditText;
    @Bind(R.id.recycler_view_thumbup_list)
    RecyclerView mThumbUpListRecyclerView;

    /**
     * Falls back to 0 when the intent has no KEY_COMMON_INTEGER extra.
     */
    private int mFeedID;

    /**
     * Starts with an empty list; fetchThumbUpList fills it.
     */
    private ThumbUpAdapter mThumbUpAdapter;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_comment_manager;
    }

    @Override
    protected void onReceiveRequestIntent(Intent intent) {
        super.onReceiveRequestIntent(intent);
        mFeedID = intent.getIntExtra(Extras.KEY_COMMON_INTEGER, 0);
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("评论管理");
        // The fragment is added under CommentListFragment.TAG so the comment-submit callback can
        // find it by that tag.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_comment_container, CommentListFragment.newInstance(mFeedID), CommentListFragment.TAG)
                .commit();
        mThumbUpAdapter = new ThumbUpAdapter(this, R.layout.item_thumbup, new ArrayList<UserEntity>());
        // A horizontal LinearLayoutManager lays the avatars out in a single row.
        mThumbUpListRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mThumbUpListRecyclerView.setAdapter(mThumbUpAdapter);
        fetchThumbUpList();
    }

    /**
     * 获取赞列表
     */
    private void fetchThumbUpList() {
        Api.getInstance().commonFetchUser(String.format("https://server.example/index.php?m=api&c=feed&a=listthumbup&sid=%s", String.valueOf(mFeedID)), new Callback<List<UserEntity>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<UserEntity>> response) {
                // On failure the row keeps whatever it showed before.
                if (isSuccess) {
                    mThumbUpAdapter.refreshData(response.data);
                    mThumbUpAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The like icon and the submit text both arrive here, and the view ID picks the branch.
     */
    @OnClick({R.id.image_comment_manager_thumbup_action, R.id.text_feed_comment_submit})
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v.getId() == R.id.text_feed_comment_submit) {
            // 发送评论
            String content = mFeedCommentEditText.getText().toString().trim();
            // Trimming first means input that is only spaces counts as empty: it gets a toast and
            // sends no request.
            if (TextUtils.isEmpty(content)) {
                showToast("不能为空");
                return;
            }
            showProgress();
            Map<String, String> params = new HashMap<String, String>();
            // Form keys use the data[...] naming: uid is the current user and sid is the feed.
            params.put("data[uid]", UserService.getInstance().getUIDString());
            params.put("data[sid]", String.valueOf(mFeedID));
            params.put("data[content]", content);
            Api.getInstance().commonSubmit("https://server.example/index.php?m=api&c=feed&a=comment", params, new Callback<BaseEntity>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                    dismissProgress();
                    if (isSuccess) {
                        // The box is cleared only on success, so on failure the text stays for
                        // another try.
                        mFeedCommentEditText.setText("");
                        // This looks up the fragment that onCreateViewAfter added under this tag;
                        // forceRefresh reloads the list so the new comment shows.
                        CommentListFragment fragment = (CommentListFragment) getSupportFragmentManager().findFragmentByTag(CommentListFragment.TAG);
                        // 刷新评论列表
                        fragment.forceRefresh();
                        showToast("发送成功");
                    } else {
                        showToast(msg);
                    }
                }
            });
        } else if (v.getId() == R.id.image_comment_manager_thumbup_action) {
            // 点赞
            showProgress();
            Map<String, String> params = new HashMap<String, String>();
            // A like sends only the user and feed IDs, with no content field.
            params.put("data[uid]", UserService.getInstance().getUIDString());
            params.put("data[sid]", String.valueOf(mFeedID));
            Api.getInstance().commonSubmit("https://server.example/index.php?m=api&c=feed&a=thumbup", params, new Callback<BaseEntity>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                    dismissProgress();
                    if (isSuccess) {
                        // Fetches the avatar row again so the new like is reflected.
                        fetchThumbUpList();
                        hideKeyboardForCurrentFocus();
                        showToast("发送成功");
                    } else {
                        showToast(msg);
                    }
                }
            });
        }
    }

    /**
     * 点赞头像列表
     */
    private class ThumbUpAdapter extends CommonAdapter<UserEntity> {

        public ThumbUpAdapter(Context context, int layoutId, List<UserEntity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, UserEntity userEntity, int position) {
            CircleImageView circleImageView = holder.getView(R.id.image_user_avatar);
            // Each cell shows only the user's avatar, loaded into image_user_avatar.
            ImageLoader.getInstance().loadImage(CommentManagerActivity.this, userEntity.getAvatar(), circleImageView);
        }
    }
}
