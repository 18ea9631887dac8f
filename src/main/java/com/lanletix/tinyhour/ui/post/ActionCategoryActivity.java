/*
 * Screen for adding, renaming or deleting a personal or group category. openActivity packs the
 * category type, the action type and an optional entity into extras, and onReceiveRequestIntent
 * reads them back into fields. onCreateViewAfter adds a save action that calls add or edit, then
 * sets the title and controls by mode. Each action posts a form-style parameter map through Api.
 * On success it returns RESULT_OK with the category and a RESULT_TYPE code, then finishes; on
 * failure it shows the server message and stays open.
 */
package com.lanletix.tinyhour.ui.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.api.JsonParse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.CategoryEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.widget.TheAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加分类
 * <p>
 * RESULT_TYPE_ADD，RESULT_TYPE_EDIT，RESULT_TYPE_DEL 都是结果成功的时候返回
 */
public class ActionCategoryActivity extends BaseActivity {
    /**
     * 个人分类
     */
    public static final int CAT_TYPE_PERSON = 1;
    /**
     * 团体分类
     */
    public static final int CAT_TYPE_GROUP = 2;

    /**
     * Action types travel in the request and result types in the result, both under
     * KEY_COMMON_INTEGER. Their values 3 to 7 differ, so the caller can tell add, edit and delete
     * results apart by this one key.
     */
    public static final int ACTION_TYPE_ADD = 3;
    public static final int ACTION_TYPE_EDIT = 4;
    public static final int RESULT_TYPE_ADD = 5;
    public static final int RESULT_TYPE_EDIT = 6;
    public static final int RESULT_TYPE_DEL = 7;

    @Bind(R.id.edit_modify_info_content)
    EditText mInfoContentEditText;
    @Bind(R.id.button_category_del)
    Button mDelCategoryButton;

    /**
     * These defaults match the fallbacks in onReceiveRequestIntent, so an intent without extras
     * opens in add mode for a personal category.
     */
    private int mActionType = ACTION_TYPE_ADD;
    private int mCategoryType = CAT_TYPE_PERSON;
    /**
     * Filled only when mActionType is edit; edit and delete do nothing while it is null.
     */
    private CategoryEntity mEditCategoryEntity;

