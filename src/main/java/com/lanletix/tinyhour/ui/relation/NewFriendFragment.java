/*
 * Lists the current user's pending friend and group-join requests and lets each one be accepted.
 * onRequest fetches the whole list in one call, since load-more is off, and hands it to the base
 * list through dispatchResult. onBindView renders each request and wires its accept button to one
 * of two endpoints, chosen by isRequestGroup. A successful accept removes the entity from the
 * shared data source and refreshes the adapter, so the row disappears without a refetch. The
 * header links to contact invites, a WeChat invite share and user search, and the share outcome
 * comes back through the umShareListener field.
 */
package com.lanletix.tinyhour.ui.relation;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.api.JsonParse;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.RequestInfoEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.ui.base.BaseListFragment;
import com.lanletix.tinyhour.ui.userinfo.InviteContactsActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：新的朋友
 */
public class NewFriendFragment extends BaseListFragment<RequestInfoEntity> {

    /**
     * Tag NewFriendActivity uses when adding this fragment.
     */
    public static final String TAG = "NewFriendFragment";

    /**
     * An empty arguments bundle is attached, so getArguments returns a bundle rather than null.
     */
    public static NewFriendFragment newInstance() {
        Bundle args = new Bundle();
        NewFriendFragment fragment = new NewFriendFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Rows themselves do nothing when tapped; only the accept button inside each row reacts.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, RequestInfoEntity requestInfoEntity) {

    }

    @Override
    public void onRequest(int page) {
        // The page argument is ignored and the UID is formatted into the query string, so every
        // call fetches the same full list. On failure dispatchResult is not called at all.
        Api.getInstance().getRequestList(String.format("https://api.example/index.php?m=api&c=relation&a=request&uid=%s", UserService.getInstance().getUIDString()), null, new Callback<List<RequestInfoEntity>>() {

            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<RequestInfoEntity>> response) {
                if (isSuccess) {
                    dispatchResult(response.data);
                }
            }
        });
    }

    @Override
    public boolean isSupportLoadMore() {
        // Paging stays off, which matches onRequest ignoring its page number.
        return false;
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.item_user_request;
    }

    @Override
    public void onBindView(ViewHolder holder, final RequestInfoEntity requestInfoEntity, int position) {

        String strNickName = requestInfoEntity.getNickName();
        // Names longer than six characters are cut to six plus "...", so a nine-character name
        // shows its first six characters followed by "...". A null name is skipped here and later
        // prints as "null" in the concatenation.
        if (strNickName != null && strNickName.length() > 6) {
            strNickName = strNickName.substring(0, 6) + "...";
        }
        // Group requests read "<name> applied to join group <group>", while friend requests read
        // "<name> applied to add you as a friend".
        if (requestInfoEntity.isRequestGroup()) {
            holder.setText(R.id.text_user_nick, strNickName + "申请加入群" + requestInfoEntity.getName());
            ImageLoader.getInstance().loadImage(getCurrentActivity()
                    , requestInfoEntity.getAvatar(), holder.getView(R.id.image_user_avatar));
            holder.setOnClickListener(R.id.text_user_receive, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Progress is shown before the request, and the callback dismisses it first on
                    // both outcomes.
                    showProgress();

                    Map<String, String> params = new HashMap<>();
                    // The member list holds only the requester's id, which Gson serialises as a
                    // JSON array of strings; id 42 becomes ["42"].
                    List<String> list = new ArrayList<>();
                    list.add(String.valueOf(requestInfoEntity.getId()));
                    // gid names the group, and uid is the current user approving the request.
                    params.put("data[gid]", String.valueOf(requestInfoEntity.getGid()));
                    params.put("data[uid]", UserService.getInstance().getUIDString());
                    params.put("data[member]", JsonParse.gson.toJson(list));
                    Api.getInstance().commonSubmit("https://api.example/index.php?m=api&c=user&a=addmember", params, new Callback<BaseEntity>() {
                        @Override
                        public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                            dismissProgress();
                            if (!isSuccess) {
                                showToast(msg);
                            } else {
                                showToast("接受成功");
                                // requestInfoEntity is the final parameter captured for this row,
                                // so remove targets the item this button was bound to.
                                getDataSource().remove(requestInfoEntity);
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        } else {
            holder.setText(R.id.text_user_nick, strNickName + "申请加为好友");

            ImageLoader.getInstance().loadImage(getCurrentActivity(), requestInfoEntity.getAvatar(),
                    holder.getView(R.id.image_user_avatar));

            // 接收处理
            holder.setOnClickListener(R.id.text_user_receive, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress();

                    Map<String, String> params = new HashMap<>();
                    params.put("data[uid]", UserService.getInstance().getUIDString());
                    // Accepting a friend request posts the same uid, puid and type "1" fields that
                    // SearchUserFragment.submitFollowUser sends to start one, with the requester's
                    // id as puid.
                    params.put("data[puid]", String.valueOf(requestInfoEntity.getId()));
                    params.put("data[type]", "1");

                    Api.getInstance().submitWithRelationUser("https://api.example/index.php?m=api&c=relation&a=follow", params, new Callback<UserEntity>() {

                        @Override
                        public void onComplete(boolean isSuccess, String msg, DataResponse<UserEntity> response) {
                            // The progress dialog is dismissed before either branch, so a failure
                            // toast never leaves the spinner showing.
                            dismissProgress();

                            if (isSuccess) {
                                showToast("接受成功");
                                getDataSource().remove(requestInfoEntity);
                                notifyDataSetChanged();
                            } else {
                                showToast(msg);

                            }

                        }
                    });
                }
            });

        }

    }

    @Override
    public View getHeaderView() {
        // Each call inflates a fresh header and wires its three click targets.
        View view = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.view_header_new_friend, null);
        view.findViewById(R.id.rl_nf_invite_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteContactsActivity.openActivity(getCurrentActivity(), InviteContactsActivity.class, null);
            }
        });
        view.findViewById(R.id.rl_nf_invite_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the app invite link to WeChat through Umeng.
                shareToWeiXin();
            }
        });
        view.findViewById(R.id.ll_nf_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.openActivity(getCurrentActivity(), SearchUserActivity.class, null);
            }
        });
        return view;
    }


    private void shareToWeiXin() {
        // The launcher icon is the thumbnail, and together with the title, description and link it
        // makes up the web card that is shared.
        UMImage thumb = new UMImage(getCurrentActivity(), R.mipmap.ic_launcher);
        UMWeb web = new UMWeb("http://api.example/index.php?m=app&c=app");
        web.setTitle("小时光");//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription("邀请你使用小时光");//描述

        // The result arrives later in umShareListener. NewFriendActivity forwards onActivityResult
        // to UMShareAPI for this flow.
        new ShareAction(getCurrentActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * A single listener instance serves every share started from this fragment. Only success and
     * error show a toast; start and cancel do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {


        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败");
            // The Throwable is null-checked before its message is logged under the "throw" tag.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
}
