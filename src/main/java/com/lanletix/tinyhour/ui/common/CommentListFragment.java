/*
 * Shows one feed's comments as a paged list on top of BaseListFragment. newInstance puts the feed
 * ID into the arguments, and onCreate reads it back, so the fragment has to be created through
 * newInstance. For each page, onRequest fetches the comments for that ID and passes the list to
 * dispatchResult. onBindView fills a row with avatar, name, content and time, and tapping the
 * avatar opens that commenter's feed.
 */
package com.lanletix.tinyhour.ui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.CommentEntity;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.tool.Utils;
import com.lanletix.tinyhour.ui.base.BaseListFragment;
import com.lanletix.tinyhour.ui.userinfo.UserFeedActivity;

import java.util.List;

/**
 * 评论列表
 */
public class CommentListFragment extends BaseListFragment<CommentEntity> {

    /**
     * CommentManagerActivity adds the fragment under this tag and later uses the same tag to find
     * it and refresh it after a comment is posted.
     */
    public static final String TAG = "CommentListFragment";

    /**
     * Read from the arguments in onCreate and used in every page request.
     */
    private int mFeedID;

    public static CommentListFragment newInstance(int feedID) {
        Bundle bundle = new Bundle();
        bundle.putInt(Extras.KEY_COMMON_INTEGER, feedID);
        CommentListFragment fragment = new CommentListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only set by newInstance, so the fragment must be created there before
        // onCreate runs.
        mFeedID = getArguments().getInt(Extras.KEY_COMMON_INTEGER);
    }

    /**
     * Taps on a row do nothing; only the avatar listener set in onBindView reacts.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, CommentEntity commentEntity) {

    }

    @Override
    public void onRequest(int page) {
        // The feed ID and page number go into the query string, so feed 12, page 2 gives
        // sid=12&page=2.
        Api.getInstance().fetchCommentList(String.format("https://server.example/index.php?m=api&c=feed&a=commentlist&sid=%s&page=%s", String.valueOf(mFeedID), String.valueOf(page)), new Callback<List<CommentEntity>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<CommentEntity>> response) {
                // Only response.data is passed on; isSuccess and msg are not read here.
                dispatchResult(response.data);
            }
        });
    }

    @Override
    public int getItemLayoutResId() {
        // Row layout whose view IDs onBindView fills in.
        return R.layout.item_comment;
    }

    @Override
    public void onBindView(ViewHolder holder, final CommentEntity commentEntity, int position) {
        CircleImageView avatarImageView = holder.getView(R.id.image_comment_avatar);
        ImageLoader.getInstance().loadImage(getCurrentActivity(), commentEntity.getUser().getAvatar(), avatarImageView);
        holder.setText(R.id.text_comment_name, commentEntity.getUser().getNickName());
        holder.setText(R.id.text_comment_content, commentEntity.getComment().getContent());
        // The comment's createTime is turned into display text by Utils.getChatTime.
        holder.setText(R.id.text_comment_time, Utils.getChatTime(commentEntity.getComment().getCreateTime()));
        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看动态
                Bundle bundle = new Bundle();
                // commentEntity is final so this listener can capture it, and the whole user
                // object goes as a Parcelable under KEY_COMMON_VALUE for UserFeedActivity.
                bundle.putParcelable(Extras.KEY_COMMON_VALUE, commentEntity.getUser());
                UserFeedActivity.openActivity(getCurrentActivity(), UserFeedActivity.class, bundle);
            }
        });
    }
}
