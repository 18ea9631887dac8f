/*
 * Lets the user choose who can see a post and returns that choice to the caller.
 * onReceiveRequestIntent reads the incoming type and, for the member type, the chosen users.
 * onCreateViewAfter then shows the matching check mark and sets up the done button. Clicks handled
 * in onViewClick change mCurrentType and the marks directly, except the member row, which opens
 * SelectedMemberActivity and only takes effect in onActivityResult. mCurrentType and
 * mSelectedUserEntities are the shared state that the done button writes into the result.
 */
package com.lanletix.tinyhour.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.CommonActionModel;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * Screen for picking who can see a post. The choice is kept as one of CommonActionModel's
 * PUBLIC_TO_* types: all, private, chosen members or group. It is sent back to the caller under
 * Extras.KEY_COMMON_INTEGER.
 */
public class PostPublicRangeActivity extends BaseActivity {

    /**
     * Carries the range type int. If the caller passes nothing, the type is PUBLIC_TO_ALL.
     */
    public static final String KEY_PUBLIC_TYPE = "key_public_type";
    /**
     * Carries the chosen users as a parcelable list. It is read only when the incoming type is
     * PUBLIC_TO_MEMBER.
     */
    public static final String KEY_PUBLIC_SELECT_DATA = "key_public_select_data";

    @Bind(R.id.rl_public_range_all)
    RelativeLayout mPublicAllLayout;

    @Bind(R.id.rl_public_range_private)
    RelativeLayout mPublicPrivateLayout;

    @Bind(R.id.rl_public_range_friend)
    RelativeLayout mPublicFriendLayout;

    @Bind(R.id.rl_public_range_group)
    RelativeLayout mPublicGroupLayout;

    @Bind(R.id.ll_public_range_member_selected)
    LinearLayout mPublicMemberSelectedLayout;

    @Bind(R.id.ll_public_range_group_selected)
    LinearLayout mPublicGroupSelectedLayout;

    @Bind(R.id.text_public_range_group_selected)
    TextView mGroupSelectedTextView;

    @Bind(R.id.text_public_range_member_selected)
    TextView mMemberSelectedTextView;


    @Bind(R.id.image_public_range_all_check)
    ImageView mPublicAllCheckImageView;

    @Bind(R.id.image_public_range_private_check)
    ImageView mPublicPrivateCheckImageView;

    @Bind(R.id.image_public_range_group_check)
    ImageView mPublicGroupCheckImageView;

    /**
     * The current range, one of the PUBLIC_TO_* values. It starts from the intent, row clicks and
     * the member picker change it, and the done button sends it back.
     */
    private int mCurrentType;

    /**
     * Holds the users chosen in the member picker. It becomes null when an intent or result lacks
     * the list, so the helpers that iterate or clear it check for null first.
     */
    private ArrayList<UserEntity> mSelectedUserEntities = new ArrayList<>();


    /**
     * Request code for the member picker. onActivityResult acts only on results that carry it.
     */
    public static final int REQUEST_CODE_MEMBER = 0x5;
    public static final int REQUEST_CODE_GROUP = 0x6;

    @Override
    protected void onReceiveRequestIntent(Intent intent) {
        super.onReceiveRequestIntent(intent);
        mCurrentType = intent.getIntExtra(KEY_PUBLIC_TYPE, CommonActionModel.PUBLIC_TO_ALL);
        switch (mCurrentType) {
            case CommonActionModel.PUBLIC_TO_MEMBER:
                // Only PUBLIC_TO_MEMBER carries a member list. For other types the list stays the
                // empty one from the field initializer.
                mSelectedUserEntities = intent.getParcelableArrayListExtra(KEY_PUBLIC_SELECT_DATA);
                break;
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_public_range;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("选择公开范围");
        setNavigationRight("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent data = new Intent();
                // The type is always returned. The member list is added only for PUBLIC_TO_MEMBER.
                data.putExtra(Extras.KEY_COMMON_INTEGER, mCurrentType);

                if (CommonActionModel.PUBLIC_TO_ALL == mCurrentType
                        || CommonActionModel.PUBLIC_TO_PRIVATE == mCurrentType
                        || CommonActionModel.PUBLIC_TO_GROUP == mCurrentType) {
                    setResult(RESULT_OK, data);
                    finish();

                } else if (CommonActionModel.PUBLIC_TO_MEMBER == mCurrentType) {
                    // For the member type, the list travels under KEY_COMMON_RESULT beside the
                    // type. For example, two chosen users give a result holding the member type
                    // and a two-item list.
                    data.putParcelableArrayListExtra(Extras.KEY_COMMON_RESULT, mSelectedUserEntities);
                    setResult(RESULT_OK, data);
                    finish();

                }
            }
        });

