/*
 * Logs a user in either with phone and password or through WeChat or Weibo via the Umeng SDK. A
 * password login posts the credentials and, on success, stores the returned user, opens the main
 * tab screen and finishes. A platform login turns the platform's profile map into an
 * AuthInfoEntity and asks the server whether that account is already bound. A bound account logs
 * in the same way, while code -300 opens registration with that entity. Registration is started
 * for a result, and onActivityResult treats its OK result as a completed login.
 */
package com.lanletix.tinyhour.ui.auth;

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
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.AuthInfoEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.VerificationTools;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.ui.home.MainTabActivity;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    @Bind(R.id.edit_text_login_account)
    EditText mAccountEditText;
    @Bind(R.id.edit_text_login_password)
    EditText mPasswordEditText;
    /**
     * Request code for the registration screen; onActivityResult matches it to decide whether to
     * jump to the main tabs.
     */
    public static final int REQUEST_CODE_REGISTER = 1;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean toolbarIsEnable() {
        // Returning false turns off the base toolbar for this screen.
        return false;
    }

    @Override
    @OnClick({R.id.button_login_ok, R.id.text_login_register, R.id.image_button_weixin, R.id.image_button_weibo, R.id.text_login_forget_pwd})
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v.getId() == R.id.button_login_ok) {
            String account = mAccountEditText.getText().toString().trim();
            String password = mPasswordEditText.getText().toString().trim();
            // Validation stops at the first failure: empty account, then bad phone format, then
            // empty password.
            if (TextUtils.isEmpty(account)) {
                showToast("手机号不能为空");
            } else if (!VerificationTools.VerificationPhone(account)) {
                showToast("手机号格式不正确");
            } else if (TextUtils.isEmpty(password)) {
                showToast("密码不能为空");
            } else {
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put("data[account]", account);
                params.put("data[password]", password);
                Api.getInstance().submitLogin(params, new Callback<UserEntity>() {
                    @Override
                    public void onComplete(boolean isSuccess, String msg, DataResponse<UserEntity> response) {
                        dismissProgress();
                        if (isSuccess) {
                            showToast("登录成功");
                            // On success the returned user goes to UserService and the main tab
                            // screen opens. This screen then finishes, so Back does not return to
                            // login.
                            UserService.getInstance().setUser(response.data);
                            MainTabActivity.openActivity(LoginActivity.this, MainTabActivity.class, null);
                            finish();
                        } else {
                            showToast("登录失败：" + msg);
                        }
                    }
                });
            }
        } else if (v.getId() == R.id.text_login_register) {
            // Registration is started for a result so onActivityResult can close login once it
            // succeeds. The password reset branch starts its screen without one and simply returns
            // here.
            RegisterActivity.openActivity(LoginActivity.this, RegisterActivity.class, REQUEST_CODE_REGISTER, null);
        } else if (v.getId() == R.id.image_button_weixin) { //跳转到微信登录
            callThirdPlatformWeiXin();
        } else if (v.getId() == R.id.image_button_weibo) {//跳转到微博登录
            callThirdPlatformWeiBo();
        } else if (v.getId() == R.id.text_login_forget_pwd) {
            FindPasswordActivity.openActivity(LoginActivity.this, FindPasswordActivity.class, null);
        }
    }

    private void callThirdPlatformWeiXin() {
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // WeChat fields map one to one onto the entity, with profile_image_url used as the
                // avatar; type 1 marks WeChat for the server check.
                AuthInfoEntity entity = new AuthInfoEntity();
                entity.setOpenid(map.get("openid"));
                entity.setUnionid(map.get("unionid"));
                entity.setAccess_token(map.get("access_token"));
                entity.setExpires_in(map.get("expires_in"));
                entity.setGender(map.get("gender"));
                entity.setName(map.get("name"));
                entity.setAvatar(map.get("profile_image_url"));
                entity.setType("1");
                //先检查第三方的绑定情况，如果已经绑定，则直接登录成功
                doCheckAuth(entity);
            }

            // Platform errors and cancels only show a toast, and no server call is made.
            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                showToast("微信登录失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                showToast("onCancel");
            }
        });
    }

    private void callThirdPlatformWeiBo() {
        Config.DEBUG = true;
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                AuthInfoEntity entity = new AuthInfoEntity();
                // Weibo supplies a single id, which is used as both openid and unionid. It also
                // supplies location as the area and avatar_large as the avatar, and type 2 marks
                // Weibo.
                entity.setOpenid(map.get("id"));
                entity.setUnionid(map.get("id"));
                entity.setAccess_token(map.get("access_token"));
                entity.setExpires_in(map.get("expires_in"));
                entity.setGender(map.get("gender"));
                entity.setName(map.get("name"));
                entity.setArea(map.get("location"));
                entity.setAvatar(map.get("avatar_large"));
                entity.setType("2");
                //先检查第三方的绑定情况，如果已经绑定，则直接登录成功
                doCheckAuth(entity);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                showToast("微博登录失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                showToast("onCancel");
            }
        });
    }

    private void doCheckAuth(final AuthInfoEntity entity) {
        showProgress();
        // Sends the entity's check parameters to the third-party endpoint, and the reply decides
        // between direct login and registration.
        Api.getInstance().submitWithRelationUser("https://server.example/index.php?m=api&c=user&a=thirdplatform", entity.getCheckParams(), new Callback<UserEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<UserEntity> response) {
                dismissProgress();
                // The server message is shown whatever the outcome. A failure with any code other
                // than -300 stops here.
                showToast(msg);
                if (isSuccess) {
                    //登录成功
                    UserService.getInstance().setUser(response.data);
                    MainTabActivity.openActivity(LoginActivity.this, MainTabActivity.class, null);
                    finish();
                } else if (response.code == -300) {
                    //需要注册
                    Bundle bundle = new Bundle();
                    //表示第三方登录注册
                    bundle.putInt(Extras.KEY_COMMON_INTEGER, RegisterActivity.TYPE_AUTH_INFO);
                    // The bundle carries RegisterActivity.TYPE_AUTH_INFO and the parcelled entity.
                    // Registration is again started with REQUEST_CODE_REGISTER, so its OK result
                    // ends in the main tabs.
                    bundle.putParcelable(Extras.KEY_COMMON_AUTH_INFO, entity);
                    RegisterActivity.openActivity(LoginActivity.this, RegisterActivity.class, REQUEST_CODE_REGISTER, bundle);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Umeng SDK first, which it needs in order to deliver the
        // outcome of a platform login to the listeners above.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only an OK result from registration counts as logged in; a cancelled registration leaves
        // the login screen open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_REGISTER) {
            //注册返回的，直接跳转到首页
            MainTabActivity.openActivity(this, MainTabActivity.class, null);
            finish();
        }
    }
}
