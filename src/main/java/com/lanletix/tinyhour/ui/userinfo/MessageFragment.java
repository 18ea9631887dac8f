/*
 * Lists the comment messages on the feeds of the user whose uid UserService gives, and opens the
 * comment manager for a tapped message's feed. BaseListFragment drives it: it calls onRequest with
 * a page number, this class fetches that page and hands the entities back through dispatchResult,
 * then each entity is bound into item_comment_manager by onBindView. Each row shows the
 * commenter's avatar, nickname and comment text, plus a preview of the feed: its first picture,
 * else its video cover, else its title.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.FeedDataEntity;
import com.lanletix.tinyhour.model.entity.MessageEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.ui.base.BaseListFragment;
import com.lanletix.tinyhour.ui.common.CommentManagerActivity;

import java.util.List;

public class MessageFragment extends BaseListFragment<MessageEntity> {

    public static final String TAG = "MessageFragment";

    public static MessageFragment newInstance() {
        Bundle args = new Bundle();
        MessageFragment fragment = new MessageFragment();
        // The argument bundle is empty, so getArguments() is non-null but carries no keys.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder vh, int position, MessageEntity messageEntity) {
        Bundle bundle = new Bundle();
        // The feed id is passed under KEY_COMMON_INTEGER; every message must carry a feed, since
        // getFeed() is dereferenced here.
        bundle.putInt(Extras.KEY_COMMON_INTEGER, messageEntity.getFeed().getId());
        CommentManagerActivity.openActivity(getCurrentActivity(), CommentManagerActivity.class, bundle);
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.item_comment_manager;
    }

    @Override
    public void onBindView(ViewHolder holder, MessageEntity entity, int position) {
        CircleImageView circleImageView = holder.getView(R.id.image_comment_avatar);
        ImageLoader.getInstance().loadImage(getCurrentActivity(), entity.getUser().getAvatar(), circleImageView);
        holder.setText(R.id.text_comment_name, entity.getUser().getNickName());
        holder.setText(R.id.text_comment_content, entity.getComment().getContent());
        // Both target views are hidden first and exactly one is shown below; rows are recycled, so
        // without this reset a view left visible by an earlier row could show through.
        holder.setVisible(R.id.image_comment_target, false);
        holder.setVisible(R.id.text_comment_target, false);
        FeedDataEntity data = entity.getFeed();
        // Feeds without any picture or video cover show their title instead of an image
        if (data.getPictures().isEmpty() && TextUtils.isEmpty(data.getVideoCover())) {
            holder.setVisible(R.id.text_comment_target, true);
            holder.setText(R.id.text_comment_target, entity.getFeed().getTitle());
        } else {
            holder.setVisible(R.id.image_comment_target, true);
            ImageView imageView = holder.getView(R.id.image_comment_target);
            // When a feed has both pictures and a video cover, the first picture wins.
            if (!data.getPictures().isEmpty()) {
                ImageLoader.getInstance().loadImage(getCurrentActivity(), data.getPictures().get(0), imageView);
            } else {
                ImageLoader.getInstance().loadImage(getCurrentActivity(), data.getVideoCover(), imageView);
            }
        }
    }

    @Override
    public void onRequest(int page) {
        // The current uid and the requested page are formatted into the query string.
        String url = String.format("https://app.example/index.php?m=api&c=feed&a=commentmsg&uid=%s&page=%s",
                UserService.getInstance().getUIDString(),
                String.valueOf(page)
        );
        Api.getInstance().fetchMessageList(url, new Callback<List<MessageEntity>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<MessageEntity>> response) {
                // The page's list goes back to the base class through dispatchResult; isSuccess
                // and msg are not consulted here.
                dispatchResult(response.data);
            }
        });
    }
}
