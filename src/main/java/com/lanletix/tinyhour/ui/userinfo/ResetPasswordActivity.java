/*
 * Lets a signed-in user change their password: three fields collect the old password, the new one
 * and its repeat, and a tap on the confirm button checks them and submits the change. The checks
 * run in order and stop at the first failure with a toast, and only after all pass is the request
 * posted through Api with the user's id. On success the screen starts MainTabActivity with the
 * logout action and closes, so the user must sign in again. On failure the server's message is
 * shown instead.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.ui.home.MainTabActivity;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends BaseActivity {
    @Bind(R.id.edit_text_reset_password1)
    EditText mOldPasswordEditText;

    @Bind(R.id.edit_text_reset_password2)
    EditText mNewPasswordEditText;

    @Bind(R.id.edit_text_reset_password3)
    EditText mRepeatPasswordEditText;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);

        setNavigationCenter("修改密码");

    }

    @Override
    @OnClick(R.id.button_reset_ok)
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v.getId() == R.id.button_reset_ok) {
            // The values are trimmed, so input of only spaces counts as empty, and leading or
            // trailing spaces are never part of the submitted passwords.
            String password1 = mOldPasswordEditText.getText().toString().trim();
            String password2 = mNewPasswordEditText.getText().toString().trim();
            String password3 = mRepeatPasswordEditText.getText().toString().trim();

            if (TextUtils.isEmpty(password1)) {
                showToast("密码不能为空");
                return;
            }
            if (TextUtils.isEmpty(password2)) {
                showToast("密码不能为空");
                return;
            }
            if (TextUtils.isEmpty(password3)) {
                showToast("密码不能为空");
                return;
            }
            // The comparison runs on the trimmed values, so " abc" and "abc " count as matching.
            if (!password2.equals(password3)) {
                showToast("密码不一致");
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("data[uid]", UserService.getInstance().getUIDString());
            params.put("data[password1]", password1);
            // Because of the check above, password3 equals password2 at this point, so this value
            // is the new password.
            params.put("data[password2]", password3);

            showProgress();
            Api.getInstance().commonSubmit("https://api.example/index.php?m=api&c=user&a=modifypwd", params, new Callback<BaseEntity>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                    // Progress is dismissed before either branch runs, so the dialog closes
                    // whether the request succeeds or fails.
                    dismissProgress();

                    if (isSuccess) {
                        showToast("修改密码成功，请重新登录");
                        Intent intent = new Intent(ResetPasswordActivity.this, MainTabActivity.class);
                        // Starting MainTabActivity with the logout action and then calling finish
                        // takes this screen off the back stack, so the user cannot return to the
                        // form.
                        intent.setAction(MainTabActivity.MAIN_DISPATCH_ACTION_LOGOUT);
                        startActivity(intent);
                        finish();
                    } else {
                        showToast(msg);
                    }
                }
            });
        }
    }
}
