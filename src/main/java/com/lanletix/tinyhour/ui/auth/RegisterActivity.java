/*
 * Drives the account registration screen. The user enters a phone number, an SMS code and a
 * password twice. The fetch-code view sends an SMS request and, on success, runs a 120-second
 * countdown that keeps it disabled. The next-step button validates the inputs, packs them with any
 * incoming auth info, and starts the completion screen for a result. When that screen returns
 * RESULT_OK, this one also returns OK and finishes.
 */
package com.lanletix.tinyhour.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanletix.common.log.XCLOG;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.AuthInfoEntity;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.tool.SpanUtil;
import com.lanletix.tinyhour.tool.VerificationTools;
import com.lanletix.tinyhour.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RegisterActivity extends BaseActivity {

    /**
     * Request-type value read from the launch intent; only this value makes the screen load an
     * auth info entity.
     */
    public static final int TYPE_AUTH_INFO = 2;
    /**
     * Request code for the completion screen, checked again in onActivityResult.
     */
    public static final int REQUEST_CODE_COMPLETE = 1;
    /**
     * Non-null only while a countdown is running; startCountDownTimer sets it and
     * stopCountDownTimer clears it.
     */
    private CountDownTimer mCountDownTimer;

    @Bind(R.id.text_register_fetch_verify_code)
    TextView mFetchVerifyCodeTextView;
    @Bind(R.id.edit_text_register_phone)
    EditText mPhoneEditText;
    @Bind(R.id.edit_text_register_verify_code)
    EditText mVerifyCodeEditText;
    @Bind(R.id.edit_text_register_password)
    EditText mPasswordEditText;
    @Bind(R.id.edit_text_register_password2)
    EditText mPasswordEditText2;
    @Bind(R.id.text_complete_user_protocol)
    TextView mUserProtocolTextView;

    /**
     * Stays null unless the request type is TYPE_AUTH_INFO, and is forwarded to the next screen
     * either way.
     */
    private AuthInfoEntity mAuthInfoEntity;
    private int mRequestType;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onReceiveRequestIntent(Intent data) {
        super.onReceiveRequestIntent(data);
        // Defaults to 0 when the extra is missing, so no auth info is read.
        mRequestType = data.getIntExtra(Extras.KEY_COMMON_INTEGER, 0);
        if (TYPE_AUTH_INFO == mRequestType) {
            mAuthInfoEntity = data.getParcelableExtra(Extras.KEY_COMMON_AUTH_INFO);
        }
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("注册");
        XCLOG.d("length:" + mUserProtocolTextView.getText().toString().length());
        // Highlight and make clickable the trailing 11 characters (the user protocol link)
        SpanUtil.setForegroundColorSpan(mUserProtocolTextView, getResources().getColor(R.color.textColor_alert_button_others),
                mUserProtocolTextView.getText().toString().length() - 11, mUserProtocolTextView.getText().toString().length());
        // Makes the same trailing range clickable; for example, a 20-character text gets a span
        // over characters 9 to 20.
        SpanUtil.setClickSpan(mUserProtocolTextView, mUserProtocolTextView.getText().toString().length() - 11,
                mUserProtocolTextView.getText().toString().length(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserProtocolInfoActivity.openActivity(RegisterActivity.this, UserProtocolInfoActivity.class, null);
                    }
                });
    }

    @OnClick({R.id.text_register_fetch_verify_code, R.id.button_register_next_step})
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // Any other id falls to the else branch, which in practice means the next-step button, the
        // only other view bound to this handler.
        if (v.getId() == R.id.text_register_fetch_verify_code) {
            String account = mPhoneEditText.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                showToast("手机号不能为空");
                return;
            } else if (!VerificationTools.VerificationPhone(account)) {
                showToast("手机号格式不正确");
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("data[phone]", account);
            // Each request carries a fresh random UUID string as the sms parameter.
            params.put("data[sms]", UUID.randomUUID().toString());
            params.put("data[type]", "1");

            // The progress indicator shown here is dismissed in the callback on both success and
            // failure.
            showProgress();
            Api.getInstance().commonSubmit("https://app.example/index.php?m=api&c=token&a=sms", params, new Callback<BaseEntity>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                    dismissProgress();
                    if (!isSuccess) {
                        showToast(msg);
                    } else {
                        // The countdown starts only on success; on failure the server message is
                        // shown and the fetch view stays enabled.
                        startCountDownTimer();
                    }
                }
            });
        } else {
            String phone = mPhoneEditText.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast("手机号不能为空");
                return;
            } else if (!VerificationTools.VerificationPhone(phone)) {
                showToast("手机号格式不正确");
                return;
            }
            String verifyCode = mVerifyCodeEditText.getText().toString().trim();
            String password = mPasswordEditText.getText().toString().trim();
            String password2 = mPasswordEditText2.getText().toString().trim();

            if (TextUtils.isEmpty(verifyCode)) {
                showToast("验证码不能为空");
                return;
            } else if (TextUtils.isEmpty(password)) {
                showToast("密码不能为空");
                return;
            } else if (!(password.length() >= 6 && password.length() <= 12)) {
                showToast("密码长度不正确");
                return;
            } else if (!password.equals(password2)) {
                showToast("两次密码不一致");
                return;
            }
            UserEntity userEntity = new UserEntity();
            // The phone string is stored as a long account number.
            userEntity.setAccount(Long.parseLong(phone));
            userEntity.setCode(verifyCode);
            userEntity.setPassword(password);
            Bundle bundle = new Bundle();
            bundle.putParcelable(Extras.KEY_COMMON_VALUE, userEntity);
            bundle.putParcelable(Extras.KEY_COMMON_AUTH_INFO, mAuthInfoEntity);
            // The completion screen is started with REQUEST_CODE_COMPLETE so that its result
            // reaches onActivityResult below.
            RegisterCompleteInfoActivity.openActivity(this, RegisterCompleteInfoActivity.class, REQUEST_CODE_COMPLETE, bundle);
        }

    }

    /**
     * Cancels any earlier timer first, so two countdowns never write to the same text view.
     */
    private void startCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mFetchVerifyCodeTextView.setEnabled(false);
        // Counts 120000 ms in 1000 ms steps.
        mCountDownTimer = new CountDownTimer(120000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds; for example, 119500 ms remaining displays
                // "119s".
                mFetchVerifyCodeTextView.setText(millisUntilFinished / 1000L + "s");
            }

            @Override
            public void onFinish() {
                // When the time runs out, the view's label is restored and the view is re-enabled.
                stopCountDownTimer();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Works when no timer is running, because of the null check, which lets both onFinish and
     * onDestroy call it.
     */
    private void stopCountDownTimer() {
        mFetchVerifyCodeTextView.setText(R.string.fetch_code);
        mFetchVerifyCodeTextView.setEnabled(true);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no further ticks write to the views after the screen is
        // destroyed.
        stopCountDownTimer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold; a cancelled result or any other request code leaves this
        // screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_COMPLETE) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
