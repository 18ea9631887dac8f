/*
 * Resets an account password by SMS code and reuses the registration layout to do it. A tap on the
 * fetch-code text validates the phone number and asks the server to send a code; on success it
 * starts a two-minute countdown that disables that text. A tap on the confirm button validates the
 * inputs, then submits the account, the new password and the code, and closes the screen on
 * success. The countdown timer is the only state held between calls, and onDestroy stops it.
 */
package com.lanletix.tinyhour.ui.auth;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.tool.VerificationTools;
import com.lanletix.tinyhour.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FindPasswordActivity extends BaseActivity {

    @Bind(R.id.edit_text_register_phone)
    EditText mPhoneEditText;
    @Bind(R.id.edit_text_register_verify_code)
    EditText mVerifyCodeEditText;
    @Bind(R.id.edit_text_register_password)
    EditText mPasswordEditText;
    @Bind(R.id.edit_text_register_password2)
    EditText mPasswordEditText2;
    @Bind(R.id.button_register_next_step)
    Button mOkButton;
    @Bind(R.id.text_register_fetch_verify_code)
    TextView mFetchVerifyCodeView;
    @Bind(R.id.text_complete_user_protocol)
    TextView mUserProtocolTextView;
    /**
     * Holds the running countdown, or null when none is running; start replaces it, and stop
     * cancels and clears it.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        // The shared layout carries registration wording, so the button is relabelled and the
        // agreement text is hidden when present.
        mOkButton.setText("确定");
        if (mUserProtocolTextView != null) {
            mUserProtocolTextView.setVisibility(View.GONE);
        }
    }

    @Override
    @OnClick({R.id.button_register_next_step, R.id.text_register_fetch_verify_code})
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v.getId() == R.id.button_register_next_step) {
            final String verifyCode = mVerifyCodeEditText.getText().toString().trim();
            final String password = mPasswordEditText.getText().toString().trim();
            final String account = mPhoneEditText.getText().toString().trim();
            final String password2 = mPasswordEditText2.getText().toString().trim();
            // Checks run in this order and stop at the first failure: empty code, empty password,
            // mismatched repeat, then phone format. Only one message shows per tap.
            if (TextUtils.isEmpty(verifyCode)) {
                showToast("验证码不能为空");
            } else if (TextUtils.isEmpty(password)) {
                showToast("密码不能为空");
            } else if (!password.equals(password2)) {
                showToast("两次密码不一致");
            } else if (!VerificationTools.VerificationPhone(account)) {
                showToast("手机号不能为空");
            } else {
                //提交参数
                Map<String, String> params = new HashMap<>();
                // Keys follow the same data[...] bracket form as the login request, and the values
                // are the trimmed inputs.
                params.put("data[account]", account);
                params.put("data[password]", password);
                params.put("data[code]", verifyCode);
                showProgress();
                Api.getInstance().commonSubmit("https://server.example/index.php?m=api&c=user&a=find", params,
                        new Callback<BaseEntity>() {
                            @Override
                            public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                                // The progress dialog is dismissed before either branch runs, so
                                // it does not stay up after a reply.
                                dismissProgress();

                                if (!isSuccess) {
                                    showToast(msg);
                                } else {
                                    showToast("成功找回密码");
                                    FindPasswordActivity.this.finish();
                                }
                            }
                        });
            }
        } else if (v.getId() == R.id.text_register_fetch_verify_code) {
            String account = mPhoneEditText.getText().toString().trim();
            if (!VerificationTools.VerificationPhone(account)) {
                showToast("手机号格式不正确");
            } else {
                //获取短信验证码
                Map<String, String> params = new HashMap<>();
                params.put("data[phone]", account);
                // Each request carries a fresh random UUID under data[sms].
                params.put("data[sms]", UUID.randomUUID().toString());
                showProgress();
                Api.getInstance().commonSubmit("https://server.example/index.php?m=api&c=token&a=sms", params,
                        new Callback<BaseEntity>() {
                            @Override
                            public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                                dismissProgress();

                                if (!isSuccess) {
                                    showToast(msg);
                                } else {
                                    // The countdown starts only after the server accepts the send,
                                    // so a failed send leaves the text clickable.
                                    startCountDownTimer();
                                }
                            }
                        });
            }
        }
    }

    private void startCountDownTimer() {
        // Any earlier timer is cancelled first, so two timers never write to the label at once.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mFetchVerifyCodeView.setEnabled(false);
        // Runs for 120000 ms with a tick every 1000 ms, and the label shows whole seconds left;
        // for example, 45300 ms remaining becomes 45s.
        mCountDownTimer = new CountDownTimer(120 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mFetchVerifyCodeView.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                stopCountDownTimer();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Resets the label to the fetch-code string, re-enables it and drops the timer. It is called
     * both when the countdown ends and on destroy.
     */
    private void stopCountDownTimer() {
        mFetchVerifyCodeView.setText(R.string.fetch_code);
        mFetchVerifyCodeView.setEnabled(true);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here cancels a running timer so its ticks do not keep updating a destroyed
        // screen.
        stopCountDownTimer();
    }
}
