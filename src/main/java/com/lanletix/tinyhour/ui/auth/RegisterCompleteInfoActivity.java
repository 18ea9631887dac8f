/*
 * Collects a nickname, a gender and an optional avatar to finish signing up, either as a plain
 * registration or bound to a third-party login. onReceiveRequestIntent reads the pending user
 * (account, password, code) and any auth info. onCreateViewAfter then styles the protocol link,
 * prefills fields from the auth info and starts fetching an upload token. Picking an avatar runs a
 * chain of three steps: photo picker, clip screen, then upload, which sets mAvatarUrl. The OK
 * button posts the form to one of two endpoints; on success it stores the returned user and
 * finishes with RESULT_OK. An uploaded avatar is sent only if its upload finished before OK was
 * pressed.
 */
package com.lanletix.tinyhour.ui.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanletix.common.log.XCLOG;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.lib_gallery.ui.PhotoGridActivity;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.AuthInfoEntity;
import com.lanletix.tinyhour.model.entity.TokenEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.tool.SpanUtil;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.ui.clip.ClipImageActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善用户身份
 */
public class RegisterCompleteInfoActivity extends BaseActivity {

    /**
     * Request codes that let onActivityResult tell a photo-picker result from a crop result.
     */
    public static final int REQUEST_CODE_PHOTO = 3;
    public static final int REQUEST_CODE_CLIP = 4;
    /**
     * Prefix joined with the key returned by a successful upload to form mAvatarUrl.
     */
    public static final String QN_HOST = "http://media-bucket.example/";

    /**
     * Null until fetchToken's callback succeeds; upload passes whatever value it holds at that
     * moment.
     */
    private String mUploadToken;

    /**
     * Sent as the string "1" or "2" in the data[gender] field.
     */
    public static final int GENDER_MALE = 1;

    public static final int GENDER_FEMALE = 2;

    @Bind(R.id.image_complete_avatar)
    CircleImageView mAvatarImageView;
    @Bind(R.id.edit_text_complete_nick)
    EditText mNickEditText;

    @Bind(R.id.image_complete_gender_female)
    ImageView mFemaleCheckbox;
    @Bind(R.id.image_complete_gender_male)
    ImageView mMaleCheckbox;

    @Bind(R.id.text_complete_user_protocol)
    TextView mUserProtocolTextView;

    /**
     * Changes when a gender image is tapped or when auth info is prefilled.
     */
    private int mCurrentGender = GENDER_MALE;

    /**
     * Set from the auth info avatar or after a successful upload; when empty, the avatar field is
     * left out of the request.
     */
    private String mAvatarUrl;

    /**
     * Supplies account, password and code to both submit paths, which call it without a null
     * check, so the starting intent must carry it.
     */
    private UserEntity mCurrentUserEntity;

