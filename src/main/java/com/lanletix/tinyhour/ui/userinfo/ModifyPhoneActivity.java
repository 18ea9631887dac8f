/*
 * Lets the user change the phone number of the cached user. The right navigation button runs
 * checkEditInput, which validates the trimmed text and stores it in m_strPhone; only then does
 * submitPhone post it to the user modify endpoint. On success the number is written into
 * UserService's user, RESULT_OK is set and the screen finishes; on failure the server message is
 * toasted.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.VerificationTools;
import com.lanletix.tinyhour.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ModifyPhoneActivity extends BaseActivity {
    @Bind(R.id.edit_modify_phone)
    EditText m_editPhone;

    /**
     * Written only when checkEditInput succeeds, and read right after it in onClick, so it holds
     * the number just validated.
     */
    private String m_strPhone;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_modify_phone;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("修改手机");
        setNavigationRight("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkEditInput()) {
                    submitPhone(m_strPhone);
                }
            }
        });
    }

    /**
     * Returns true only for a non-empty trimmed number accepted by VerificationPhone; each failure
     * toasts a reason and leaves m_strPhone as it was, and an unbound field returns false without
     * a toast.
     */
    private boolean checkEditInput() {
        boolean result = false;
        if (m_editPhone != null) {
            String phone = m_editPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast("手机号不能为空");
            } else if (!VerificationTools.VerificationPhone(phone)) {
                showToast("手机号格式不正确");
            } else {
                m_strPhone = phone;
                result = true;
            }
        }

        return result;
    }

    private void submitPhone(final String value) {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("data[uid]", UserService.getInstance().getUIDString());
        params.put("data[sign]", UserService.getInstance().getUserSign());
        params.put("data[phone]", value);
        Api.getInstance().commonSubmit("https://app.example/index.php?m=api&c=user&a=modify", params, new Callback<BaseEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                dismissProgress();
                if (isSuccess) {
                    // The cached user takes the new phone only after the server accepts it,
                    // keeping the local copy in step.
                    UserEntity userEntity = UserService.getInstance().getUser();
                    userEntity.setPhone(value);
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
