/*
 * Shows a user's feed posts as list rows, choosing one of five row layouts per item (text, video,
 * one, two or three photos) through delegates registered in the four-argument constructor. Each
 * delegate first calls bindBaseData for the shared fields (title, words, position, counters,
 * thumb-up avatars, inline comments), then sizes and fills its own media views. For the signed-in
 * user's own posts, edit opens EditActivity, and delete runs prepareDelete, then a confirmation
 * dialog, then doDelete, which on server success drops the item from the adapter data, posts an
 * UploadEvent and calls INotify. The context is cast to Activity and BaseActivity, so it must be a
 * BaseActivity.
 */
package com.lanletix.tinyhour.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanletix.common.adapter.CommonAdapter;
import com.lanletix.common.adapter.base.ItemViewDelegate;
import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.log.XCLOG;
import com.lanletix.common.tool.DimensionTool;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.event.UploadEvent;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.CommentEntity;
import com.lanletix.tinyhour.model.entity.FeedEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.tool.Utils;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.ui.post.EditActivity;
import com.lanletix.tinyhour.widget.CommonGridLayout;
import com.lanletix.tinyhour.widget.TheAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyFeedAdapter extends CommonAdapter<FeedEntity> {

    /**
     * Category type copied into the EditActivity bundle; only the four-argument constructor sets
     * it, otherwise it stays 0.
     */
    private int m_nCategoryType;

    /**
     * Owner callback run after a successful delete; it may be null, as with the three-argument
     * constructor, so doDelete checks it first.
     */
    private INotify mNotify;

    /**
     * Registers none of the feed delegates below and leaves m_nCategoryType at 0 and mNotify null,
     * so a successful delete through this instance notifies no owner.
     */
    public MyFeedAdapter(Context context, int layoutId, List<FeedEntity> datas) {
        super(context, layoutId, datas);
    }

    /**
     * Each delegate pairs one layout with a FeedEntity type test, and its convert binds the shared
     * fields before its own media views.
     */
    public MyFeedAdapter(Context context, int nType, List<FeedEntity> datas, INotify notify) {
        super(context, datas);
        this.m_nCategoryType = nType;
        this.mNotify = notify;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        addItemViewDelegate(new ItemViewDelegate<FeedEntity>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_personal_feed;
            }

            @Override
            public boolean isForViewType(FeedEntity item, int position) {
                return item.isTextFeed();
            }

            @Override
            public void convert(ViewHolder holder, FeedEntity feedEntity, int position) {
                bindBaseData(holder, feedEntity);
            }
        });
        addItemViewDelegate(new ItemViewDelegate<FeedEntity>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_personal_feed_video;
            }

            @Override
            public boolean isForViewType(FeedEntity item, int position) {
                return item.isVideoFeed();
            }

            @Override
            public void convert(ViewHolder holder, FeedEntity feedEntity, int position) {
                bindBaseData(holder, feedEntity);

                FrameLayout container = holder.getView(R.id.image);

                // The cover is 28dp narrower than the screen with a 3:2 ratio: on a 1080px screen
                // where 28dp is 84px, width is 996 and height is (int)(996 / 1.5) = 664.
                int width = DimensionTool.getScreenWidth(mContext) - DimensionTool.dp2px(mContext, 28);
                int height = (int) (width / 1.5f);

                ViewGroup.LayoutParams lp = container.getLayoutParams();
                lp.width = width;
                lp.height = height;
                container.setLayoutParams(lp);

                ImageView imageView = holder.getView(R.id.image1);
                // Tints the cover with the bgColor_overlay color so it reads as a video thumbnail.
                imageView.setColorFilter(mContext.getResources().getColor(R.color.bgColor_overlay));
                String imagePath = feedEntity.getFeed().getVideoCover();
                if (!TextUtils.isEmpty(imagePath)) {
                    ImageLoader.getInstance().loadImage(mContext, imagePath, R.drawable.place_holder_sp, imageView, width, height);
                } else {
                    // Without a cover, the listener and drawable are cleared so a recycled row
                    // does not keep the previous item's cover.
                    imageView.setOnClickListener(null);
                    imageView.setImageDrawable(null);
                }
            }
        });
        addItemViewDelegate(new ItemViewDelegate<FeedEntity>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_personal_feed_photo_one;
            }

            @Override
            public boolean isForViewType(FeedEntity item, int position) {
                return item.isOnePhotoFeed();
            }

            @Override
            public void convert(ViewHolder holder, FeedEntity feedEntity, int position) {
                bindBaseData(holder, feedEntity);

                ImageView imageView = holder.getView(R.id.image);

                // Same 3:2 sizing as the video cover, applied straight to the ImageView.
                int width = DimensionTool.getScreenWidth(mContext) - DimensionTool.dp2px(mContext, 28);
                int height = (int) (width / 1.5f);

                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                lp.width = width;
                lp.height = height;
                imageView.setLayoutParams(lp);

                List<String> listImage = feedEntity.getFeedPicture();
                // Only the first picture is shown; getFeedPicture is used without a null check, so
                // it must return a list.
                if (!listImage.isEmpty()) {
                    ImageLoader.getInstance().loadImage(mContext, listImage.get(0), R.drawable.place_holder_sp, imageView, width, height);
                } else {
                    imageView.setImageDrawable(null);
                }
            }
        });
        addItemViewDelegate(new ItemViewDelegate<FeedEntity>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_personal_feed_photo_two;
            }

            @Override
            public boolean isForViewType(FeedEntity item, int position) {
                return item.isTwoPhotoFeed();
            }

            @Override
            public void convert(ViewHolder holder, FeedEntity feedEntity, int position) {
                bindBaseData(holder, feedEntity);

                // Two equal squares share the width left after 36dp of spacing: on a 1080px screen
                // where 36dp is 108px, each side is (1080 - 108) / 2 = 486.
                int size = (DimensionTool.getScreenWidth(mContext) - DimensionTool.dp2px(mContext, 36)) / 2;
                int width = size;
                int height = size;
                ImageView image1 = holder.getView(R.id.image1);
                ImageView image2 = holder.getView(R.id.image2);
                ViewGroup.LayoutParams lp1 = image1.getLayoutParams();
                lp1.width = width;
                lp1.height = height;
                image1.setLayoutParams(lp1);

                ViewGroup.LayoutParams lp2 = image2.getLayoutParams();
                lp2.width = width;
                lp2.height = height;
                image2.setLayoutParams(lp2);

                XCLOG.d("width:" + width + " height:" + height);

                List<String> listImage = feedEntity.getFeedPicture();
                // Images load only when there are exactly two pictures; any other count clears
                // both views so stale images are not reused.
                if (!listImage.isEmpty() && listImage.size() == 2) {
                    ImageLoader.getInstance().loadImage(mContext, listImage.get(0), R.drawable.place_holder_sp, image1, width, height);
                    ImageLoader.getInstance().loadImage(mContext, listImage.get(1), R.drawable.place_holder_sp, image2, width, height);
                } else {
                    image1.setImageDrawable(null);
                    image2.setImageDrawable(null);
                }
            }
        });
        addItemViewDelegate(new ItemViewDelegate<FeedEntity>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_personal_feed_photo_three;
            }

            @Override
            public boolean isForViewType(FeedEntity item, int position) {
                return item.isThreePhotoFeed();
            }

            @Override
            public void convert(ViewHolder holder, FeedEntity feedEntity, int position) {
                bindBaseData(holder, feedEntity);

                // The grid view lays out and loads the three pictures itself, so no sizing is done
                // here.
                CommonGridLayout gridLayout = holder.getView(R.id.image);
                gridLayout.loadImage(feedEntity.getFeedPicture());
            }
        });
    }

    /**
     * Left empty because every row is bound by a registered delegate's convert.
     */
    @Override
    protected void convert(ViewHolder holder, FeedEntity t, int position) {
    }

    /**
     * Rows are recycled, so every shared view is set in both branches of each check; skipping a
     * branch would leave the previous item's values showing.
     */
    private void bindBaseData(ViewHolder holder, final FeedEntity feedEntity) {
        holder.setText(R.id.text_feed_name, "");
        // A null or empty position hides the location icon with setInVisible, while the position
        // text is still set.
        if (feedEntity.getFeed().getPosition() == null || feedEntity.getFeed().getPosition().isEmpty()) {
            holder.setInVisible(R.id.position_img);
        } else {
            holder.setVisible(R.id.position_img, true);
        }
        holder.setText(R.id.text_feed_position, feedEntity.getFeed().getPosition());
        holder.setText(R.id.text_feed_comment_num, String.valueOf(feedEntity.getFeed().getCommentNum()));
        holder.setText(R.id.text_feed_thumb_num, String.valueOf(feedEntity.getFeed().getThumbUpNum()));
        holder.setText(R.id.text_feed_time, Utils.getChatTime(feedEntity.getFeed().getCreateTime()));
        holder.setText(R.id.text_feed_category, "时光分类：" + feedEntity.getFeed().getCatname());
        // The heart drawable marks a feed the current user has already thumbed up.
        holder.setImageResource(R.id.image_feed_thumb, feedEntity.getFeed().isThumbup() ? R.drawable.moment_heart : R.drawable.feed_thumb);

        // Clears any end and right margin on the thumb counter so it sits flush.
        View thumbView = holder.getView(R.id.text_feed_thumb_num);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) thumbView.getLayoutParams();
        lp.setMarginEnd(0);
        lp.rightMargin = 0;
        thumbView.setLayoutParams(lp);

        TextView tvName = holder.getView(R.id.text_feed_name);
        TextView tvWords = holder.getView(R.id.text_feed_words);

        // Title and words are cleared first, so an item without them does not show the previous
        // row's text.
        tvName.setText("");
        tvWords.setText("");
        tvWords.setMaxLines(6);
        tvWords.setEllipsize(TextUtils.TruncateAt.END);

        // A title is wrapped in 【】 and given a 10dp top margin; without one the margin is set to 0
        // so the empty view takes no space.
        if (!TextUtils.isEmpty(feedEntity.getFeed().getTitle())) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvName.getLayoutParams();
            params.topMargin = DimensionTool.dp2px(mContext, 10);
            tvName.setLayoutParams(params);
            tvName.setText("【" + feedEntity.getFeed().getTitle() + "】");
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvName.getLayoutParams();
            params.topMargin = 0;
            tvName.setLayoutParams(params);
        }

        // Words get the same treatment; they are limited to six lines with a trailing ellipsis.
        if (!TextUtils.isEmpty(feedEntity.getFeed().getWords())) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvWords.getLayoutParams();
            params.topMargin = DimensionTool.dp2px(mContext, 10);
            tvWords.setLayoutParams(params);
            tvWords.setText(feedEntity.getFeed().getWords());
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvWords.getLayoutParams();
            params.topMargin = 0;
            tvWords.setLayoutParams(params);
        }

        // Only the author of the feed may edit or delete it
        UserEntity user = feedEntity.getUser();
        // Edit and delete show only when the feed's user id equals the signed-in uid; a null user
        // hides both buttons.
        if (user != null && user.getId() == UserService.getInstance().getUIDInteger()) {
            holder.setVisible(R.id.image_btn_feed_edit, true);
            holder.setOnClickListener(R.id.image_btn_feed_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // EditActivity receives the category type and the whole feed as a Parcelable.
                    bundle.putInt(Extras.KEY_CATEGORY_TYPE, m_nCategoryType);
                    bundle.putParcelable(Extras.KEY_COMMON_VALUE, feedEntity);
                    EditActivity.openActivity((Activity) mContext, EditActivity.class, bundle);
                }
            });

            holder.setVisible(R.id.image_btn_feed_delete, true);
            holder.setOnClickListener(R.id.image_btn_feed_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prepareDelete(feedEntity);
                }
            });
        } else {
            holder.setVisible(R.id.image_btn_feed_edit, false);
            holder.setVisible(R.id.image_btn_feed_delete, false);
        }
        // The divider above the thumb-up row appears only when at least one user has thumbed up.
        if (feedEntity.getThumbUp() != null && feedEntity.getThumbUp().size() > 0) {
            holder.setVisible(R.id.line_thumbp, true);
        } else {
            holder.setVisible(R.id.line_thumbp, false);
        }
        if (feedEntity.getThumbUp() != null && feedEntity.getThumbUp().size() > 0) {
            // Old avatars are removed before rebuilding, or a rebind would append duplicates. A
            // 60×60px like icon comes first, then one 60×60px avatar per user with a 20px left
            // gap, so three likers give four child views. Sizes are raw pixels, not dp.
            LinearLayout llThumbUps = holder.getView(R.id.thumbup_linearlayout);
            llThumbUps.removeAllViews();

            CircleImageView likeIconView = new CircleImageView(mContext);
            likeIconView.setImageResource(R.drawable.feed_thumbup_action);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(60, 60);
            likeIconView.setLayoutParams(layoutParams);
            llThumbUps.addView(likeIconView);

            for (UserEntity userFriend : feedEntity.getThumbUp()) {
                CircleImageView image = new CircleImageView(mContext);
                ImageLoader.getInstance().loadImage(mContext, userFriend.getAvatar(), R.drawable.default_avatar, image);
                LinearLayout.LayoutParams thumbUserLayoutParams = new LinearLayout.LayoutParams(60, 60);
                thumbUserLayoutParams.leftMargin = 20;
                image.setLayoutParams(thumbUserLayoutParams);
                llThumbUps.addView(image);
            }
            llThumbUps.setVisibility(View.VISIBLE);
        } else {
            LinearLayout llThumbUps = holder.getView(R.id.thumbup_linearlayout);
            llThumbUps.removeAllViews();
            llThumbUps.setVisibility(View.GONE);
        }

        // The comment divider follows the same non-empty rule as the thumb-up divider.
        if (feedEntity.getComment() != null && feedEntity.getComment().size() > 0) {
            holder.setVisible(R.id.line_comment, true);
        } else {
            holder.setVisible(R.id.line_comment, false);
        }

        if (feedEntity.getComment() != null && feedEntity.getComment().size() > 0) {
            // Comment rows are rebuilt from scratch each bind, one inflated item_feed_comment per
            // comment showing "nickname:" and its content; inflating with a null parent means the
            // row layout's own root layout attributes are not applied.
            LinearLayout ll = holder.getView(R.id.ll_feed_detail_comment);
            ll.removeAllViews();
            for (CommentEntity comment : feedEntity.getComment()) {
                View viewComment = mInflater.inflate(R.layout.item_feed_comment, null);
                TextView name = (TextView) viewComment.findViewById(R.id.text_comment_name);
                TextView content = (TextView) viewComment.findViewById(R.id.text_comment_content);

                // Assumes every comment has a user and a comment body; either being null would
                // throw here.
                name.setText(comment.getUser().getNickName() + ":");
                content.setText(comment.getComment().getContent());
                ll.addView(viewComment);
            }
            ll.setVisibility(View.VISIBLE);
        } else {
            LinearLayout ll = holder.getView(R.id.ll_feed_detail_comment);
            ll.removeAllViews();
            ll.setVisibility(View.GONE);
        }
    }


    /**
     * Asks for confirmation first; the negative handler is empty, and only the positive button
     * goes on to doDelete.
     */
    private void prepareDelete(final FeedEntity feedEntity) {
        new TheAlertDialog.Builder(mContext)
                .setTitle("你确定删除吗？")
                .setNegative("取消", new TheAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(TheAlertDialog dialog, View view) {
                    }
                })
                .setPositive("删除", new TheAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(TheAlertDialog dialog, View view) {
                        doDelete(feedEntity);
                    }
                })
                .builder()
                .show();
    }

    /**
     * Shows a progress dialog, then submits the signed-in uid and the feed id as the form fields
     * data[uid] and data[sid]. The callback dismisses progress in both outcomes.
     */
    private void doDelete(final FeedEntity feedEntity) {
        ((BaseActivity) mContext).showProgress("正在删除中......");
        Map<String, String> params = new HashMap<>();
        params.put("data[uid]", UserService.getInstance().getUIDString());
        params.put("data[sid]", feedEntity.getFeed().getIDString());
        Api.getInstance().commonSubmit("https://times.example/index.php?m=api&c=feed&a=del", params, new Callback<BaseEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                ((BaseActivity) mContext).dismissProgress();
                // On failure the server's message is shown as a toast and the list is left as it
                // was.
                if (isSuccess) {
                    // List.remove(Object) removes the first element equal to this feed. The
                    // adapter does not refresh itself here, so the change is only redrawn through
                    // mNotify.
                    MyFeedAdapter.this.getDatas().remove(feedEntity);
                    // Tells other screens about the change via an UploadEvent carrying the feed,
                    // ACTION_UPLOAD and true.
                    EventBus.getDefault().post(new UploadEvent(feedEntity, UploadEvent.ACTION_UPLOAD, true));
                    if (mNotify != null) {
                        mNotify.onNotifyDataChange();
                    }
                } else {
                    ((BaseActivity) mContext).showToast(msg);
                }
            }
        });
    }

    /**
     * Implemented by the owner to refresh its view after a feed is deleted and removed from the
     * adapter's data.
     */
    public interface INotify {
        void onNotifyDataChange();
    }
}