    /**
     * Null selects plain registration; non-null selects the bind path and the prefill in
     * trySetupAuthInfo.
     */
    private AuthInfoEntity mAuthInfoEntity;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_complete_information;
    }

    @Override
    protected void onReceiveRequestIntent(Intent intent) {
        super.onReceiveRequestIntent(intent);
        mCurrentUserEntity = intent.getParcelableExtra(Extras.KEY_COMMON_VALUE);
        // The auth info is read only when its key is present, and its presence alone decides which
        // endpoint OK posts to.
        if (intent.getExtras().containsKey(Extras.KEY_COMMON_AUTH_INFO)) {
            mAuthInfoEntity = intent.getParcelableExtra(Extras.KEY_COMMON_AUTH_INFO);
        }
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("完善资料");

        XCLOG.d("length:"+mUserProtocolTextView.getText().toString().length());
        // The color and click spans cover the last 11 characters of the protocol text: for a text
        // of length 30, characters 19 to 30.
        SpanUtil.setForegroundColorSpan(mUserProtocolTextView, getResources().getColor(R.color.textColor_alert_button_others),mUserProtocolTextView.getText().toString().length() - 11, mUserProtocolTextView.getText().toString().length());
        SpanUtil.setClickSpan(mUserProtocolTextView, mUserProtocolTextView.getText().toString().length() - 11, mUserProtocolTextView.getText().toString().length(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProtocolInfoActivity.openActivity(RegisterCompleteInfoActivity.this, UserProtocolInfoActivity.class, null);
            }
        });

        // Prefill runs after the spans are set; the token fetch runs last and completes
        // asynchronously.
        trySetupAuthInfo();

        //拉取token
        fetchToken();
    }

    /**
     * Copies the third-party name, gender and avatar into the form. Any gender other than "男",
     * including null, selects female.
     */
    private void trySetupAuthInfo() {
        if (mAuthInfoEntity != null) {
            mNickEditText.setText(mAuthInfoEntity.getName());
            String gender = mAuthInfoEntity.getGender();
            if ("男".equals(gender)) {
                mCurrentGender = GENDER_MALE;
                mMaleCheckbox.setImageResource(R.drawable.register_checked);
                mFemaleCheckbox.setImageResource(R.drawable.register_uncheck);
            } else {
                mCurrentGender = GENDER_FEMALE;
                mFemaleCheckbox.setImageResource(R.drawable.register_checked);
                mMaleCheckbox.setImageResource(R.drawable.register_uncheck);
            }

            // A third-party avatar is used as a URL directly and is never uploaded.
            if (!TextUtils.isEmpty(mAuthInfoEntity.getAvatar())) {
                mAvatarUrl = mAuthInfoEntity.getAvatar();
                ImageLoader.getInstance().loadImage(this, mAvatarUrl, R.drawable.place_holder_sp, mAvatarImageView);
            }
        }
    }

    @OnClick({R.id.button_complete_ok, R.id.image_complete_gender_female, R.id.image_complete_gender_male, R.id.image_complete_avatar})
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v.getId() == R.id.button_complete_ok) {
            // The same OK button submits either path, chosen by whether auth info arrived with the
            // intent.
            if (mAuthInfoEntity == null) {
                submitNormalRegister();
            } else {
                submitAuthBind();
            }
        } else if (v.getId() == R.id.image_complete_gender_female) {
            mCurrentGender = GENDER_FEMALE;
            mFemaleCheckbox.setImageResource(R.drawable.register_checked);
            mMaleCheckbox.setImageResource(R.drawable.register_uncheck);
        } else if (v.getId() == R.id.image_complete_gender_male) {
            mCurrentGender = GENDER_MALE;
            mMaleCheckbox.setImageResource(R.drawable.register_checked);
            mFemaleCheckbox.setImageResource(R.drawable.register_uncheck);
        } else if (v.getId() == R.id.image_complete_avatar) {
            // The picked photo comes back to onActivityResult under REQUEST_CODE_PHOTO.
            PhotoGridActivity.openActivity(this, 1, REQUEST_CODE_PHOTO);
        }
    }

    /**
     * Rejects a nickname that is blank after trimming. Otherwise it shows progress and posts
     * data[...] form fields. The callback always dismisses progress, then either saves the user
     * and finishes, or shows the server message.
     */
    private void submitNormalRegister() {
        String nick = mNickEditText.getText().toString().trim();
        if (TextUtils.isEmpty(nick)) {
            showToast("请输入昵称");
        } else {
            showProgress();
            Map<String, String> map = new HashMap<>();
            map.put("data[account]", String.valueOf(mCurrentUserEntity.getAccount()));
            map.put("data[nickName]", nick);
            map.put("data[gender]", String.valueOf(mCurrentGender));
            map.put("data[password]", mCurrentUserEntity.getPassword());
            map.put("data[code]", String.valueOf(mCurrentUserEntity.getCode()));
            if (!TextUtils.isEmpty(mAvatarUrl)) {
                map.put("data[avatar]", mAvatarUrl);
            }
            Api.getInstance().submitRegister(map, new Callback<UserEntity>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<UserEntity> response) {
                    dismissProgress();
                    if (isSuccess) {
                        UserService.getInstance().setUser(response.data);
                        setResult(RESULT_OK, null);
                        finish();
                    } else {
                        showToast(msg);
                    }
                }
            });
        }
    }

    /**
     * Sends the same base fields as submitNormalRegister plus the third-party login fields from
     * mAuthInfoEntity, to a separate bind endpoint. Success and failure are handled the same way.
     */
    private void submitAuthBind() {
        String nick = mNickEditText.getText().toString().trim();
        if (TextUtils.isEmpty(nick)) {
            showToast("请输入昵称");
        } else {
            showProgress();
            Map<String, String> map = new HashMap<>();
            map.put("data[account]", String.valueOf(mCurrentUserEntity.getAccount()));
            map.put("data[nickName]", nick);
            map.put("data[gender]", String.valueOf(mCurrentGender));
            map.put("data[password]", mCurrentUserEntity.getPassword());
            map.put("data[code]", String.valueOf(mCurrentUserEntity.getCode()));

            map.put("data[openid]", mAuthInfoEntity.getOpenid());
            map.put("data[access_token]", mAuthInfoEntity.getAccess_token());
            map.put("data[expires_in]", mAuthInfoEntity.getExpires_in());
            map.put("data[name]", mAuthInfoEntity.getName());
            map.put("data[type]", mAuthInfoEntity.getType());
            map.put("data[unionid]", mAuthInfoEntity.getUnionid());

            if (!TextUtils.isEmpty(mAvatarUrl)) {
                map.put("data[avatar]", mAvatarUrl);
            }

            Api.getInstance().submitWithRelationUser("https://api-server.example/index.php?m=api&c=user&a=bind", map, new Callback<UserEntity>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<UserEntity> response) {
                    dismissProgress();
                    if (isSuccess) {
                        UserService.getInstance().setUser(response.data);
                        setResult(RESULT_OK, null);
                        finish();
                    } else {
                        showToast(msg);
                    }
                }
            });
        }
    }

    /**
     * Only RESULT_OK results are handled. A picked photo goes on to cropping, and a cropped file
     * is shown at once and then uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PHOTO) {
                ArrayList<String> photos = data.getStringArrayListExtra(PhotoGridActivity.KEY_PHOTO_URL);
                if (photos != null && !photos.isEmpty()) {
                    // Only the first path in the list is cropped; it is wrapped as a file URI for
                    // the clip screen.
                    String url = photos.get(0);
                    ClipImageActivity.openActivity(RegisterCompleteInfoActivity.this, Uri.fromFile(new File(url)), REQUEST_CODE_CLIP);
                }
            } else if (requestCode == REQUEST_CODE_CLIP) {
                if (data != null && data.getExtras().containsKey(ClipImageActivity.KEY_FILE)) {
                    String file = data.getStringExtra(ClipImageActivity.KEY_FILE);
                    // The local crop shows immediately, before the upload finishes; mAvatarUrl
                    // changes only when the upload succeeds.
                    ImageLoader.getInstance().loadImage(RegisterCompleteInfoActivity.this, file, R.drawable.place_holder_sp, mAvatarImageView);
                    upload(file, mUploadToken);
                }
            }
        }
    }

    /**
     * On failure, mUploadToken keeps its previous value and the user is not told.
     */
    private void fetchToken() {
        Api.getInstance().fetchToken(new Callback<TokenEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<TokenEntity> response) {
                if (isSuccess) {
                    mUploadToken = response.data.getData();
                }
            }
        });
    }

    /**
     * Uploads the file with a null key and reads the stored key back from res. A new UploadManager
     * is created on each call.
     */
    private void upload(String uploadFile, String upToken) {
        showProgress("头像上传中");
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(uploadFile, null, upToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                dismissProgress();
                if (info.isOK()) {
                    Log.i("qiniu", "Upload Success");
                    try {
                        // If res has no "key" field, the exception is only printed and mAvatarUrl
                        // keeps its previous value.
                        mAvatarUrl = QN_HOST + res.getString("key");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    dismissProgress();
                    showToast("文件上传失败");
                    Log.i("qiniu", "Upload Fail");
                }
                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
            }
        }, null);

    }
}
