/*
 * Edits either the cached user's nickname or signature on one screen, chosen by an integer extra.
 * mCurType must be set in onReceiveRequestIntent before onCreateViewAfter reads it. Setup prefills
 * the field from UserService's user, caps its length at 20 for a nickname or 30 for a signature
 * with a live remaining-count label, and wires the right navigation button to submit. On success
 * the new value is written into the cached user, RESULT_OK is set and the screen finishes; on
 * failure the server message is toasted.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ModifyInfoActivity extends BaseActivity {

    /**
     * Values of the KEY_COMMON_INTEGER extra; each selects a title, a length cap and a submit
     * path.
     */
    public static final int TYPE_NICK = 1;
    public static final int TYPE_SIGNATURE = 2;

    @Bind(R.id.edit_modify_info_content) EditText mInfoContentEditText;
    @Bind(R.id.text_modify_info_count) TextView mTextCount;

    /**
     * Any value other than the two types configures no title or cap, and the confirm button then
     * takes the signature path.
     */
    private int mCurType;


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_modify_info;
    }

    @Override
    protected void onReceiveRequestIntent(Intent intent) {
        super.onReceiveRequestIntent(intent);
        // A missing extra falls back to nickname mode.
        mCurType = intent.getIntExtra(Extras.KEY_COMMON_INTEGER, TYPE_NICK);
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        if (mCurType == TYPE_NICK) {
            setNavigationCenter("修改昵称");
            mTextCount.setText("20");
            mInfoContentEditText.setText(UserService.getInstance().getUser().getNickName());
            // The count reflects the prefilled value, e.g. an 8-character nickname shows 12.
            mTextCount.setText("" + (20 - mInfoContentEditText.length()));
        } else if (mCurType == TYPE_SIGNATURE) {
            setNavigationCenter("修改签名");
            mTextCount.setText("30");
            mInfoContentEditText.setText(UserService.getInstance().getUser().getSignature());
            mTextCount.setText("" + (30 - mInfoContentEditText.length()));
        }
        // Puts the cursor after the prefilled text.
        mInfoContentEditText.setSelection(mInfoContentEditText.getText().length());
        // The watcher is attached after prefilling, so the initial text is not truncated; a stored
        // 25-character nickname would show -5 until the next edit cuts it.
        mInfoContentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Truncate to the length limit of the current type and show the remaining count
                if (mCurType == TYPE_NICK) {
                    if (s.length() > 20) {
                        // Calling setText here re-enters this watcher once with exactly 20
                        // characters, which then only refreshes the count; pasting 25 characters
                        // keeps the first 20 and shows 0.
                        mInfoContentEditText.setText(s.subSequence(0, 20));
                        // setText moves the cursor, so it is put back at the end.
                        mInfoContentEditText.setSelection(mInfoContentEditText.length());
                    }
                    mTextCount.setText("" + (20 - mInfoContentEditText.length()));
                } else if (mCurType == TYPE_SIGNATURE) {
                    if (s.length() > 30) {
                        mInfoContentEditText.setText(s.subSequence(0, 30));
                        mInfoContentEditText.setSelection(mInfoContentEditText.length());
                    }
                    mTextCount.setText("" + (30 - mInfoContentEditText.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setNavigationRight("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A nickname that is empty after trimming is ignored without feedback, while the
                // signature branch submits even an empty string.
                if (TYPE_NICK == mCurType) {
                    String content = mInfoContentEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        submitNick(content);
                    }
                } else {
                    submitSignature(mInfoContentEditText.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Posts uid, sign and the new nickname to the user modify endpoint; value is final so the
     * callback can store it.
     */
    private void submitNick(final String value) {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("data[uid]", UserService.getInstance().getUIDString());
        params.put("data[sign]", UserService.getInstance().getUserSign());
        params.put("data[nickName]", value);
        Api.getInstance().commonSubmit("https://app.example/index.php?m=api&c=user&a=modify", params, new Callback<BaseEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                dismissProgress();
                if (isSuccess) {
                    // The cached user is changed only after the server accepts, and setUser stores
                    // it back so other screens read the new nickname.
                    UserEntity userEntity = UserService.getInstance().getUser();
                    userEntity.setNickName(value);
                    UserService.getInstance().setUser(userEntity);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Same flow as submitNick, but the new value is sent as data[signature] and stored with
     * setSignature.
     */
    private void submitSignature(final String value) {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("data[uid]", UserService.getInstance().getUIDString());
        params.put("data[sign]", UserService.getInstance().getUserSign());
        params.put("data[signature]", value);
        Api.getInstance().commonSubmit("https://app.example/index.php?m=api&c=user&a=modify", params, new Callback<BaseEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                dismissProgress();
                if (isSuccess) {
                    UserEntity userEntity = UserService.getInstance().getUser();
                    userEntity.setSignature(value);
                    UserService.getInstance().setUser(userEntity);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
    }
}
