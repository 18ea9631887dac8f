/*
 * Shows the member list of one group, with an editable group header above it, on top of
 * BaseListFragment. The group arrives as a Parcelable argument and is read in onCreate. It is then
 * shared by the list callbacks and the inner HeaderViewHolder, which rebind the header and post a
 * GroupEvent on the EventBus whenever the member count or the group settings change on the server.
 * Only the group's creator can edit the name, description, avatar and the two switches, or remove
 * members by long press. Tapping a member either opens that member's feed or offers to send a
 * friend request. A new avatar is picked in a photo-grid activity, uploaded with a token fetched
 * when the view is set up, and its URL is then submitted as a group change.
 */
package com.lanletix.tinyhour.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.lib_gallery.ui.PhotoGridActivity;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.api.JsonParse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.event.GroupEvent;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.GroupEntity;
import com.lanletix.tinyhour.model.entity.TokenEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.ui.base.BaseListFragment;
import com.lanletix.tinyhour.ui.post.SelectedMemberActivity;
import com.lanletix.tinyhour.ui.userinfo.MyQRCodeActivity;
import com.lanletix.tinyhour.ui.userinfo.UserFeedActivity;
import com.lanletix.tinyhour.widget.TheAlertDialog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberFragment extends BaseListFragment<UserEntity> {

    public static final String TAG = GroupMemberFragment.class.getSimpleName();

    /* 选择头像图片 */
    public static final int REQUEST_CODE_PHOTO = 100;

    /**
     * The group being shown, read from the arguments in onCreate. submitModify replaces it with
     * the server's copy, while the kick and member-list callbacks only update its member number.
     */
    private GroupEntity mCurGroupEntity;

    /**
     * Created in getHeaderView. The callbacks in upload, onItemLongClick and onRequest dereference
     * it, which assumes getHeaderView has already run.
     */
    private HeaderViewHolder mHeaderViewHolder;

    /**
     * Filled asynchronously by fetchToken. It stays null until that request succeeds, and upload
     * hands it to the upload manager as it is.
     */
    private String mUploadToken;

    /**
     * Puts the group into the argument bundle under Extras.KEY_COMMON_VALUE, the same key onCreate
     * reads back. A fragment created without these arguments would get a null from getArguments()
     * in onCreate.
     */
    public static GroupMemberFragment newInstance(GroupEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Extras.KEY_COMMON_VALUE, entity);

        GroupMemberFragment fragment = new GroupMemberFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCurGroupEntity = getArguments().getParcelable(Extras.KEY_COMMON_VALUE);
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);

        // The token request starts when the view is set up, before any avatar can be picked. If it
        // fails, nothing is shown and the token stays unset.
        fetchToken();
    }

    @Override
    public boolean isSupportLoadMore() {
        // Returning false turns paging off, so onRequest loads the whole member list in a single
        // request.
        return false;
    }

    private void fetchToken() {
        Api.getInstance().fetchToken(new Callback<TokenEntity>() {

            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<TokenEntity> response) {
                if (isSuccess) {
                    // response.data is the token entity, and getData() yields the token string
                    // that upload passes to the upload manager.
                    mUploadToken = response.data.getData();
                }
            }
        });
    }

    /**
     * Uploads a local image file and, on success, turns the returned key into a public URL. That
     * URL is saved as the group avatar through submitModify. Passing a null key leaves the stored
     * name to the server, which returns it in the response's key field.
     */
    private void upload(final String file, final String _token) {
        showProgress();

        final String data = file;
        final String key = null;
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(data, key, mUploadToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // The progress indicator started above is dismissed on both the success
                        // and the failure branch.
                        dismissProgress();

                        if (info.isOK()) {
                            Log.i("qiniu", "Upload Success");

                            try {
                                String hashKey = res.getString("key");

                                String qiniu = "http://cdn.app-host.example/";

                                // The key is appended to a fixed host prefix; for example, a
                                // returned key of abc gives that prefix followed by abc as the
                                // avatar URL.
                                String url = qiniu + hashKey;
                                // The local entity is updated before the server confirms. On
                                // success, submitModify then replaces mCurGroupEntity with the
                                // server's copy.
                                mCurGroupEntity.setAvatar(url);

                                Map<String, String> params = new HashMap<String, String>();
                                params.put("data[avatar]", url);
                                // Only the avatar field is put in here; submitModify adds the user
                                // and group ids before sending.
                                mHeaderViewHolder.submitModify(params);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            dismissProgress();
                            showToast("文件上传失败");
                            Log.i("qiniu", "Upload Fail");
                        }
                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                    }
                }, null);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, final UserEntity entity) {
        // Tapping your own row opens your own feed at once, without asking the server about the
        // relation.
        if (entity.getId() == UserService.getInstance().getUIDInteger()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(Extras.KEY_COMMON_VALUE, entity);
            UserFeedActivity.openActivity(getCurrentActivity(),
                    UserFeedActivity.class, bundle);

        } else {
            showProgress();

            Map<String, String> params = new HashMap<String, String>();
            params.put("data[uid]", UserService.getInstance().getUIDString());
            params.put("data[puid]", String.valueOf(entity.getId()));

            // Asks the server about the relation between the current user (uid) and the tapped
            // member (puid); the type of the returned user decides what happens next.
            Api.getInstance().submitWithRelationUser("https://api.app-host.example/index.php?m=api&c=user&a=info", params,
                    new Callback<UserEntity>() {

                        @Override
                        public void onComplete(boolean isSuccess, String msg, DataResponse<UserEntity> response) {
                            dismissProgress();

                            if (!isSuccess) {
                                showToast(msg);

                            } else {
                                // Only type 2 opens the member's feed directly. Every other type
                                // shows the confirmation dialog for sending a follow request.
                                if (2 == response.data.getType()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable(Extras.KEY_COMMON_VALUE, entity);
                                    UserFeedActivity.openActivity(getCurrentActivity(),
                                            UserFeedActivity.class, bundle);

                                } else {
                                    new TheAlertDialog.Builder(getCurrentActivity())
                                            .setTitle("是否加为好友")
                                            .setNegative("取消", null)
                                            .setPositive("加好友", new TheAlertDialog.OnDialogClickListener() {

                                                @Override
                                                public void onClick(TheAlertDialog dialog, View view) {
                                                    showProgress();

                                                    Map<String, String> params = new HashMap<String, String>();
                                                    params.put("data[uid]", UserService.getInstance().getUIDString());
                                                    params.put("data[puid]", String.valueOf(entity.getId()));
                                                    // The follow request carries type 1. On success, the
                                                    // toast tells the user the request has been sent and
                                                    // must be confirmed by the other side.
                                                    params.put("data[type]", "1");

                                                    String url = "https://api.app-host.example/index.php?m=api&c=relation&a=follow";
                                                    Api.getInstance().submitWithRelationUser(url, params,
                                                            new Callback<UserEntity>() {

                                                                @Override
                                                                public void onComplete(boolean isSuccess, String msg, DataResponse<UserEntity> response) {
                                                                    dismissProgress();

                                                                    if (isSuccess) {
                                                                        showToast("已经发送添加请求，请等待对方确认。");

                                                                    } else {
                                                                        showToast(msg);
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

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        UserEntity userEntity;
        // With a header installed, adapter positions are shifted by one, so position 1 is
        // mDataSource index 0. Without a header, the position maps directly to the index.
        if (isSetupHeader()) {
            userEntity = mDataSource.get(position - 1);

        } else {
            userEntity = mDataSource.get(position);
        }

        // 群主 or 非管理员
        if (userEntity.getId() == mCurGroupEntity.getCreatorID()
                || mCurGroupEntity.getCreatorID() != UserService.getInstance().getUIDInteger()) {
            // Long press does nothing when the pressed member is the creator or when the current
            // user is not the creator. So only the creator can remove others, and the creator can
            // never remove themselves.
            return false;
        }

        final UserEntity entity = userEntity;

        new TheAlertDialog.Builder(getCurrentActivity())
                .setTitle("是否删除这个人")
                .setPositive("删除", new TheAlertDialog.OnDialogClickListener() {

                    @Override
                    public void onClick(TheAlertDialog dialog, View view) {
                        // 请求
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("data[uid]", UserService.getInstance().getUIDString());
                        params.put("data[puid]", entity.getId() + "");
                        params.put("data[gid]", mCurGroupEntity.getStringID());

                        // The kick request sends the acting user, the removed member and the group
                        // id. No progress indicator is shown while it runs.
                        Api.getInstance().commonSubmit("https://api.app-host.example/index.php?m=api&c=user&a=kick", params,
                                new Callback<BaseEntity>() {

                                    @Override
                                    public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                                        if (!isSuccess) {
                                            showToast(msg);

                                        } else {
                                            // The server answers with the updated group, but only
                                            // its member number is copied into mCurGroupEntity;
                                            // all other local fields keep their current values.
                                            GroupEntity groupEntity = JsonParse.gson.fromJson(response.data.getJsonData(), GroupEntity.class);
                                            mCurGroupEntity.setMemberNumber(groupEntity.getMemberNumber());
                                            mHeaderViewHolder.bindData(mCurGroupEntity);
                                            // The changed group is broadcast on the default
                                            // EventBus so that subscribers elsewhere receive the
                                            // new member number.
                                            EventBus.getDefault().post(new GroupEvent(mCurGroupEntity));

                                            // The entity came from mDataSource, so remove finds
                                            // it. notifyDataSetChanged then redraws the whole
                                            // list.
                                            getDataSource().remove(entity);
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                    }
                })
                .setNegative("取消", new TheAlertDialog.OnDialogClickListener() {

                    @Override
                    public void onClick(TheAlertDialog dialog, View view) {
                    }
                })
                .builder()
                .show();

        // Whatever dialog was shown above, the return value comes from the base class.
        return super.onItemLongClick(view, holder, position);
    }

    @Override
    public void onRequest(int page) {
        // The group id is formatted into the query, and the whole member list comes back in one
        // response, so the page argument plays no part.
        Api.getInstance().commonFetchUser(
                String.format("https://api.app-host.example/index.php?m=api&c=user&a=groupmember&gid=%s", mCurGroupEntity.getId()),
                new Callback<List<UserEntity>>() {

                    @Override
                    public void onComplete(boolean isSuccess, String msg, DataResponse<List<UserEntity>> response) {
                        dispatchResult(response.data);

                        if (response != null && response.data != null) {
                            // The header count is taken from the size of the returned list; for
                            // example, 12 members returned sets the member number to 12, which is
                            // then rebound and broadcast.
                            mCurGroupEntity.setMemberNumber(response.data.size());
                            mHeaderViewHolder.bindData(mCurGroupEntity);
                            EventBus.getDefault().post(new GroupEvent(mCurGroupEntity));
                        }
                    }
                });
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.item_user;
    }

    @Override
    public View getHeaderView() {
        // The header is inflated without a parent. Its holder is kept in mHeaderViewHolder and
        // filled from the current group right away, so later callbacks can rebind it.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_group_header, null);
        mHeaderViewHolder = new HeaderViewHolder(headerView);
        mHeaderViewHolder.bindData(mCurGroupEntity);

        return headerView;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public void onBindView(ViewHolder holder, UserEntity entity, int position) {
        holder.setText(R.id.text_user_nick, entity.getNickName());
        ImageLoader.getInstance().loadImage(
                getCurrentActivity(),
                entity.getAvatar(),
                holder.getView(R.id.image_user_avatar));

        // Each row gets a badge: red for the group creator and grey for everyone else. When there
        // is no group, the badge is left as the layout or an earlier binding set it.
        if (mCurGroupEntity != null) {
            int color = Color.rgb(155, 155, 155);

            holder.setVisible(R.id.text_user_badge, true);
            if (mCurGroupEntity.getCreatorID() == entity.getId()) {
                holder.setText(R.id.text_user_badge, "群主");
                color = Color.rgb(255, 90, 95);

            } else {
                holder.setText(R.id.text_user_badge, "成员");
            }

            holder.setTextColor(R.id.text_user_badge, color);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for the photo request is handled. The first chosen path is
        // uploaded; the picker was started with 1 in onViewClick.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_PHOTO) {
                List<String> paths = data.getStringArrayListExtra(PhotoGridActivity.KEY_PHOTO_URL);
                upload(paths.get(0), null);
            }
        }
    }

    /**
     * Holds the header views and handles their edits. As a non-static inner class, it reads and
     * replaces the fragment's mCurGroupEntity and uses the fragment's dialogs, toasts and
     * activity.
     */
    class HeaderViewHolder {

        @Bind(R.id.text_group_name)
        TextView groupNameTextView;

        @Bind(R.id.image_group_avatar)
        CircleImageView groupAvatarImageView;

        @Bind(R.id.text_group_desc)
        TextView groupDescTextView;

        @Bind(R.id.text_group_feed_num)
        TextView groupFeedNumTextView;

        @Bind(R.id.text_group_member_number)
        TextView groupMemberNumTextView;

        @Bind(R.id.switch_group_is_open)
        SwitchCompat isOpenSwitch;

        @Bind(R.id.join_group_is_open)
        SwitchCompat isOpenJoin;

        public HeaderViewHolder(View root) {
            ButterKnife.bind(this, root);
        }

        @OnClick({R.id.text_group_name, R.id.text_group_desc, R.id.image_group_avatar, R.id.image_group_qrcode, R.id.image_group_add})
        public void onViewClick(View v) {
            // The QR-code and add-member taps work for everyone. The avatar, description and name
            // branches act only for the group creator and ignore the click for anyone else.
            if (v.getId() == R.id.image_group_qrcode) {
                Bundle bundle = new Bundle();
                bundle.putInt(MyQRCodeActivity.KEY_MYQRCODE_TYPE, 1);
                bundle.putParcelable(MyQRCodeActivity.KEY_MYQRCODE_VALUE, mCurGroupEntity);

                MyQRCodeActivity.openActivity(getCurrentActivity(), MyQRCodeActivity.class, bundle);

            } else if (v.getId() == R.id.image_group_add) {
                Bundle bundle = new Bundle();
                // The cast requires getDataSource to return an ArrayList, because the bundle only
                // accepts an ArrayList of Parcelable members.
                bundle.putParcelableArrayList(Extras.KEY_COMMON_VALUE, (ArrayList<? extends Parcelable>) getDataSource());
                bundle.putInt(SelectedMemberActivity.KEY_SELECTED_USER_TYPE, SelectedMemberActivity.TYPE_SELECTED_USER_ADD);
                SelectedMemberActivity.openActivity(getCurrentActivity(),
                        SelectedMemberActivity.class,
                        1, bundle);

            } else if (v.getId() == R.id.image_group_avatar) {
                if (mCurGroupEntity.getCreatorID() == UserService.getInstance().getUIDInteger()){
                    startActivityForResult(PhotoGridActivity.buildIntentForStart(getContext(), 1), REQUEST_CODE_PHOTO);
                }

            } else if (v.getId() == R.id.text_group_desc) {
                if (mCurGroupEntity.getCreatorID() == UserService.getInstance().getUIDInteger()){
                    // The input dialog is prefilled with the current description. Unlike the name,
                    // an empty description is sent as it is.
                    new TheAlertDialog.Builder(getCurrentActivity())
                            .setInputMode("你还没有留下任何时光痕迹", mCurGroupEntity.getDescription())
                            .setTitle("群组说明")
                            .setPositive("确定", new TheAlertDialog.OnDialogClickListener() {

                                @Override
                                public void onClick(TheAlertDialog dialog, View view) {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("data[description]", dialog.getContent());
                                    submitModify(params);
                                }
                            })
                            .setNegative("取消", new TheAlertDialog.OnDialogClickListener() {

                                @Override
                                public void onClick(TheAlertDialog dialog, View view) {

                                }
                            }).builder().show();
                }

            } else if (v.getId() == R.id.text_group_name) {
                if (mCurGroupEntity.getCreatorID() == UserService.getInstance().getUIDInteger()){
                    new TheAlertDialog.Builder(getCurrentActivity())
                            .setInputMode("输入群昵称", mCurGroupEntity.getName())
                            .setTitle("群组说明")
                            .setPositive("确定", new TheAlertDialog.OnDialogClickListener() {

                                @Override
                                public void onClick(TheAlertDialog dialog, View view) {
                                    // An empty name is rejected locally with a toast, and no
                                    // request is sent.
                                    if(TextUtils.isEmpty(dialog.getContent())){
                                        showToast("群昵称不能为空");

                                    } else {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("data[name]", dialog.getContent());
                                        submitModify(params);
                                    }
                                }
                            })
                            .setNegative("取消", new TheAlertDialog.OnDialogClickListener() {

                                @Override
                                public void onClick(TheAlertDialog dialog, View view) {

                                }
                            }).builder().show();
                }
            }
        }

        /**
         * Copies the group's fields into the header views and rewires the two switches, depending
         * on whether the current user is the creator. It is called when the header is built, after
         * each successful submitModify, after a kick and after each member-list load.
         */
        private void bindData(GroupEntity groupEntity) {
            groupNameTextView.setText(groupEntity.getName());
            groupDescTextView.setText(groupEntity.getDescription());
            groupFeedNumTextView.setText(String.valueOf(groupEntity.getStatusNumber()));
            groupMemberNumTextView.setText(String.valueOf(groupEntity.getMemberNumber()));
            // Each switch is on only when its value is exactly 1; 0 or any other value turns it
            // off.
            isOpenSwitch.setChecked(1 == groupEntity.getOpenState());
            isOpenJoin.setChecked(1 == groupEntity.getJoinverify());

            // A null or empty avatar falls back to the bundled group_avatar drawable.
            if (groupEntity.getAvatar() != null && !groupEntity.getAvatar().isEmpty()) {
                ImageLoader.getInstance().loadImage(getCurrentActivity(), groupEntity.getAvatar(), groupAvatarImageView);

            } else {
                groupAvatarImageView.setImageDrawable(getCurrentActivity().getDrawable(R.drawable.group_avatar));
            }


            // The creator check reads mCurGroupEntity, which each caller either passes in as the
            // argument or has just set to it.
            if (mCurGroupEntity.getCreatorID() != UserService.getInstance().getUIDInteger()) {
                // 非群主
                isOpenSwitch.setClickable(false);
                // Removing the listeners for non-creators means a later setChecked during a rebind
                // cannot send a change request for them.
                isOpenSwitch.setOnCheckedChangeListener(null);

                isOpenJoin.setClickable(false);
                isOpenJoin.setOnCheckedChangeListener(null);

            } else {
                // 群主
                isOpenSwitch.setClickable(true);
                isOpenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Map<String, String> params = new HashMap<>();
                        // Each toggle sends just its own field, as "1" or "0"; for example,
                        // switching the open state on sends data[openState]=1.
                        params.put("data[openState]", isChecked ? "1" : "0");
                        submitModify(params);
                    }
                });

                isOpenJoin.setClickable(true);
                isOpenJoin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Map<String, String> params = new HashMap<>();
                        params.put("data[joinverify]", isChecked ? "1" : "0");
                        submitModify(params);
                    }
                });
            }
        }

        /**
         * Adds the current user and group ids to the caller's map and posts it to the set-group
         * endpoint, so the caller's map is changed. Callers put in only the field being changed.
         * On success, the server's group replaces mCurGroupEntity, the header is rebound and a
         * GroupEvent is posted.
         */
        private void submitModify(Map<String, String> params) {
            params.put("data[uid]", UserService.getInstance().getUIDString());
            params.put("data[gid]", mCurGroupEntity.getStringID());

            String url = "https://api.app-host.example/index.php?m=api&c=user&a=setgroup";
            Api.getInstance().commonSubmit(url, params,
                    new Callback<BaseEntity>() {

                        @Override
                        public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                            if (!isSuccess) {
                                showToast(msg);

                            } else {
                                // The group is parsed from the response's JSON with the shared
                                // Gson instance. It replaces the local object as a whole, so every
                                // field the server returns is picked up.
                                GroupEntity groupEntity = JsonParse.gson.fromJson(response.data.getJsonData(), GroupEntity.class);
                                mCurGroupEntity = groupEntity;
                                bindData(groupEntity);
                                EventBus.getDefault().post(new GroupEvent(mCurGroupEntity));
                            }
                        }
                    });
        }
    }

}
