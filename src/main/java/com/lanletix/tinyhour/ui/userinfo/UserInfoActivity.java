/*
 * Shows a user's profile and, when it belongs to the signed-in user, lets them edit nickname,
 * gender, area, signature, phone and avatar. The intent extras give the view type and the user
 * entity, and setupUserInfo fills the views from UserService for self or from the passed entity
 * otherwise. Gender and area changes from pickers, and avatar uploads, are posted to the modify
 * endpoint. On success the cached user in UserService is updated, the views are refreshed and an
 * ACTION_USER_INFO event is posted. The upload token fetched at creation is shared through
 * mUploadToken, so an avatar upload depends on that fetch having completed.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import com.lanletix.tinyhour.event.BaseEvent;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.TokenEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.util.THStringUtils;
import com.lanletix.wheelpicker.entity.City;
import com.lanletix.wheelpicker.entity.County;
import com.lanletix.wheelpicker.entity.Province;
import com.lanletix.wheelpicker.picker.AddressPicker;
import com.lanletix.wheelpicker.picker.SinglePicker;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {

    /**
     * Either TYPE_USERINFO_SELF or TYPE_USERINFO_OTHER; onViewClick checks it to decide whether
     * edit actions run.
     */
    private int m_nType;
    /**
     * Entity from the intent extras. It is displayed only when viewing another user and is passed
     * on as the QR code payload for that user.
     */
    private UserEntity m_userEntity;

    /**
     * Request codes for child screens, matched against requestCode in onActivityResult.
     */
    public static final int REQUEST_CODE_NICK = 1;
    public static final int REQUEST_CODE_PHOTO = 2;
    public static final int REQUEST_CODE_SIGNATURE = 3;
    public static final int REQUEST_CODE_PHONE = 3;

    /**
     * Extra keys read in onCreateViewAfter. If the type extra is missing, it defaults to self.
     */
    public static final String KEY_USERINFO_TYPE = "key_userinfo_type";
    public static final String KEY_USERINFO_VALUE = "key_userinfo_value";
    public static final int TYPE_USERINFO_SELF = 0;
    public static final int TYPE_USERINFO_OTHER = 1;


    @Bind(R.id.image_user_info_avatar)
    CircleImageView mAvatarImageView;

    @Bind(R.id.text_user_info_nickname)
    TextView mNickNameTextView;

    @Bind(R.id.text_user_info_weixin_nick)
    TextView mWeiXinNickNameTextView;

    @Bind(R.id.text_user_info_area)
    TextView mAreaTextView;

    @Bind(R.id.text_user_info_signature)
    TextView mSignatureTextView;

    @Bind(R.id.text_user_info_nick_label)
    TextView mNickLabel;

    @Bind(R.id.text_user_info_area_label)
    TextView mAreaLabel;

    @Bind(R.id.text_user_info_gender_label)
    TextView mGenderLabel;

    @Bind(R.id.text_user_info_phone_label)
    TextView mPhoneLabel;

    @Bind(R.id.ll_area_item)
    LinearLayout mAreaItem;

    /**
     * Province tree loaded on the first area pick and reused afterwards. It stays null while
     * loading fails.
     */
    private ArrayList<Province> mProvinces;

    /**
     * Token for avatar uploads. It is null until fetchToken succeeds and is never fetched when
     * viewing another user.
     */
    private String mUploadToken;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_user_infomation;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);

        setNavigationCenter("个人资料");

        m_nType = getIntent().getIntExtra(KEY_USERINFO_TYPE,TYPE_USERINFO_SELF);
        m_userEntity = getIntent().getParcelableExtra(KEY_USERINFO_VALUE);
        setupUserInfo(m_userEntity);

        // Only the user's own profile allows avatar uploads, so the token is fetched only in that
        // case.
        if (m_nType == TYPE_USERINFO_SELF) {
            fetchToken();
        }
    }

    /**
     * Asynchronous; on failure mUploadToken keeps its previous value and no retry is made.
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
     * For self the argument is ignored and the user is re-read from UserService, which is why
     * callers may pass null after a child screen returns. For another user, a null entity returns
     * early and the views keep their layout defaults.
     */
    private void setupUserInfo(UserEntity user) {
        if (m_nType == TYPE_USERINFO_SELF) {
            user = UserService.getInstance().getUser();
        }else {
            if (user == null) {
                return;
            }
        }

        mNickNameTextView.setText(user.getNickName());
        ImageLoader.getInstance().loadImage(this, user.getAvatar(), mAvatarImageView);
        mNickLabel.setText(user.getNickName());

        // The formatted area is shown both in the area label and, below, in the area item.
        String strArea = THStringUtils.areaEdit(user.getArea());
        mAreaLabel.setText(strArea);

        mGenderLabel.setText(user.getGenderFormatString());

        // A null or empty phone falls back to the account value converted to text.
        if (user.getPhone() == null || user.getPhone().isEmpty()) {
            mPhoneLabel.setText(String.valueOf(user.getAccount()));
        }else {
            mPhoneLabel.setText(user.getPhone());
        }

        mSignatureTextView.setText(user.getSignature());

        // The check uses the raw area rather than the formatted text, hiding the row when no area
        // is stored.
        if (TextUtils.isEmpty(user.getArea())) {
            mAreaItem.setVisibility(View.GONE);
        } else {
            mAreaItem.setVisibility(View.VISIBLE);
            mAreaTextView.setText(strArea);
        }
    }

    /**
     * Branches on the tapped view's id. Nick, gender, area, avatar, signature and phone act only
     * when viewing self; otherwise the tap does nothing. The QR code row acts in both cases.
     */
    @OnClick({R.id.rl_user_info_nick_item, R.id.rl_user_info_gender_item, R.id.rl_user_info_area_item,
        R.id.rl_user_info_qrcode_item, R.id.image_user_info_avatar, R.id.text_user_info_signature,
            R.id.text_user_info_phone_label})
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v.getId() == R.id.rl_user_info_nick_item) {
            if (TYPE_USERINFO_OTHER != m_nType) {
                Bundle bundle = new Bundle();
                bundle.putInt(Extras.KEY_COMMON_INTEGER, ModifyInfoActivity.TYPE_NICK);
                ModifyInfoActivity.openActivity(this, ModifyInfoActivity.class, REQUEST_CODE_NICK, bundle);
            }
        }else
        if (v.getId() == R.id.rl_user_info_gender_item) {
            if (TYPE_USERINFO_OTHER != m_nType) {
                showGenderPicker();
            }
        }else
        if (v.getId() == R.id.rl_user_info_area_item) {
            if (TYPE_USERINFO_OTHER != m_nType) {
                showAreaPicker();
            }
        }else
        if (v.getId() == R.id.rl_user_info_qrcode_item) {
            // For another user, the entity and the personal type are bundled for the QR screen;
            // for self, it opens with no bundle.
            if (TYPE_USERINFO_OTHER == m_nType) {
                Bundle bundle = new Bundle();
                bundle.putInt(MyQRCodeActivity.KEY_MYQRCODE_TYPE, MyQRCodeActivity.TYPE_MYQRCODE_PERSONAL);
                bundle.putParcelable(MyQRCodeActivity.KEY_MYQRCODE_VALUE,m_userEntity);
                MyQRCodeActivity.openActivity(this,MyQRCodeActivity.class,bundle);
            }
            else {
                MyQRCodeActivity.openActivity(this, MyQRCodeActivity.class, null);
            }
        }
        else
        if (v.getId() == R.id.image_user_info_avatar) {
            if (TYPE_USERINFO_OTHER != m_nType) {
                // The chosen photo comes back through onActivityResult under REQUEST_CODE_PHOTO.
                PhotoGridActivity.openActivity(
                        this,
                        1,
                        REQUEST_CODE_PHOTO
                );
            }
        }
        else
        if (v.getId() == R.id.text_user_info_signature) {
            if (TYPE_USERINFO_OTHER != m_nType) {
                Bundle bundle = new Bundle();
                bundle.putInt(Extras.KEY_COMMON_INTEGER, ModifyInfoActivity.TYPE_SIGNATURE);
                ModifyInfoActivity.openActivity(this, ModifyInfoActivity.class, REQUEST_CODE_SIGNATURE, bundle);
            }
        }
        else
        if(v.getId() == R.id.text_user_info_phone_label) {
            if (TYPE_USERINFO_OTHER != m_nType) {
                ModifyPhoneActivity.openActivity(this, ModifyPhoneActivity.class, REQUEST_CODE_PHONE, null);
            }
        }
    }

    /**
     * Offers two fixed entries; picking one passes that entry's text to submitGender.
     */
    private void showGenderPicker() {
        ArrayList<String> genders = new ArrayList<>();
        genders.add("男");
        genders.add("女");

        SinglePicker<String> onePicker = new SinglePicker<>(this, genders);
        onePicker.setTopLineColor(Color.TRANSPARENT);
        onePicker.setCancelTextColor(getResources().getColor(R.color.colorPrimary));
        onePicker.setSubmitTextColor(getResources().getColor(R.color.colorPrimary));
        onePicker.setTextColor(getResources().getColor(R.color.colorInputHint), getResources().getColor(R.color.colorInputValue));
        onePicker.setDividerColor(getResources().getColor(R.color.colorPrimary));
        onePicker.setAnimationStyle(R.style.PickerAnim);
        onePicker.setTextSize(18);
        onePicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                submitGender(item);
            }
        });

        onePicker.show();
    }

    /**
     * Loads city data lazily. If loading returns null, no picker is shown, and because mProvinces
     * stays null the next tap tries again.
     */
    private void showAreaPicker() {
        if (mProvinces == null) {
            mProvinces = THStringUtils.getCityData(this);
            if (mProvinces == null) {
                return;
            }
        }

        AddressPicker picker = new AddressPicker(this, mProvinces);
        picker.setTopLineColor(Color.TRANSPARENT);
        picker.setCancelTextColor(getResources().getColor(R.color.colorPrimary));
        picker.setSubmitTextColor(getResources().getColor(R.color.colorPrimary));
        picker.setTextColor(getResources().getColor(R.color.colorInputHint), getResources().getColor(R.color.colorInputValue));
        picker.setDividerColor(getResources().getColor(R.color.colorPrimary));
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // The three names are joined with dots, so province A, city B and county C give
                // "A.B.C". This is the string sent to the server and stored with setArea.
                submitArea(province.getAreaName() + "." + city.getAreaName() + "." + county.getAreaName());
            }
        });
        picker.show();
    }

    /**
     * Posts the uid, sign and area. On success it writes the area into the cached user, saves it,
     * refreshes the views and posts the change event. On failure nothing changes and no message is
     * shown.
     */
    private void submitArea(final String area) {
        XCLOG.d(area);
        Map<String, String> params = new HashMap<>();
        params.put("data[uid]", UserService.getInstance().getUIDString());
        params.put("data[sign]", UserService.getInstance().getUserSign());
        params.put("data[area]", area);
        String url = "https://api.example/index.php?m=api&c=user&a=modify";

        Api.getInstance().commonSubmit(url,params,new Callback<BaseEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                if (isSuccess) {
                    UserEntity userEntity = UserService.getInstance().getUser();
                    userEntity.setArea(area);
                    UserService.getInstance().setUser(userEntity);
                    setupUserInfo(userEntity);
                    EventBus.getDefault().post(new BaseEvent(BaseEvent.ACTION_USER_INFO, null));
                }
            }
        });
    }

    /**
     * Returns without a request when getGenderFormatString yields exactly the picked text.
     * Otherwise the first picker entry is sent as "1" and any other as "2", and the same mapping
     * is stored with setGender on success.
     */
    private void submitGender(final String gender) {
        XCLOG.d(gender);
        String strGender = UserService.getInstance().getUser().getGenderFormatString();
        if (strGender.equals(gender)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("data[uid]", UserService.getInstance().getUIDString());
        params.put("data[sign]", UserService.getInstance().getUserSign());
        params.put("data[gender]", gender.equals("男") ? "1" : "2");
        String url = "https://api.example/index.php?m=api&c=user&a=modify";

        Api.getInstance().commonSubmit(url, params, new Callback<BaseEntity>() {

            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                if (isSuccess) {
                    UserEntity userEntity = UserService.getInstance().getUser();
                    userEntity.setGender(gender.equals("男") ? 1 : 2);
                    UserService.getInstance().setUser(userEntity);
                    setupUserInfo(userEntity);

                    EventBus.getDefault().post(new BaseEvent(BaseEvent.ACTION_USER_INFO, null));
                }
            }
        });
    }


    /**
     * Results other than RESULT_OK are ignored. The nick, signature and phone branches only
     * re-read the user through setupUserInfo(null) and post the change event; the photo branch
     * starts an upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_NICK && resultCode == RESULT_OK) {
            setupUserInfo(null);
            EventBus.getDefault().post(new BaseEvent(BaseEvent.ACTION_USER_INFO, null));
        }else
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK) {
            // Only the first returned path is uploaded.
            List<String> list = data.getStringArrayListExtra(PhotoGridActivity.KEY_PHOTO_URL);
            upload(list.get(0), null);
        }else
        if (requestCode == REQUEST_CODE_SIGNATURE && resultCode == RESULT_OK) {
            setupUserInfo(null);
            EventBus.getDefault().post(new BaseEvent(BaseEvent.ACTION_USER_INFO, null));
        }else
        if (requestCode == REQUEST_CODE_PHONE && resultCode == RESULT_OK) {
            setupUserInfo(null);
            EventBus.getDefault().post(new BaseEvent(BaseEvent.ACTION_USER_INFO, null));
        }
    }

    /**
     * Shows progress, then uploads the local file at data with a null key and mUploadToken. On
     * success the URL is built from the key reported in the response JSON, not from the key sent,
     * and handed to submitAvatar. On failure a toast is shown.
     */
    private void upload(String data, String _token) {
        showProgress();
        UploadManager uploadManager=new UploadManager();
        String key = null;
        uploadManager.put(data, key, mUploadToken,new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                dismissProgress();
                if (info.isOK()) {
                    Log.i("qiniu","Upload Success");
                    try {
                        // If the response has no "key" entry, the JSONException is only printed
                        // and no avatar is submitted.
                        String keyhash = res.getString("key");
                        String avatar = "http://cdn.example/" + keyhash;
                        submitAvatar(avatar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    dismissProgress();
                    showToast("文件上传失败");
                    Log.i("qiniu","Upload Fail");
                }
                Log.i("qiniu",key + ",\r\n " + info + ",\r\n " + res);
            }
        }, null);
    }

    /**
     * Skips the request when the new URL equals the cached avatar. On success it stores the URL in
     * the cached user, refreshes the views and posts the change event, the same pattern as
     * submitArea.
     */
    private void submitAvatar(final String avatar) {
        String strAvatar = UserService.getInstance().getUser().getAvatar();
        if (avatar.equals(strAvatar)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("data[uid]", UserService.getInstance().getUIDString());
        params.put("data[sign]", UserService.getInstance().getUserSign());
        params.put("data[avatar]", avatar);
        String url = "https://api.example/index.php?m=api&c=user&a=modify";

        Api.getInstance().commonSubmit(url, params, new Callback<BaseEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                if (isSuccess) {
                    UserEntity userEntity = UserService.getInstance().getUser();
                    userEntity.setAvatar(avatar);
                    UserService.getInstance().setUser(userEntity);
                    setupUserInfo(userEntity);

                    EventBus.getDefault().post(new BaseEvent(BaseEvent.ACTION_USER_INFO, null));
                }
            }
        });
    }
}
