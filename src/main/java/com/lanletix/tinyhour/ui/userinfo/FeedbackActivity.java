/*
 * Collects free text and posts it, with the user's ID, through the common submit call. A progress
 * indicator stays up while the request runs, and the screen closes once the server accepts the
 * feedback.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.api.config.URLConfig;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;


/**
 * Sends the user's feedback.
 */
public class FeedbackActivity extends BaseActivity {
    private EditText mContentEditText;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        mContentEditText = (EditText) findViewById(R.id.edit_feedback_content);
        setNavigationCenter("意见反馈");
        setNavigationRight("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }

    /**
     * Trims first, so input of only spaces counts as empty and sends no request. The fields go out
     * as data[uid] and data[content].
     */
    private void submitFeedback() {
        String content = mContentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("反馈内容不能为空");
            return;
        }
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("data[uid]", UserService.getInstance().getUIDString());
        params.put("data[content]", content);
        Api.getInstance().commonSubmit(URLConfig.URL_USER_FEEDBACK, params, new Callback<BaseEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                // The progress indicator closes on both outcomes. On failure the server's msg is
                // shown and the screen stays open with the text still in the box, so the user can
                // send again.
                dismissProgress();
                showToast(isSuccess ? "感谢您的反馈" : msg);
                if (isSuccess) {
                    finish();
                }
            }
        });
    }
}