    /**
     * @param categoryType 分类的类型，见 CAT_TYPE_xxx
     * @param actionType   添加或者编辑分类
     * @param entity       当且仅当 actionType 为编辑分类的时候需要传递该值
     */
    public static void openActivity(Activity activity, @IntRange(from = CAT_TYPE_PERSON, to = CAT_TYPE_GROUP) int categoryType,
            @IntRange(from = ACTION_TYPE_ADD, to = ACTION_TYPE_EDIT) int actionType, @Nullable CategoryEntity entity, int requestCode) {
        // Each key written here must match the one read in onReceiveRequestIntent.
        Intent intent = new Intent(activity, ActionCategoryActivity.class);
        intent.putExtra(Extras.KEY_CATEGORY_TYPE, categoryType);
        intent.putExtra(Extras.KEY_COMMON_INTEGER, actionType);
        // The entity is read back with getParcelableExtra, and only in edit mode, so an entity
        // passed with ACTION_TYPE_ADD is ignored.
        if (entity != null) {
            intent.putExtra(Extras.KEY_COMMON_VALUE, entity);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_add_category;
    }

    @Override
    protected void onReceiveRequestIntent(Intent intent) {
        super.onReceiveRequestIntent(intent);
        mActionType = intent.getIntExtra(Extras.KEY_COMMON_INTEGER, ACTION_TYPE_ADD);
        mCategoryType = intent.getIntExtra(Extras.KEY_CATEGORY_TYPE, CAT_TYPE_PERSON);
        if (mActionType == ACTION_TYPE_EDIT) {
            mEditCategoryEntity = intent.getParcelableExtra(Extras.KEY_COMMON_VALUE);
        }
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        // Any action type other than ACTION_TYPE_ADD, including an unexpected value, takes the
        // edit path.
        setNavigationRight("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ACTION_TYPE_ADD == mActionType) {
                    doAddAction();
                } else {
                    doEditAction();
                }
            }
        });
        showMode();
    }

    /**
     * Deletion always goes through a confirmation dialog; the cancel listener is empty, so
     * cancelling only closes the dialog.
     */
    @OnClick(R.id.button_category_del)
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        new TheAlertDialog.Builder(this).setTitle("确定删除这个分类吗？")
                .setPositive("删除", new TheAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(TheAlertDialog dialog, View view) {
                        doDelAction();
                    }
                })
                .setNegative("取消", new TheAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(TheAlertDialog dialog, View view) {

                    }
                }).builder().show();
    }

    /**
     * In add mode the delete button keeps whatever visibility the layout gives it; only edit mode
     * forces it visible and pre-fills the name.
     */
    private void showMode() {
        if (ACTION_TYPE_EDIT == mActionType) {
            setNavigationCenter("编辑分类");
            //删除按钮只有编辑模式下才显示
            mDelCategoryButton.setVisibility(View.VISIBLE);
            if (mEditCategoryEntity != null) {
                mInfoContentEditText.setText(mEditCategoryEntity.getName());
                //将光标移动到末尾
                mInfoContentEditText.setSelection(mInfoContentEditText.getText().length());
            }
        } else if (ACTION_TYPE_ADD == mActionType) {
            setNavigationCenter("添加分类");
        }
    }

    private void doAddAction() {
        // Trimming means a name of only spaces, such as "   ", becomes "" and is rejected with a
        // toast before any request is made.
        final String content = mInfoContentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("分类不能为空");
        } else {
            showProgress();
            Map<String, String> params = new HashMap<>();
            params.put("data[uid]", UserService.getInstance().getUIDString());
            params.put("data[name]", content);
            // The category type is sent as its number, for example CAT_TYPE_GROUP becomes "2".
            params.put("data[type]", String.valueOf(mCategoryType));
            Api.getInstance().commonSubmit("https://api.service.example/index.php?m=api&c=feed&a=category", params, new Callback<BaseEntity>() {
                @Override
                public void onComplete(boolean success, String message, DataResponse<BaseEntity> response) {
                    // The progress indicator is dismissed before the success check, so it closes
                    // on failure too.
                    dismissProgress();
                    if (success) {
                        showToast("添加成功");
                        // The returned category is parsed from the response's JSON data rather
                        // than built from the typed text, so the caller gets the server's version
                        // of it.
                        CategoryEntity entity = JsonParse.gson.fromJson(response.data.getJsonData(), CategoryEntity.class);
                        Intent data = new Intent();
                        data.putExtra(Extras.KEY_COMMON_RESULT, entity);
                        data.putExtra(Extras.KEY_COMMON_INTEGER, RESULT_TYPE_ADD);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    } else {
                        showToast(message);
                    }
                }
            });

        }
    }

    private void doEditAction() {
        // With no entity this returns without any message to the user.
        if (mEditCategoryEntity == null) {
            return;
        }
        // An id of 0 or a blank name skips the request silently, with no toast unlike doAddAction.
        if (mEditCategoryEntity.getId() != 0 && !TextUtils.isEmpty(mInfoContentEditText.getText().toString().trim())) {
            // The trimmed name is captured so the callback stores exactly the text that was
            // submitted, even if the field changes while the request is running.
            final String name = mInfoContentEditText.getText().toString().trim();
            showProgress();
            Map<String, String> params = new HashMap<>();
            params.put("data[uid]", UserService.getInstance().getUIDString());
            params.put("data[id]", mEditCategoryEntity.getIDString());
            params.put("data[name]", name);
            Api.getInstance().commonSubmit("https://api.service.example/index.php?m=api&c=feed&a=editcat", params, new Callback<BaseEntity>() {
                @Override
                public void onComplete(boolean success, String message, DataResponse<BaseEntity> response) {
                    dismissProgress();
                    if (success) {
                        showToast("编辑成功");
                        // The local entity is renamed only after the server confirms. The same
                        // object is then returned to the caller, so the caller can match it by id.
                        mEditCategoryEntity.setName(name);
                        Intent data = new Intent();
                        data.putExtra(Extras.KEY_COMMON_RESULT, mEditCategoryEntity);
                        data.putExtra(Extras.KEY_COMMON_INTEGER, RESULT_TYPE_EDIT);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    } else {
                        showToast(message);
                    }
                }
            });
        }
    }

    private void doDelAction() {
        // Uses the same guard as edit: with no entity or an id of 0, tapping delete after
        // confirming does nothing.
        if (mEditCategoryEntity != null && mEditCategoryEntity.getId() != 0) {
            showProgress();
            Map<String, String> params = new HashMap<>();
            params.put("data[uid]", UserService.getInstance().getUIDString());
            params.put("data[id]", mEditCategoryEntity.getIDString());
            params.put("data[action]", "1");
            Api.getInstance().commonSubmit("https://api.service.example/index.php?m=api&c=feed&a=cat", params, new Callback<BaseEntity>() {
                @Override
                public void onComplete(boolean success, String message, DataResponse<BaseEntity> response) {
                    dismissProgress();
                    if (success) {
                        showToast("分类已经被删除，你可以在回收站将它恢复");
                        Intent data = new Intent();
                        // The entity goes back unchanged, so the caller can use it to find and
                        // remove the deleted category from its own list.
                        data.putExtra(Extras.KEY_COMMON_RESULT, mEditCategoryEntity);
                        data.putExtra(Extras.KEY_COMMON_INTEGER, RESULT_TYPE_DEL);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    } else {
                        showToast(message);
                    }

                }
            });
        }
    }
}
