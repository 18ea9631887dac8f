/*
 * Offers a choice between a plain feed post, picking photos, taking a picture, recording a video
 * or cancelling, and forwards the chosen media to PostActivity in a Bundle before finishing
 * itself. The optional group read in onReceiveRequestIntent is kept in mGroupEntity and, when
 * present, goes into every Bundle sent to PostActivity. Photo, camera and video choices start
 * other activities for a result. onActivityResult routes a successful result by request code to
 * doReceivePhoto or doReceiveVideo, which build the Bundle.
 */
package com.lanletix.tinyhour.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.lanletix.lib_gallery.ui.PhotoGridActivity;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.constant.Extras;
import com.lanletix.tinyhour.model.entity.GroupEntity;
import com.lanletix.tinyhour.po.VideoResult;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.ui.record.MediaRecorderActivity;
import com.lanletix.tinyhour.util.Constant;

import java.util.ArrayList;

public class PreviewPostActivity extends BaseActivity {


    /**
     * Request codes tell onActivityResult which picker returned; photo and camera results share
     * doReceivePhoto.
     */
    private static final int REQUEST_CODE_CAMERA = 0X01;
    private static final int REQUEST_CODE_PHOTO = 0X02;
    private static final int REQUEST_CODE_VIDEO = 0X03;
    /**
     * Stays null when the launching intent carries no KEY_COMMON_VALUE, and then posts are opened
     * without a group.
     */
    private GroupEntity mGroupEntity;

    @Override
    protected void onReceiveRequestIntent(Intent intent) {
        super.onReceiveRequestIntent(intent);
        // Checking the extras first keeps a launch without extras from touching the key, leaving
        // mGroupEntity null.
        if (intent.getExtras() != null && intent.getExtras().containsKey(Extras.KEY_COMMON_VALUE)) {

            mGroupEntity = intent.getParcelableExtra(Extras.KEY_COMMON_VALUE);
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_post_plane;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
    }

    @Override
    @OnClick({R.id.image_post_feed, R.id.image_post_photo, R.id.image_post_camera, R.id.image_post_video, R.id.text_post_cancel})
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.image_post_feed:
                Bundle bundle = new Bundle();
                // CATEGORY_TYPE_GROUP is sent only together with a group and never on its own.
                // doReceivePhoto and doReceiveVideo follow the same rule.
                if (mGroupEntity != null) {
                    bundle.putParcelable(Extras.KEY_COMMON_GROUP, mGroupEntity);
                    bundle.putInt(Extras.KEY_CATEGORY_TYPE, Constant.CATEGORY_TYPE_GROUP);
                }
                // A feed post carries no KEY_COMMON_INTEGER type, unlike photo and video posts;
                // finish() removes this chooser so going back from PostActivity skips it.
                PostActivity.openActivity(this, PostActivity.class, bundle);
                finish();
                break;
            case R.id.image_post_photo:
                // Photo and camera both open PhotoGridActivity and differ only in the arguments
                // and request code; both results end in doReceivePhoto.
                PhotoGridActivity.openActivity(this, 9, false, true,
                        REQUEST_CODE_PHOTO);
                // Called right after starting the activity so the given enter animation replaces
                // the default transition.
                overridePendingTransition(R.anim.anim_login_enter, R.anim.anim_activity_static);
                break;
            case R.id.image_post_camera:
                PhotoGridActivity.openActivity(this, 1, true, true,
                        REQUEST_CODE_CAMERA);

                overridePendingTransition(R.anim.anim_login_enter, R.anim.anim_activity_static);
                break;
            case R.id.image_post_video:
                // MediaRecorderActivity hands back a VideoResult under EXTRA_VIDEO_RESULT, read in
                // doReceiveVideo.
                startActivityForResult(new Intent(this, MediaRecorderActivity.class), REQUEST_CODE_VIDEO);
                overridePendingTransition(R.anim.anim_login_enter, R.anim.anim_activity_static);
                break;
            case R.id.text_post_cancel:
                finish();
                // Called after finish() so the picker exit animation plays as this screen closes.
                overridePendingTransition(R.anim.anim_activity_static, R.anim.anim_picker_exit);
                break;
            // Any other id closes the screen exactly as cancel does.
            default:
                finish();
                overridePendingTransition(R.anim.anim_activity_static, R.anim.anim_picker_exit);
                break;
        }
    }

    @Override
    protected boolean toolbarIsEnable() {
        // No toolbar is shown on this chooser; isRequestSystemUI below returns true.
        return false;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored and this screen stays open, so the user can
        // choose again after backing out of a picker.
        if (RESULT_OK == resultCode) {
            if (REQUEST_CODE_PHOTO == requestCode || REQUEST_CODE_CAMERA == requestCode) {
                doReceivePhoto(data);
            } else if (REQUEST_CODE_VIDEO == requestCode) {
                doReceiveVideo(data);
            }
        }
    }

    /**
     * 接收到照片的响应
     *
     * @param data
     */
    private void doReceivePhoto(Intent data) {
        // The picked paths pass through unchanged under the same key. PostActivity tells photo
        // posts (TYPE_PHOTO) from video posts (TYPE_VIDEO, in doReceiveVideo) by
        // KEY_COMMON_INTEGER.
        ArrayList<String> photoPaths = data.getStringArrayListExtra(PhotoGridActivity.KEY_PHOTO_URL);
        // Example: three picked paths give a Bundle with the three paths under KEY_PHOTO_URL,
        // TYPE_PHOTO under KEY_COMMON_INTEGER and, if a group was passed in, the group plus
        // CATEGORY_TYPE_GROUP.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(PhotoGridActivity.KEY_PHOTO_URL, photoPaths);
        bundle.putInt(Extras.KEY_COMMON_INTEGER, PostActivity.TYPE_PHOTO);
        if (mGroupEntity != null) {
            bundle.putParcelable(Extras.KEY_COMMON_GROUP, mGroupEntity);
            bundle.putInt(Extras.KEY_CATEGORY_TYPE, Constant.CATEGORY_TYPE_GROUP);
        }
        PostActivity.openActivity(this, PostActivity.class, bundle);
        finish();
    }

    /**
     * 接收到视频的响应
     *
     * @param data
     */
    private void doReceiveVideo(Intent data) {
        // Only reached on RESULT_OK from the recorder; the result is forwarded unchanged under
        // KEY_COMMON_VALUE, while the group travels separately under KEY_COMMON_GROUP.
        VideoResult result = data.getParcelableExtra(MediaRecorderActivity.EXTRA_VIDEO_RESULT);
        Bundle bundle = new Bundle();
        bundle.putParcelable(Extras.KEY_COMMON_VALUE, result);
        bundle.putInt(Extras.KEY_COMMON_INTEGER, PostActivity.TYPE_VIDEO);
        if (mGroupEntity != null) {
            bundle.putParcelable(Extras.KEY_COMMON_GROUP, mGroupEntity);
            bundle.putInt(Extras.KEY_CATEGORY_TYPE, Constant.CATEGORY_TYPE_GROUP);
        }
        PostActivity.openActivity(this, PostActivity.class, bundle);
        // Finishing here keeps the chooser from reappearing when the user leaves PostActivity.
        finish();
    }
}
