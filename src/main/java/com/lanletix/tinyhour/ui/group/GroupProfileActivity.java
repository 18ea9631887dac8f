/*
 * Shows a group's member list and lets the current user leave the group or, if they created it,
 * delete it. The group arrives as a parcelable intent extra. It sets the toolbar title and is
 * handed to a GroupMemberFragment added under the tag "GroupMemberFragment", which is how
 * submitAddMembers later finds that fragment to force a refresh. The overflow button confirms
 * through a dialog, then posts to the delgroup or exitgroup endpoint; on success it broadcasts a
 * GroupEvent and finishes with RESULT_OK. While resumed, the activity listens on EventBus for
 * group events and member-join messages, and it turns a returned list of users into an add-member
 * request.
 */
package com.lanletix.tinyhour.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.api.JsonParse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.event.GroupEvent;
import com.lanletix.tinyhour.event.MessageEvent;
import com.lanletix.tinyhour.event.RefreshMapEvent;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.GroupEntity;
import com.lanletix.tinyhour.model.entity.UpdateGroupMemberEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.ui.base.BaseListFragment;
import com.lanletix.tinyhour.widget.TheAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class GroupProfileActivity extends BaseActivity {

    private GroupEntity mCurGroupEntity;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_common_fragment;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationRight(R.drawable.icon_more);
        // The listener reads mCurGroupEntity only when clicked, so it can be installed before the
        // entity is read from the intent further down.
        setNavigationRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The creator gets the delete dialog and every other member gets the leave dialog;
                // both requests send the current user's UID and the group's string ID.
                if (mCurGroupEntity.getCreatorID() == UserService.getInstance().getUIDInteger()){
                    new TheAlertDialog.Builder(GroupProfileActivity.this)
                            .setTitle("你是群主，你是否确实删除这个群？")
                            .setPositive("删除", new TheAlertDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(TheAlertDialog dialog, View view) {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("data[uid]", UserService.getInstance().getUIDString());
                                    params.put("data[gid]", mCurGroupEntity.getStringID());
                                    Api.getInstance().commonSubmit("https://api.example/index.php?m=api&c=user&a=delgroup", params, new Callback<BaseEntity>() {
                                        @Override
                                        public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                                            // On failure the server message is shown and the
                                            // screen stays open, so the user can try again.
                                            if (!isSuccess){
                                                showToast(msg);
                                            } else {
                                                // Deletion is announced as GroupEvent.TYPE_DELETE,
                                                // and RESULT_OK tells the launching screen that this
                                                // group is no longer the user's.
                                                EventBus.getDefault().post(new GroupEvent(GroupEvent.TYPE_DELETE, mCurGroupEntity));
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        }
                                    });
                                }
                            }).setNegative("取消", new TheAlertDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(TheAlertDialog dialog, View view) {

                        }
                    }).builder().show();
                } else {
                    new TheAlertDialog.Builder(GroupProfileActivity.this)
                            .setTitle("是否退出当前群？")
                            .setPositive("退出", new TheAlertDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(TheAlertDialog dialog, View view) {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("data[uid]", UserService.getInstance().getUIDString());
                                    params.put("data[gid]", mCurGroupEntity.getStringID());
                                    Api.getInstance().commonSubmit("https://api.example/index.php?m=api&c=user&a=exitgroup", params, new Callback<BaseEntity>() {
                                        @Override
                                        public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                                            if (!isSuccess){
                                                showToast(msg);
                                            } else {
                                                // Leaving is reported with the same TYPE_DELETE
                                                // event as deletion, since from this user's side the
                                                // group is gone either way.
                                                EventBus.getDefault().post(new GroupEvent(GroupEvent.TYPE_DELETE, mCurGroupEntity));
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        }
                                    });
                                }
                            }).setNegative("取消", new TheAlertDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(TheAlertDialog dialog, View view) {

                        }
                    }).builder().show();
                }
            }
        });
        // Nothing here checks for a missing extra, so callers must put a GroupEntity under
        // KEY_COMMON_VALUE.
        mCurGroupEntity = getIntent().getParcelableExtra(Extras.KEY_COMMON_VALUE);
        setNavigationCenter(mCurGroupEntity.getName());

        // The fragment is kept only in the fragment manager, not in a field, so later code must
        // look it up by this tag.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_common_fragment_container, GroupMemberFragment.newInstance(mCurGroupEntity), "GroupMemberFragment")
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means events posted while the
        // activity is in the background are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any GroupEvent retitles the toolbar with the event's group name, including the TYPE_DELETE
     * event this activity posts itself. With no thread mode, it runs on whichever thread posted
     * the event.
     */
    @Subscribe
    public void onGroupChangeEvent(GroupEvent event){
        setNavigationCenter(event.getGroupEntity().getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent){
        if (messageEvent != null){
            switch (messageEvent.getType()){
                // A member-join message counts only if its data parses, has non-empty gid and uid,
                // names this group and names someone other than the current user. For example, gid
                // "5" with uid "9", seen by user 3 while viewing group 5, posts a RefreshMapEvent;
                // the same message with uid "3" is ignored.
                case UserService.MSG_TYPE_MEMBER_JOIN_GROUP:
                    String strMsgdata = messageEvent.getMsgdata();
                    if (strMsgdata != null && !strMsgdata.isEmpty()){
                        UpdateGroupMemberEntity ugmEvent = JsonParse.gson.fromJson(strMsgdata, UpdateGroupMemberEntity.class);
                        if (ugmEvent != null){
                            if (ugmEvent.getGid()!= null && !ugmEvent.getGid().isEmpty() && ugmEvent.getUid() != null && !ugmEvent.getUid().isEmpty() ){
                                if (ugmEvent.getGid().equals(mCurGroupEntity.getStringID()) && !ugmEvent.getUid().equals(UserService.getInstance().getUIDString())){
                                    EventBus.getDefault().post(new RefreshMapEvent());
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK is read as a list of chosen users, stored as a parcelable
        // list under KEY_COMMON_RESULT.
        if (requestCode == 1 && resultCode == RESULT_OK){
            List<UserEntity> userEntities = data.getParcelableArrayListExtra(Extras.KEY_COMMON_RESULT);
            submitAddMembers(userEntities);
        }
    }

    private void submitAddMembers(List<UserEntity> userEntities) {
        // The progress indicator stays up until the callback, which dismisses it on both success
        // and failure.
        showProgress();
        Map<String, String> params = new HashMap<String, String>();
        // Unlike the leave and delete requests, the uid field here carries the group's creator ID.
        params.put("data[uid]", String.valueOf(mCurGroupEntity.getCreatorID()));
        params.put("data[gid]", mCurGroupEntity.getStringID());
        params.put("data[member]", getMemberJson(userEntities));
        Api.getInstance().commonSubmit("https://api.example/index.php?m=api&c=user&a=addmember", params, new Callback<BaseEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                dismissProgress();
                if (isSuccess){
                    // The cast relies on the fragment added in onCreateViewAfter still being
                    // attached under that tag; forceRefresh reloads the list so the new members
                    // appear.
                    BaseListFragment fragment = (BaseListFragment) getSupportFragmentManager().findFragmentByTag("GroupMemberFragment");
                    fragment.forceRefresh();
                }else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Builds a JSON array of user IDs as strings, in list order: users with IDs 7 and 12 give
     * ["7","12"], and an empty list gives []. If JSONArray throws, the empty string is returned
     * instead.
     */
    private String getMemberJson(List<UserEntity> userEntities) {
        String memberJson = "";
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < userEntities.size(); i++) {
                jsonArray.put(i, String.valueOf(userEntities.get(i).getId()));
            }
            memberJson = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return memberJson;
    }
}
