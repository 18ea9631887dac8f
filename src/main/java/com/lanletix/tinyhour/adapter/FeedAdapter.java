/*
 * Binds a list of feed posts to list rows, choosing one of five row layouts per post: text, video
 * cover, one photo, two photos or a photo grid. Each delegate sizes its media views from the
 * screen width, and every delegate calls bindBaseData to fill the parts common to all rows. Those
 * parts are the author header, title and text, the thumb-up avatar strip, the comment list, and
 * edit/delete buttons shown only on the author's own posts. Tapping an avatar opens a user feed
 * page or looks up the relation and offers a follow request, reporting progress and results as
 * messages on the Handler given to the constructor. Deleting goes through a confirm dialog and a
 * server call; on success the post is removed from the list, an UploadEvent is posted and the list
 * refreshes.
 */
package com.lanletix.tinyhour.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lanletix.tinyhour.ui.userinfo.UserFeedActivity;
import com.lanletix.tinyhour.util.Constant;
import com.lanletix.tinyhour.widget.CommonGridLayout;
import com.lanletix.tinyhour.widget.TheAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FeedAdapter extends CommonAdapter<FeedEntity> {
    /**
     * Together with an author id equal to the logged-in user's id, this flag decides whether
     * bindBaseData shows the edit and delete buttons; if either check fails, both buttons are
     * hidden.
     */
    private boolean m_bShowEditAndDel;
    /**
     * Set when the list shows one user's own feed; the avatar click listener returns at once when
     * it is true, so tapping avatars there opens nothing and sends no request.
     */
    private boolean m_bIsUserFeed;
    /**
     * Target of the progress show/dismiss messages and of the add-friend success and failure
     * messages sent from the avatar click flow; only the five-argument constructor assigns it.
     */
    private Handler m_HandlerFeed;

    /**
     * Hands a single layout id to the base adapter; this constructor registers no delegates and
     * sets neither flag nor handler, so both flags stay false.
     */
    public FeedAdapter(Context context, int layoutId, List<FeedEntity> datas) {
        super(context, layoutId, datas);
    }

    /**
     * Each registered delegate's isForViewType tests one FeedEntity kind (text, video, one, two or
     * three photos), which is how a post is matched to its row layout.
     */
    public FeedAdapter(Context context, List<FeedEntity> datas, Handler handle, boolean bIsUserFeed, boolean bShowEditAndDel) {
        super(context, datas);

        this.m_bIsUserFeed = bIsUserFeed;
        this.m_HandlerFeed = handle;

        // Context, inflater and list are also assigned here; bindBaseData inflates comment rows
        // with mInflater and doDelete removes posts from the list returned by getDatas.
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        this.m_bShowEditAndDel = bShowEditAndDel;
        addItemViewDelegate(new TextItemDelegate());
        addItemViewDelegate(new VideoItemDelegate());
        addItemViewDelegate(new OnePhotoItemDelegate());
        addItemViewDelegate(new TwoPhotoItemDelegate());
        addItemViewDelegate(new ThreePhotoItemDelegate());
    }


    /**
     * Binds nothing itself; all row binding in this adapter is done by the delegates' convert
     * methods.
     */
    @Override
    protected void convert(ViewHolder holder, FeedEntity item, int position) {

    }

    /**
     * Text-only posts have no media view, so their rows get only the shared fields from
     * bindBaseData.
     */
    private class TextItemDelegate implements ItemViewDelegate<FeedEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_user_feed;
        }

        @Override
        public boolean isForViewType(FeedEntity item, int position) {
            return item.isTextFeed();
        }

        @Override
        public void convert(ViewHolder holder, FeedEntity feedEntity, int position) {
            bindBaseData(holder, feedEntity);
        }
    }

    /**
     * Video posts show only a cover image inside a frame sized to the row width; the layout here
     * plays nothing.
     */
    private class VideoItemDelegate implements ItemViewDelegate<FeedEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_user_feed_video;
        }

        @Override
        public boolean isForViewType(FeedEntity item, int position) {
            return item.isVideoFeed();
        }

        @Override
        public void convert(ViewHolder holder, FeedEntity feedEntity, int position) {
            bindBaseData(holder, feedEntity);

            // The frame, not the image, is resized, so the cover and anything layered over it in
            // the frame share one 3:2 box.
            FrameLayout container = holder.getView(R.id.image);
            // Row width is the screen width less 28dp of side margins, and height is two thirds of
            // that; on a 1080px screen at density 3, 1080 - 84 = 996px wide and 996 / 1.5 = 664px
            // high.
            int imageWidth = DimensionTool.getScreenWidth(mContext) - DimensionTool.dp2px(mContext, 28);
            int imageHeight = (int) (imageWidth / 1.5f);
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            lp.width = imageWidth;
            lp.height = imageHeight;
            container.setLayoutParams(lp);

            ImageView imageView = holder.getView(R.id.image1);
            // The overlay colour is applied as a tint on every bind, so it darkens both a loaded
            // cover and a blank view.
            imageView.setColorFilter(mContext.getResources().getColor(R.color.bgColor_overlay));

            String feedPicture = feedEntity.getFeed().getVideoCover();
            // With no cover URL the recycled view's old image and click listener are cleared, so a
            // reused row cannot show or react like another post's cover.
            if (!TextUtils.isEmpty(feedPicture)) {
                ImageLoader.getInstance()
                        .loadImage(mContext, feedPicture, imageView);
            } else {
                imageView.setOnClickListener(null);
                imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Single-photo rows show the first picture at full row width in a 3:2 box.
     */
    private class OnePhotoItemDelegate implements ItemViewDelegate<FeedEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_user_feed_photo_one;
        }

        @Override
        public boolean isForViewType(FeedEntity item, int position) {
            return item.isOnePhotoFeed();
        }

        @Override
        public void convert(ViewHolder holder, FeedEntity feedEntity, int position) {
            bindBaseData(holder, feedEntity);
            ImageView imageView = holder.getView(R.id.image);

            // Same sizing as video covers: screen width minus 28dp, height width / 1.5 truncated
            // to an int.
            int imageWidth = DimensionTool.getScreenWidth(mContext) - DimensionTool.dp2px(mContext, 28);
            int imageHeight = (int) (imageWidth / 1.5f);

            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = imageWidth;
            lp.height = imageHeight;
            imageView.setLayoutParams(lp);

            List<String> feedPicture = feedEntity.getFeedPicture();
            // Only the first URL is loaded, decoded at the computed size with the place_holder_sp
            // placeholder; an empty list clears any image left from a recycled row.
            if (!feedPicture.isEmpty()) {
                ImageLoader.getInstance()
                        .loadImage(mContext, feedPicture.get(0), R.drawable.place_holder_sp, imageView, imageWidth, imageHeight);
            } else {
                imageView.setImageDrawable(null);
            }
        }

    }

    /**
     * Two-photo rows lay two square images side by side.
     */
    private class TwoPhotoItemDelegate implements ItemViewDelegate<FeedEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_user_feed_photo_two;
        }

        @Override
        public boolean isForViewType(FeedEntity item, int position) {
            return item.isTwoPhotoFeed();
        }

        @Override
        public void convert(ViewHolder holder, FeedEntity feedEntity, int position) {
            bindBaseData(holder, feedEntity);

            // Each square is half of the screen width minus 36dp; on a 1080px screen at density 3
            // that is (1080 - 108) / 2 = 486px per side, and integer division drops any odd pixel.
            int imageWidth = (DimensionTool.getScreenWidth(mContext) - DimensionTool.dp2px(mContext, 36)) / 2;

            int imageHeight = imageWidth;
            ImageView imageView1 = holder.getView(R.id.image1);
            ImageView imageView2 = holder.getView(R.id.image2);
            ViewGroup.LayoutParams lp1 = imageView1.getLayoutParams();
            lp1.width = imageWidth;
            lp1.height = imageHeight;
            imageView1.setLayoutParams(lp1);

            ViewGroup.LayoutParams lp2 = imageView2.getLayoutParams();
            lp2.width = imageWidth;
            lp2.height = imageHeight;
            imageView2.setLayoutParams(lp2);

            // Debug log of the computed square size, written on every bind of a two-photo row.
            XCLOG.d("width:" + imageWidth + " height:" + imageHeight);

            List<String> feedPicture = feedEntity.getFeedPicture();
            // Pictures load only when exactly two URLs are present; any other count leaves both
            // views blank rather than showing one image or a stale one.
            if (!feedPicture.isEmpty() && feedPicture.size() == 2) {
                ImageLoader.getInstance()
                        .loadImage(mContext, feedPicture.get(0), R.drawable.place_holder_sp, imageView1, imageWidth, imageHeight);
                ImageLoader.getInstance()
                        .loadImage(mContext, feedPicture.get(1), R.drawable.place_holder_sp, imageView2, imageWidth, imageHeight);
            } else {
                imageView1.setImageDrawable(null);
                imageView2.setImageDrawable(null);
            }
        }
    }

    /**
     * Rows for the three-photo kind hand the whole picture list to CommonGridLayout, which does
     * its own sizing and loading.
     */
    private class ThreePhotoItemDelegate implements ItemViewDelegate<FeedEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_user_feed_photo_three;
        }

        @Override
        public boolean isForViewType(FeedEntity item, int position) {
            return item.isThreePhotoFeed();
        }

        @Override
        public void convert(ViewHolder holder, FeedEntity feedEntity, int position) {
            bindBaseData(holder, feedEntity);

            CommonGridLayout commonGridLayout = holder.getView(R.id.image);
            commonGridLayout.loadImage(feedEntity.getFeedPicture());
        }
    }

    /**
     * Fills every part shared by all five row layouts. Rows are recycled, so each section sets its
     * view in both branches (title and text height, button visibility, strip children and
     * visibility). That way nothing from the post previously bound to the row survives. The avatar
     * listener and the edit/delete listeners capture this call's feedEntity, so a later tap acts
     * on the post bound last.
     */
    private void bindBaseData(ViewHolder holder, final FeedEntity feedEntity) {

        // The avatar view is kept in a local because its click listener is attached at the end of
        // this method.
        CircleImageView circleImageView = holder.getView(R.id.image_user_feed_avatar);
        ImageLoader.getInstance()
                .loadImage(mContext, feedEntity.getUser().getAvatar(), circleImageView);

        holder.setText(R.id.text_user_feed_nick, feedEntity.getUser().getNickName());
        holder.setText(R.id.text_feed_position, feedEntity.getFeed().getPosition());
        holder.setText(R.id.text_feed_comment_num, String.valueOf(feedEntity.getFeed().getCommentNum()));
        holder.setText(R.id.text_feed_thumb_num, String.valueOf(feedEntity.getFeed().getThumbUpNum()));
        holder.setText(R.id.text_feed_time, Utils.getChatTime(feedEntity.getFeed().getCreateTime()));
        // Category text is a fixed label prefix followed by the category name from the feed.
        holder.setText(R.id.text_feed_category, "时光分类：" + feedEntity.getFeed().getCatname());

        // Shows the filled heart when the current user has thumbed up the post, and the outline
        // icon otherwise.
        holder.setImageResource(R.id.image_feed_thumb, feedEntity.getFeed().isThumbup() ? R.drawable.moment_heart : R.drawable.feed_thumb);
        // Both the relative end margin and the absolute right margin of the thumb count are
        // zeroed, then the params are set again so the change takes effect.
        View view = holder.getView(R.id.text_feed_thumb_num);
        LinearLayout.LayoutParams l1 = (LinearLayout.LayoutParams) view.getLayoutParams();
        l1.setMarginEnd(0);
        l1.rightMargin = 0;
        view.setLayoutParams(l1);

        TextView titleView = holder.getView(R.id.text_feed_name);
        TextView wordsView = holder.getView(R.id.text_feed_words);

        // Both texts are blanked first, so a recycled row never keeps old text when a branch below
        // sets no new text.
        titleView.setText("");
        wordsView.setText("");
        // Body text is capped at six lines and cut with a trailing ellipsis.
        wordsView.setMaxLines(6);
        wordsView.setEllipsize(TextUtils.TruncateAt.END);

        // A non-empty title gets a 10dp top gap, wraps its content and is shown inside 【】
        // brackets; an empty one is collapsed to zero height and zero margin instead of being
        // hidden.
        if (!TextUtils.isEmpty(feedEntity.getFeed().getTitle())) {

            RelativeLayout.LayoutParams tp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            tp.topMargin = DimensionTool.dp2px(mContext, 10);
            tp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            titleView.setLayoutParams(tp);

            titleView.setText("【" + feedEntity.getFeed().getTitle() + "】");
        } else {
            RelativeLayout.LayoutParams tp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            tp.topMargin = 0;
            tp.height = 0;
            titleView.setLayoutParams(tp);
        }

        // Same rule for the body text: 10dp gap and wrapped height when present, zero height and
        // margin when empty.
        if (!TextUtils.isEmpty(feedEntity.getFeed().getWords())) {
            RelativeLayout.LayoutParams wl = (RelativeLayout.LayoutParams) wordsView.getLayoutParams();
            wl.topMargin = DimensionTool.dp2px(mContext, 10);
            wl.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            wordsView.setLayoutParams(wl);

            wordsView.setText(feedEntity.getFeed().getWords());
        } else {
            RelativeLayout.LayoutParams wl = (RelativeLayout.LayoutParams) wordsView.getLayoutParams();
            wl.topMargin = 0;
            wl.height = 0;
            wordsView.setLayoutParams(wl);
        }

        UserEntity userEntity = feedEntity.getUser();
        // Edit and delete appear only when the post has an author, that author's id equals the
        // logged-in user's id, and the adapter was built with the flag on.
        if (userEntity != null && userEntity.getId() == UserService.getInstance().getUIDInteger() && this.m_bShowEditAndDel) {
            holder.setVisible(R.id.image_btn_feed_edit, true);
            // Edit passes the whole post as a parcelable to EditActivity; mContext is cast to
            // Activity, so the adapter must be created with an Activity context.
            holder.setOnClickListener(R.id.image_btn_feed_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle options = new Bundle();
                    options.putParcelable(Extras.KEY_COMMON_VALUE, feedEntity);
                    EditActivity.openActivity((Activity) mContext, EditActivity.class, options);
                }
            });
            holder.setVisible(R.id.image_btn_feed_delete, true);
            // Delete never calls the server directly; it always goes through the confirm dialog in
            // prepareDelete first.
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


        // The divider above the thumb-up strip is shown only when at least one user has thumbed up
        // the post.
        if (feedEntity.getThumbUp() != null && feedEntity.getThumbUp().size() > 0) {

            //显示横线
            holder.setVisible(R.id.line_thumbp, true);
        } else {
            holder.setVisible(R.id.line_thumbp, false);
        }

        //设置点赞区域
        if (feedEntity.getThumbUp() != null && feedEntity.getThumbUp().size() > 0) {

            // The strip is rebuilt from scratch on each bind: a 60px heart icon first, then one
            // 60px avatar per liker, each 20px from the one before. Sizes are raw pixels, not dp,
            // so they look different on screens of different density.
            LinearLayout detailThumbUpContainer = holder.getView(R.id.thumbup_linearlayout);
            //清楚所有子view,防止复用导致多次显示点赞用户
            detailThumbUpContainer.removeAllViews();

            //增加一个点赞的心形icon
            CircleImageView imageIcon = new CircleImageView(this.mContext);
            imageIcon.setImageResource(R.drawable.feed_thumbup_action);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(60, 60);
            imageIcon.setLayoutParams(params);
            detailThumbUpContainer.addView(imageIcon);

            for (UserEntity user : feedEntity.getThumbUp()) {
                //new一个圆形的头像控件
                CircleImageView imageView = new CircleImageView(this.mContext);
                // Each liker's avatar uses default_avatar as its placeholder while it loads or
                // when no image is available.
                ImageLoader.getInstance().loadImage(this.mContext, user.getAvatar(),
                        R.drawable.default_avatar, imageView);
                LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(60, 60);
                paramsView.leftMargin = 20;
                imageView.setLayoutParams(paramsView);
                detailThumbUpContainer.addView(imageView);
            }
            detailThumbUpContainer.setVisibility(View.VISIBLE);
        } else {
            // With no likers the old avatars are removed and the strip is GONE, so it takes no
            // space.
            LinearLayout detailCommentContainer = holder.getView(R.id.thumbup_linearlayout);
            //如果没有点赞则清空点赞区
            detailCommentContainer.removeAllViews();
            detailCommentContainer.setVisibility(View.GONE);
        }

        // The comment divider follows the same rule as the thumb-up divider: shown only when the
        // post has one or more comments.
        if (feedEntity.getComment() != null && feedEntity.getComment().size() > 0) {

            //显示横线
            holder.setVisible(R.id.line_comment, true);
        } else {
            holder.setVisible(R.id.line_comment, false);
        }

        //设置评论区
        if (feedEntity.getComment() != null && feedEntity.getComment().size() > 0) {

            // One item_feed_comment row is added per comment, showing "nickname:" followed by the
            // content. Rows are inflated with a null parent, so the root layout params from the
            // XML are dropped and addView gives them the container's defaults.
            LinearLayout detailCommentContainer = holder.getView(R.id.ll_feed_detail_comment);
            //清楚所有子view,防止复用导致多次显示评论
            detailCommentContainer.removeAllViews();
            for (CommentEntity comment : feedEntity.getComment()) {
                View viewComment = mInflater.inflate(R.layout.item_feed_comment, null);
                TextView name = (TextView) viewComment.findViewById(R.id.text_comment_name);
                TextView content = (TextView) viewComment.findViewById(R.id.text_comment_content);
                name.setText(comment.getUser().getNickName() + ":");
                content.setText(comment.getComment().getContent());
                detailCommentContainer.addView(viewComment);
            }
            detailCommentContainer.setVisibility(View.VISIBLE);
        } else {
            // With no comments the old rows are removed and the section is GONE.
            LinearLayout detailCommentContainer = holder.getView(R.id.ll_feed_detail_comment);
            //如果没有评论则清空评论区
            detailCommentContainer.removeAllViews();
            detailCommentContainer.setVisibility(View.GONE);
        }

        // Avatar tap flow: own avatar opens that user's feed page; another user's avatar first
        // asks the server about the relation, then opens the feed page or offers a follow request.
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 个人时光列表中点击头像不做处理
                if (m_bIsUserFeed) {
                    // Inside the single-user feed list the tap is ignored before any request or
                    // message is sent.
                    return;
                }

                UserEntity entity = feedEntity.getUser();
                // The author is the logged-in user, so the feed page opens without a server call.
                if (entity.getId() == UserService.getInstance().getUIDInteger()) {
                    Bundle options = new Bundle();
                    options.putParcelable(Extras.KEY_COMMON_VALUE, feedEntity.getUser());
                    UserFeedActivity.openActivity((Activity) mContext, UserFeedActivity.class, options);
                } else {
                    // Progress is shown through the handler, and each callback below sends the
                    // dismiss message before anything else.
                    m_HandlerFeed.sendEmptyMessage(Constant.MSG_SHOW_PROGRESS);

                    // Request form fields: the current user's id as data[uid] and the tapped
                    // user's id as data[puid].
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("data[uid]", UserService.getInstance().getUIDString());
                    params.put("data[puid]", String.valueOf(entity.getId()));

                    // A failed lookup sends MSG_SEND_ADDFRIEND_FAIL with the server message stored
                    // under RETURN_ADDFRIEND_MSG_KEY, leaving the handler to display it.
                    Api.getInstance().submitWithRelationUser("https://api.example/index.php?m=api&c=user&a=info", params, new Callback<UserEntity>() {
                        @Override
                        public void onComplete(boolean isSuccess, String msg, DataResponse<UserEntity> response) {
                            m_HandlerFeed.sendEmptyMessage(Constant.MSG_DISMISS_PROGRESS);
                            if (!isSuccess) {
                                Message msgHandler = new Message();
                                msgHandler.what = Constant.MSG_SEND_ADDFRIEND_FAIL;
                                Bundle bundle = new Bundle();
                                bundle.putString(Constant.RETURN_ADDFRIEND_MSG_KEY, msg);
                                msgHandler.setData(bundle);
                                m_HandlerFeed.sendMessage(msgHandler);
                            } else {
                                // A relation type of 2 opens the tapped user's feed page directly;
                                // any other type shows a dialog offering to add the user as a
                                // friend.
                                if (2 == response.data.getType()) {
                                    Bundle options = new Bundle();
                                    options.putParcelable(Extras.KEY_COMMON_VALUE, feedEntity.getUser());
                                    UserFeedActivity.openActivity((Activity) mContext, UserFeedActivity.class, options);
                                } else {
                                    new TheAlertDialog.Builder(mContext)
                                            .setTitle("是否加为好友")
                                            .setNegative("取消", null)
                                            .setPositive("加好友", new TheAlertDialog.OnDialogClickListener() {
                                                @Override
                                                public void onClick(TheAlertDialog dialog, View view) {
                                                    // Confirming sends a follow request with the same
                                                    // two ids plus data[type] "1", again wrapped in
                                                    // progress show and dismiss messages.
                                                    m_HandlerFeed.sendEmptyMessage(Constant.MSG_SHOW_PROGRESS);

                                                    Map<String, String> params = new HashMap<String, String>();
                                                    params.put("data[uid]", UserService.getInstance().getUIDString());
                                                    params.put("data[puid]", String.valueOf(entity.getId()));
                                                    params.put("data[type]", "1");

                                                    Api.getInstance().submitWithRelationUser("https://api.example/index.php?m=api&c=relation&a=follow", params, new Callback<UserEntity>() {
                                                        @Override
                                                        public void onComplete(boolean isSuccess, String msg, DataResponse<UserEntity> response) {
                                                            m_HandlerFeed.sendEmptyMessage(Constant.MSG_DISMISS_PROGRESS);
                                                            // Success reports a fixed notice that the request
                                                            // was sent and awaits the other user's confirmation;
                                                            // failure reports the server message, both under
                                                            // RETURN_ADDFRIEND_MSG_KEY.
                                                            if (isSuccess) {
                                                                Message msgHandler = new Message();
                                                                msgHandler.what = Constant.MSG_SEND_ADDFRIEND_SUSS;
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString(Constant.RETURN_ADDFRIEND_MSG_KEY, "已经发送添加请求，请等待对方确认。");
                                                                msgHandler.setData(bundle);
                                                                m_HandlerFeed.sendMessage(msgHandler);
                                                            } else {
                                                                Message msgHandler = new Message();
                                                                msgHandler.what = Constant.MSG_SEND_ADDFRIEND_FAIL;
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString(Constant.RETURN_ADDFRIEND_MSG_KEY, msg);
                                                                msgHandler.setData(bundle);
                                                                m_HandlerFeed.sendMessage(msgHandler);
                                                            }
                                                        }
                                                    });
                                                }
                                            })
                                            .builder()
                                            .show();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Confirm step before deletion: the negative listener does nothing, and only the positive
     * button reaches doDelete with the post captured at bind time.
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
     * Sends the delete request for one post. mContext is cast to BaseActivity to show and dismiss
     * progress, so the adapter must live in such an activity.
     */
    private void doDelete(final FeedEntity feedEntity) {
        ((BaseActivity) mContext).showProgress("正在删除中......");
        Map<String, String> params = new HashMap<String, String>();
        params.put("data[uid]", UserService.getInstance().getUIDString());
        // The server identifies the post by its id string plus the current user's id.
        params.put("data[sid]", feedEntity.getFeed().getIDString());

        Api.getInstance().commonSubmit("https://api.example/index.php?m=api&c=feed&a=del", params, new Callback<BaseEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                ((BaseActivity) mContext).dismissProgress();
                // On success the same entity is removed from the backing list, then an UploadEvent
                // carrying the post, ACTION_UPLOAD and true is posted on the default EventBus,
                // then the list is redrawn. On failure the server message is shown as a toast and
                // the list is left unchanged.
                if (isSuccess) {
                    getDatas().remove(feedEntity);
                    EventBus.getDefault().post(new UploadEvent(feedEntity, UploadEvent.ACTION_UPLOAD, true));
                    notifyDataSetChanged();
                } else {
                    ((BaseActivity) mContext).showToast(msg);
                }
            }
        });
    }
}