        // This runs after onReceiveRequestIntent, so the marks shown match the incoming type.
        // PUBLIC_TO_GROUP leaves both selected-layouts as the layout file sets them.
        switch (mCurrentType) {
            case CommonActionModel.PUBLIC_TO_PRIVATE:
                mPublicAllCheckImageView.setVisibility(View.GONE);
                mPublicPrivateCheckImageView.setVisibility(View.VISIBLE);
                mPublicGroupCheckImageView.setVisibility(View.GONE);
                mPublicGroupSelectedLayout.setVisibility(View.GONE);
                mPublicMemberSelectedLayout.setVisibility(View.GONE);
                break;
            case CommonActionModel.PUBLIC_TO_GROUP:
                mPublicAllCheckImageView.setVisibility(View.GONE);
                mPublicPrivateCheckImageView.setVisibility(View.GONE);
                mPublicGroupCheckImageView.setVisibility(View.VISIBLE);
                break;
            // Member type shows no mark on the all, private or group rows. bindSelectedMember
            // shows the member summary built from the list read in onReceiveRequestIntent.
            case CommonActionModel.PUBLIC_TO_MEMBER:
                mPublicAllCheckImageView.setVisibility(View.GONE);
                mPublicPrivateCheckImageView.setVisibility(View.GONE);
                mPublicGroupCheckImageView.setVisibility(View.GONE);
                bindSelectedMember();
                break;
            // Covers PUBLIC_TO_ALL, which is also the value used when the intent carries no type.
            default:
                mPublicAllCheckImageView.setVisibility(View.VISIBLE);
                mPublicPrivateCheckImageView.setVisibility(View.GONE);
                mPublicGroupCheckImageView.setVisibility(View.GONE);
                mPublicGroupSelectedLayout.setVisibility(View.GONE);
                mPublicMemberSelectedLayout.setVisibility(View.GONE);
                break;
        }
    }

    @OnClick({R.id.rl_public_range_all, R.id.rl_public_range_friend,
            R.id.rl_public_range_group, R.id.rl_public_range_private})
    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);

        if (view.getId() == R.id.rl_public_range_all) {
            mPublicAllCheckImageView.setVisibility(View.VISIBLE);
            mPublicPrivateCheckImageView.setVisibility(View.GONE);
            mPublicGroupCheckImageView.setVisibility(View.GONE);
            mPublicGroupSelectedLayout.setVisibility(View.GONE);
            mPublicMemberSelectedLayout.setVisibility(View.GONE);

            // Choosing another range empties the chosen list, so a later visit to the member
            // picker starts with no users pre-selected.
            mCurrentType = CommonActionModel.PUBLIC_TO_ALL;
            cleanSelectedEntities();
        } else if (view.getId() == R.id.rl_public_range_friend) {
            // The type becomes 3 only when the picker returns members.
            goToMemberSelected();
        } else if (view.getId() == R.id.rl_public_range_group) {
            // Group takes effect at once, with no picker, and it also drops any chosen members.
            mCurrentType = CommonActionModel.PUBLIC_TO_GROUP;
            mPublicGroupCheckImageView.setVisibility(View.VISIBLE);
            mPublicAllCheckImageView.setVisibility(View.GONE);
            mPublicPrivateCheckImageView.setVisibility(View.GONE);
            mPublicMemberSelectedLayout.setVisibility(View.GONE);
            cleanSelectedEntities();
        } else if (view.getId() == R.id.rl_public_range_private) {

            mPublicAllCheckImageView.setVisibility(View.GONE);
            mPublicPrivateCheckImageView.setVisibility(View.VISIBLE);

            mPublicGroupCheckImageView.setVisibility(View.GONE);
            mPublicGroupSelectedLayout.setVisibility(View.GONE);
            mPublicMemberSelectedLayout.setVisibility(View.GONE);

            mCurrentType = CommonActionModel.PUBLIC_TO_PRIVATE;
            cleanSelectedEntities();
        }
    }

    /**
     * Opens the member picker in choose mode. The current users go under KEY_COMMON_VALUE only
     * when there are any, so the picker can pre-select them. The answer arrives in
     * onActivityResult under REQUEST_CODE_MEMBER.
     */
    private void goToMemberSelected() {
        Bundle options = new Bundle();
        if (mSelectedUserEntities != null && mSelectedUserEntities.size() > 0) {
            options.putSerializable(Extras.KEY_COMMON_VALUE, mSelectedUserEntities);
        }
        options.putInt(SelectedMemberActivity.KEY_SELECTED_USER_TYPE, SelectedMemberActivity.TYPE_SELECTED_USER_CHOOSE);
        SelectedMemberActivity.openActivity(this, SelectedMemberActivity.class, REQUEST_CODE_MEMBER, options);

    }


    /**
     * Empties the list in place instead of replacing it. A null list stays null.
     */
    private void cleanSelectedEntities() {
        if (mSelectedUserEntities != null) {
            mSelectedUserEntities.clear();
        }
    }

    /**
     * Shows the member summary, hides the other marks, and lists the users' nicknames joined by
     * commas. For example, users named Ann and Bo build "Ann,Bo," and then "Ann,Bo" once the
     * trailing comma is removed. An empty or null list gives empty text.
     */
    private void bindSelectedMember() {
        mPublicAllCheckImageView.setVisibility(View.GONE);
        mPublicPrivateCheckImageView.setVisibility(View.GONE);
        mPublicGroupCheckImageView.setVisibility(View.GONE);
        mPublicMemberSelectedLayout.setVisibility(View.VISIBLE);
        mPublicGroupSelectedLayout.setVisibility(View.GONE);

        StringBuilder sb = new StringBuilder();
        if (mSelectedUserEntities != null) {
            for (UserEntity entity : mSelectedUserEntities) {
                sb.append(entity.getNickName());
                sb.append(",");
            }
        }
        // drop the trailing separator
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        mMemberSelectedTextView.setText(sb.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker changes nothing. On success the stored list is replaced by whatever
        // comes back, but the type and summary switch to members only when the list holds at least
        // one user.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_MEMBER) {
                mSelectedUserEntities = data.getParcelableArrayListExtra(Extras.KEY_COMMON_RESULT);
                if (mSelectedUserEntities != null && mSelectedUserEntities.size() > 0) {
                    mCurrentType = CommonActionModel.PUBLIC_TO_MEMBER;
                    bindSelectedMember();
                }
            }
        }
    }
}
