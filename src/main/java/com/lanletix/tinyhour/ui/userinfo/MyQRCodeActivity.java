/*
 * Shows a QR code for either a user or a group, with avatar, name and a scan hint.
 * onReceiveRequestIntent runs first and stores the intent's parcelable in the user field or the
 * group field, depending on the type extra. onCreateViewAfter then fills the header from that
 * field and starts one background task. That task encodes the matching QR string into a bitmap
 * sized from the screen width. When encoding finishes, the image view is set on the UI thread, or
 * a toast reports the failure.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.lanletix.common.tool.DimensionTool;
import com.lanletix.common.view.CircleImageView;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.model.entity.GroupEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.tool.ImageLoader;
import com.lanletix.tinyhour.ui.base.BaseActivity;

public class MyQRCodeActivity extends BaseActivity {

    @Bind(R.id.image_user_avatar)
    CircleImageView mAvatarImageView;
    @Bind(R.id.text_user_nick)
    TextView mUserNickText;
    @Bind(R.id.text_hint)
    TextView mHintText;
    @Bind(R.id.image_user_qr_code)
    ImageView mQRCodeImageView;

    /**
     * Extras a caller sets: an int from the TYPE_MYQRCODE_* constants, and a UserEntity or
     * GroupEntity parcelable that matches that type.
     */
    public static final String KEY_MYQRCODE_TYPE = "key_myqrcode_type";
    public static final String KEY_MYQRCODE_VALUE = "key_myqrcode_value";


    public static final int TYPE_MYQRCODE_PERSONAL = 0;
    public static final int TYPE_MYQRCODE_GROUP = 1;

    private int m_nType;
    private UserEntity m_userEntity;
    private GroupEntity mCurGroupEntity;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_orcode;
    }

    @Override
    protected void onReceiveRequestIntent(Intent intent) {
        super.onReceiveRequestIntent(intent);
        // A missing type defaults to personal. With no value extra, m_userEntity stays null and
        // the current user is shown.
        m_nType = intent.getIntExtra(KEY_MYQRCODE_TYPE, TYPE_MYQRCODE_PERSONAL);
        if (m_nType == TYPE_MYQRCODE_PERSONAL) {
            m_userEntity = intent.getParcelableExtra(KEY_MYQRCODE_VALUE);
        } else {
            mCurGroupEntity = intent.getParcelableExtra(KEY_MYQRCODE_VALUE);
        }
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        UserEntity user;
        // A group type with no group entity falls into the personal branch. m_userEntity is null
        // in that case, so the current user is shown.
        if (TYPE_MYQRCODE_GROUP == m_nType && null != mCurGroupEntity) {
            setNavigationCenter(mCurGroupEntity.getName() + "的二维码");
            mUserNickText.setText(mCurGroupEntity.getName());
            mHintText.setText("扫一扫上面的二维码图案，加入群");

            // A null or empty group avatar uses the bundled group drawable instead of loading one.
            if (null == mCurGroupEntity.getAvatar() || mCurGroupEntity.getAvatar().isEmpty()) {
                mAvatarImageView.setImageDrawable(getDrawable(R.drawable.group_avatar));
            } else {
                ImageLoader.getInstance().loadImage(this, mCurGroupEntity.getAvatar(), mAvatarImageView);
            }
            createEnglishQRCodeForGroup();
        } else {
            if (m_userEntity != null) {
                user = m_userEntity;
                setNavigationCenter(m_userEntity.getNickName() + "的二维码");
                mUserNickText.setText(m_userEntity.getNickName());
            } else {
                setNavigationCenter("我的二维码");
                user = UserService.getInstance().getUser();
            }
            mHintText.setText("扫一扫上面的二维码图案，加我小时光");
            ImageLoader.getInstance().loadImage(this, user.getAvatar(), mAvatarImageView);
            mUserNickText.setText(user.getNickName());
            createEnglishQRCode();
        }
    }

    private void createEnglishQRCode() {
        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Leaves 120 dp of the width outside the code. For example, a 1080 px wide screen
                // where 120 dp is 360 px gives a 720 px square.
                int size = DimensionTool.getScreenWidth(MyQRCodeActivity.this) - DimensionTool.dp2px(MyQRCodeActivity.this, 120);
                String strQRCode;
                // Same choice as onCreateViewAfter: the passed user if there is one, otherwise the
                // current user, so the code matches the header.
                if (m_userEntity != null) {
                    strQRCode = m_userEntity.getQRCode();
                } else {
                    strQRCode = UserService.getInstance().getUser().getQRCode();
                }
                return QRCodeEncoder.syncEncodeQRCode(strQRCode, size, Color.parseColor("#000000"));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // onPostExecute runs on the UI thread, so the view can be changed here. A null
                // bitmap means encoding failed.
                if (bitmap != null) {
                    mQRCodeImageView.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(MyQRCodeActivity.this, "生成二维码失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        task.execute();
    }

    private void createEnglishQRCodeForGroup() {
        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                int size = DimensionTool.getScreenWidth(MyQRCodeActivity.this) - DimensionTool.dp2px(MyQRCodeActivity.this, 120);
                // Only reached when mCurGroupEntity was non-null in onCreateViewAfter.
                return QRCodeEncoder.syncEncodeQRCode(mCurGroupEntity.getQRCode(), size, Color.parseColor("#000000"));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    mQRCodeImageView.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(MyQRCodeActivity.this, "生成二维码失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        task.execute();
    }

}
