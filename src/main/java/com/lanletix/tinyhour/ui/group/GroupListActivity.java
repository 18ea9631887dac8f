/*
 * Lists the signed-in user's groups from the API and works in one of two modes chosen by the
 * launching intent. In browse mode the right button opens a dialog that creates a group, the
 * search bar opens user search, and tapping a row opens that group's feed. In pick mode search is
 * hidden, rows show check marks that toggle membership in mSelected, and the right button returns
 * mSelected as a parcelable list. The list reloads on every onResume and after a successful
 * create, so it reflects changes made on other screens.
 */
package com.lanletix.tinyhour.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lanletix.common.adapter.CommonAdapter;
import com.lanletix.common.adapter.MultiItemTypeAdapter;
import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.api.config.URLConfig;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.GroupEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.ui.relation.SearchUserActivity;
import com.lanletix.tinyhour.widget.TheAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * The user's groups. A tap opens the group; with key_common_value true it picks groups instead
 * (preselected from key_selected_groups) and returns them in key_common_result.
 */
public class GroupListActivity extends BaseActivity {
    private RecyclerView mRecyclerView;

    /**
     * Backing list of the adapter; loadGroups clears and refills it in place.
     */
    private final List<GroupEntity> mGroups = new ArrayList<>();
    /**
     * Picked groups, seeded from the intent and compared by id through isSelected and toggle.
     */
    private final ArrayList<GroupEntity> mSelected = new ArrayList<>();
    private CommonAdapter<GroupEntity> mAdapter;
    private boolean mPickMode;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_group_list;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onReceiveRequestIntent(Intent intent) {
        mPickMode = intent.getBooleanExtra(Extras.KEY_COMMON_VALUE, false);
        Object selected = intent.getSerializableExtra("key_selected_groups");
        // The extra is used only if it is a List; anything else leaves the selection empty.
        if (selected instanceof List) {
            mSelected.addAll((List<GroupEntity>) selected);
        }
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_group_list);
        // mPickMode, read from the intent, decides the title, the right button and whether search
        // shows.
        setNavigationCenter(mPickMode ? "选择群" : "我的群");
        if (mPickMode) {
            setNavigationRight("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns every picked group, including preselected ones that are not in the
                    // loaded list.
                    setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Extras.KEY_COMMON_RESULT, mSelected));
                    finish();
                }
            });
        } else {
            setNavigationRight("创建", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCreateDialog();
                }
            });
            findViewById(R.id.text_group_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Passes the integer 1 under KEY_COMMON_INTEGER to the search screen.
                    bundle.putInt(Extras.KEY_COMMON_INTEGER, 1);
                    openActivity(GroupListActivity.this, SearchUserActivity.class, bundle);
                }
            });
        }
        findViewById(R.id.text_group_search).setVisibility(mPickMode ? View.GONE : View.VISIBLE);
        mAdapter = new CommonAdapter<GroupEntity>(this, R.layout.item_user, mGroups) {
            @Override
            protected void convert(ViewHolder holder, GroupEntity group, int position) {
                holder.setText(R.id.text_user_nick, group.getName());
                CircleImageView avatar = holder.getView(R.id.image_user_avatar);
                ImageLoader.getInstance().loadImage(GroupListActivity.this, group.getAvatar(), R.drawable.group_avatar, avatar);
                holder.setVisible(R.id.image_user_check, mPickMode);
                // The check icon state comes from mSelected by id, so it survives a reload that
                // replaces the group objects.
                holder.setImageResource(R.id.image_user_check,
                        isSelected(group) ? R.drawable.icon_common_checked : R.drawable.icon_common_unchecked);
            }
        };
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The adapter is not wrapped, so the position indexes mGroups directly.
                GroupEntity group = mGroups.get(position);
                if (mPickMode) {
                    toggle(group);
                    // The whole list is redrawn so the tapped row's check mark updates.
                    mAdapter.notifyDataSetChanged();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(Extras.KEY_COMMON_VALUE, group);
                    openActivity(GroupListActivity.this, GroupFeedActivity.class, bundle);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also picks up groups created or joined on other screens.
        loadGroups();
    }

    /**
     * Matches on id rather than object identity, because preselected and reloaded groups are
     * different instances.
     */
    private boolean isSelected(GroupEntity group) {
        for (GroupEntity g : mSelected) {
            if (g.getId() == group.getId()) {
                return true;
            }
        }
        return false;
    }

    private void toggle(GroupEntity group) {
        // Removes the first match and returns at once, so the loop never goes on over the modified
        // list; with no match the group is added.
        for (GroupEntity g : mSelected) {
            if (g.getId() == group.getId()) {
                mSelected.remove(g);
                return;
            }
        }
        mSelected.add(group);
    }

    private void loadGroups() {
        Api.getInstance().fetchGroupList(UserService.getInstance().getUIDString(), new Callback<List<GroupEntity>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<GroupEntity>> response) {
                // Cleared whatever the outcome, so a response without data leaves the list empty.
                mGroups.clear();
                if (response.data != null) {
                    mGroups.addAll(response.data);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showCreateDialog() {
        new TheAlertDialog.Builder(this)
                .setTitle("创建群")
                .setInputMode("群名称", "")
                .setNegative("取消", null)
                .setPositive("创建", new TheAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(TheAlertDialog dialog, View view) {
                        String name = dialog.getContent();
                        // Whitespace-only names are rejected: "  " trims to "", only a toast
                        // appears and no create request is sent.
                        if (TextUtils.isEmpty(name == null ? null : name.trim())) {
                            showToast("群名称不能为空");
                            return;
                        }
                        // The trimmed name is what gets sent.
                        createGroup(name.trim());
                    }
                })
                .builder()
                .show();
    }

    private void createGroup(String name) {
        showProgress();
        Map<String, String> params = new HashMap<>();
        // Form fields are keyed as data[uid] and data[name].
        params.put("data[uid]", UserService.getInstance().getUIDString());
        params.put("data[name]", name);
        Api.getInstance().createGroup(URLConfig.URL_CREATE_GROUP, params, new Callback<GroupEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<GroupEntity> response) {
                dismissProgress();
                // On failure the message from the callback is shown unchanged.
                showToast(isSuccess ? "创建成功" : msg);
                if (isSuccess) {
                    // Refetches instead of inserting the returned group, so the list matches the
                    // server.
                    loadGroups();
                }
            }
        });
    }
}
