/*
 * Lets the user pick friends from their follow list, shown in an alphabet-indexed IndexableLayout
 * with a check mark per row, and returns the checked users to the caller under KEY_COMMON_RESULT.
 * The caller may pass users chosen earlier under KEY_COMMON_VALUE, plus a mode under
 * KEY_SELECTED_USER_TYPE. In choose mode, the default, those users appear already checked; in add
 * mode they are left out of the list. Selection lives in ContactAdapter: mSelections holds a flag
 * per adapter position that drives the check icons, and mSelected holds the chosen entities that
 * selectedMember returns. fetchFollowList must run after mAdapter exists, because its callback
 * writes pre-selected users straight into the adapter's mSelected.
 */
package com.lanletix.tinyhour.ui.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.lanletix.common.log.XCLOG;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

public class SelectedMemberActivity extends BaseActivity {


    @Bind(R.id.indexableLayout)
    IndexableLayout mIndexAbleLayout;


    private List<UserEntity> mUserEntities = new ArrayList<>();
    /**
     * Replaced in onReceiveRequestIntent and null when the caller passes no list; fetchFollowList
     * checks for that.
     */
    private List<UserEntity> mHaveSelectedUserEntities = new ArrayList<>();
    private ContactAdapter mAdapter;
    /**
     * Falls back to TYPE_SELECTED_USER_CHOOSE when the caller passes no mode.
     */
    private int m_nSelectedUserType;
    public final static int TYPE_SELECTED_USER_CHOOSE = 0;
    public final static int TYPE_SELECTED_USER_ADD = 1;
    public final static String KEY_SELECTED_USER_TYPE = "key_selected_user_type";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_selected_member;
    }


    @Override
    protected void onReceiveRequestIntent(Intent intent)
    {
        super.onReceiveRequestIntent(intent);

        // getParcelableArrayListExtra returns null if the extra is absent.
        mHaveSelectedUserEntities = intent.getParcelableArrayListExtra(Extras.KEY_COMMON_VALUE);
        m_nSelectedUserType = intent.getIntExtra(KEY_SELECTED_USER_TYPE, TYPE_SELECTED_USER_CHOOSE);
    }


    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        mNavigationRightButton.setTextColor(getResources().getColor(R.color.colorAccent));
        setNavigationCenter("选择好友");
        setNavigationRight("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing until a non-empty follow list has loaded; mUserEntities can
                // also be null if the response had no data.
                if (mUserEntities != null && !mUserEntities.isEmpty()) {
                    selectedMember();
                }
            }
        });

        // Created before fetchFollowList is called, because the callback uses mAdapter.
        mAdapter = new ContactAdapter(this);
        mIndexAbleLayout.setLayoutManager(new LinearLayoutManager(this));
        mIndexAbleLayout.setAdapter(mAdapter);
        mIndexAbleLayout.setOverlayStyle_MaterialDesign(Color.RED);
        mIndexAbleLayout.setCompareMode(1);
        fetchFollowList();
    }

    private void fetchFollowList() {
        Api.getInstance().fetchFollowList(UserService.getInstance().getUIDString(), null, new Callback<List<UserEntity>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<UserEntity>> response) {
                if (isSuccess) {
                    List<UserEntity> userEntitiyList = response.data;
                    // If either list is empty, the response list is used as is and no user is
                    // pre-checked.
                    if (null != mHaveSelectedUserEntities && mHaveSelectedUserEntities.size() > 0 &&
                            null != userEntitiyList && userEntitiyList.size() > 0) {

                        // In add mode already chosen users are left out, otherwise they are shown as selected
                        for (int i = 0; i < userEntitiyList.size(); i++) {
                            // Example: earlier ids {3} and follow ids {1,3,5}. In add mode the
                            // list shows 1 and 5. In choose mode it shows 1, 3 and 5, with 3
                            // flagged selected and already in the adapter's mSelected.
                            boolean bContains = false;
                            UserEntity userEntity = userEntitiyList.get(i);
                            for (int j = 0; j < mHaveSelectedUserEntities.size(); j++) {
                                if(mHaveSelectedUserEntities.get(j).getId() == userEntity.getId())
                                {
                                    if(TYPE_SELECTED_USER_ADD == m_nSelectedUserType)
                                    {
                                        bContains = true;
                                    }
                                    else
                                    {
                                        userEntity.setSelect(true);
                                        mAdapter.getCheckedItem().add(userEntity);
                                    }
                                    break;
                                }
                            }
                            if(!bContains)
                            {
                                // Appends to the list that started empty when the activity was
                                // created, so the filtered list keeps the follow list's order.
                                mUserEntities.add(userEntity);
                            }
                        }
                    } else {
                        // Uses the response list directly, which may be null.
                        mUserEntities = response.data;
                    }
                    mAdapter.setDatas(mUserEntities);
                }
            }
        });
    }

    class ContactAdapter extends IndexableAdapter<UserEntity> {
        private LayoutInflater mInflater;
        /**
         * mSelections is keyed by adapter position and mSelected holds entities; both bind and
         * click update the two together.
         */
        private SparseBooleanArray mSelections = new SparseBooleanArray();
        private ArrayList<UserEntity> mSelected = new ArrayList<>();

        public ContactAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
            View view = mInflater.inflate(R.layout.item_index_contact, parent, false);
            return new IndexVH(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View view = mInflater.inflate(R.layout.item_user, parent, false);
            return new ContentVH(view);
        }

        @Override
        public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {

            IndexVH vh = (IndexVH) holder;
            vh.tv.setText(indexTitle);
        }

        @Override
        public void onBindContentViewHolder(final RecyclerView.ViewHolder holder, final UserEntity entity) {
            final ContentVH vh = (ContentVH) holder;

            ImageLoader.getInstance().loadImage(SelectedMemberActivity.this, entity.getAvatar(), vh.imageAvatar);
            vh.tvName.setText(entity.getNickName());
            vh.imageChecked.setVisibility(View.VISIBLE);
            // Users marked selected in choose mode are in mSelected from the start, and their row
            // is checked on its first bind.
            if (entity.isSelect() && !mSelections.get(holder.getAdapterPosition())) {
                mSelections.put(holder.getAdapterPosition(), true);
                if (!mSelected.contains(entity)) {
                    mSelected.add(entity);
                }
            }

            // The icon follows mSelections for the current position, not the entity flag, so a
            // recycled holder shows the state of the row it now shows.
            vh.imageChecked.setImageResource(mSelections.get(holder.getAdapterPosition()) ? R.drawable.icon_common_checked
                    : R.drawable.icon_common_unchecked);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the flag for this position and copies it onto the entity. Example:
                    // tapping an unchecked row sets it true, shows the checked icon and adds the
                    // entity; tapping it again sets it false and removes the entity.
                    mSelections.put(holder.getAdapterPosition(), !mSelections.get(holder.getAdapterPosition()));
                    entity.setSelect(mSelections.get(holder.getAdapterPosition()));
                    vh.imageChecked.setImageResource(mSelections.get(holder.getAdapterPosition()) ? R.drawable.icon_common_checked : R.drawable.icon_common_unchecked);
                    if (mSelections.get(holder.getAdapterPosition()) && !mSelected.contains(entity)) {
                        mSelected.add(entity);
                    } else {
                        mSelected.remove(entity);
                    }

                }
            });
        }

        /**
         * Returns the live array; selectedMember only logs it.
         */
        public SparseBooleanArray getCheckedItemPositions() {
            return mSelections;
        }

        /**
         * Returns the live list, not a copy: fetchFollowList adds to it directly and
         * selectedMember hands it back as the result.
         */
        public ArrayList<UserEntity> getCheckedItem() {
            return mSelected;
        }

        /**
         * Holder for the letter header rows that IndexableLayout inserts between groups.
         */
        private class IndexVH extends RecyclerView.ViewHolder {
            TextView tv;

            public IndexVH(View itemView) {
                super(itemView);
                tv = (TextView) itemView.findViewById(R.id.tv_index);
            }
        }

        /**
         * Holder for one user row: nickname, avatar and check icon.
         */
        private class ContentVH extends RecyclerView.ViewHolder {
            TextView tvName;
            CircleImageView imageAvatar;
            ImageView imageChecked;

            public ContentVH(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.text_user_nick);
                imageAvatar = (CircleImageView) itemView.findViewById(R.id.image_user_avatar);
                imageChecked = (ImageView) itemView.findViewById(R.id.image_user_check);
            }
        }
    }

    private void selectedMember() {
        // The position flags are only logged; the result is built from the entity list.
        SparseBooleanArray checkedPositionArray = mAdapter.getCheckedItemPositions();
        XCLOG.d(checkedPositionArray.toString());

        ArrayList<UserEntity> selectedResult = mAdapter.getCheckedItem();
        // With nothing checked, a toast is shown and the screen stays open.
        if (selectedResult.size() == 0) {
            Toast.makeText(this, "您还没有选择", Toast.LENGTH_SHORT).show();
        } else {
            Intent result = new Intent();
            // The adapter's own list is sent back as the result, including users pre-checked in
            // choose mode.
            result.putParcelableArrayListExtra(Extras.KEY_COMMON_RESULT, selectedResult);
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
