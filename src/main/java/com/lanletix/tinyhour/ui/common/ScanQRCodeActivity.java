/*
 * Camera scanner that acts on two QR text forms: "tinyhour:" plus a user ID starts a friend
 * request, and "tinyhourgroup:" plus a group ID starts a group join. The camera follows the
 * lifecycle: it starts in onStart, stops in onStop and is released in onDestroy. Each decoded
 * result pauses detection with stopSpot. Each unusable code, failed request or empty response
 * calls startSpot so scanning continues. Both flows first fetch the target, ask for confirmation
 * in a dialog and then submit. Cancelling the dialog or succeeding closes the screen.
 */
package com.lanletix.tinyhour.ui.common;

import android.app.Service;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.lanletix.common.log.XCLOG;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.api.Api;
import com.lanletix.tinyhour.api.Callback;
import com.lanletix.tinyhour.api.DataResponse;
import com.lanletix.tinyhour.api.JsonParse;
import com.lanletix.tinyhour.model.entity.BaseEntity;
import com.lanletix.tinyhour.model.entity.GroupEntity;
import com.lanletix.tinyhour.model.entity.JoinGroupEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.widget.TheAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二维码扫描
 */
public class ScanQRCodeActivity extends BaseActivity implements QRCodeView.Delegate {

    /**
     * Assigned by ScanQRCodeActivity$$ViewBinder before onCreateViewAfter uses it.
     */
    @Bind(R.id.zxingview)
    QRCodeView mQRCodeView;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_scan_qr_code;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("扫一扫");
        // Registers this activity to receive onScanQRCodeSuccess and onScanQRCodeOpenCameraError.
        mQRCodeView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The order is: open the camera, draw the scan frame, then begin detection with startSpot.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStop() {
        // The camera is stopped before super.onStop, while the view is still usable.
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The scanner view releases its resources before super.onDestroy.
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Detection pauses first so no new result arrives while this one is handled; each branch
        // below either resumes it or moves on to a request.
        mQRCodeView.stopSpot();
        XCLOG.d(result);
        // The two prefixes never overlap: "tinyhourgroup:" has 'g' after "tinyhour", not ':', so
        // it fails this check and reaches the next branch.
        if (!TextUtils.isEmpty(result) && result.startsWith("tinyhour:")) {
            // For example, "tinyhour:42" splits into ["tinyhour", "42"]; any extra parts, as in
            // "tinyhour:42:x", are ignored because only info[1] is read.
            String[] info = result.split(":");// tinyhour:UID
            // A bare "tinyhour:" gives one element, because split drops trailing empty strings, so
            // scanning resumes.
            if (info.length >= 2) {
                // A non-numeric ID such as "tinyhour:abc" makes parseInt throw, and the catch
                // resumes scanning.
                try {
                    UserEntity user = new UserEntity();
                    // The ID is parsed to an int and turned back into a string, so "042" is sent
                    // as "42".
                    user.setId(Integer.parseInt(info[1]));
                    followFriend(String.valueOf(user.getId()));
                } catch (Exception e) {
                    e.printStackTrace();
                    mQRCodeView.startSpot();
                }
            } else {
                mQRCodeView.startSpot();
            }
        } else if (!TextUtils.isEmpty(result) && result.startsWith("tinyhourgroup:")) {
            // Unlike the user branch, the group ID is passed on as raw text without a numeric
            // check.
            String[] info = result.split(":");// tinyhourgroup:GID
            if (info.length >= 2) {
                try {
                    // The catch covers exceptions thrown while joinGroup runs; the result of its
                    // request is handled in its own callback.
                    joinGroup(info[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                    mQRCodeView.startSpot();
                }
            } else {
                mQRCodeView.startSpot();
            }
        } else {
            mQRCodeView.startSpot();
        }
    }

    /**
     * 加为好友
     */
    private void followFriend(String uid) {
        // The progress indicator is dismissed in the callback on both success and failure.
        showProgress();
        Map<String, String> params = new HashMap<String, String>();
        params.put("data[uid]", UserService.getInstance().getUIDString());
        params.put("data[puid]", uid);
        // Sends the current user's uid and the scanned ID as puid to look up the scanned user,
        // whose profile supplies the dialog title and the ID to follow.
        Api.getInstance().submitWithRelationUser("https://server.example/index.php?m=api&c=user&a=info", params, new Callback<UserEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<UserEntity> response) {
                dismissProgress();
                if (!isSuccess) {
                    mQRCodeView.startSpot();
                    showToast(msg);
                } else {
                    // final so the dialog listener can capture it.
                    final UserEntity data = response.data;
                    if (data != null) {
                        // 确认加好友
                        new TheAlertDialog.Builder(ScanQRCodeActivity.this)
                                .setTitle("确认加\"" + data.getNickName() + "\"为好友吗？")
                                .setPositive("确定", new TheAlertDialog.OnDialogClickListener() {
                                    @Override
                                    public void onClick(TheAlertDialog dialog, View view) {
                                        // The follow request uses the ID from the returned profile
                                        // rather than the scanned string, and sets data[type] to
                                        // 1.
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("data[uid]", UserService.getInstance().getUIDString());
                                        params.put("data[puid]", String.valueOf(data.getId()));
                                        params.put("data[type]", String.valueOf(1));
                                        Api.getInstance().commonSubmit("https://server.example/index.php?m=api&c=relation&a=follow", params, new Callback<BaseEntity>() {
                                            @Override
                                            public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                                                if (!isSuccess) {
                                                    showToast(msg);
                                                    mQRCodeView.startSpot();
                                                } else {
                                                    showToast("已经发送添加请求，请等待对方确认。");
                                                    // The screen closes after a successful follow
                                                    // request, so scanning does not resume.
                                                    finish();
                                                }
                                            }
                                        });
                                    }
                                }).setNegative("取消", new TheAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(TheAlertDialog dialog, View view) {
                                // Cancelling closes the scanner instead of resuming scanning.
                                finish();
                            }
                        }).builder().show();
                    } else {
                        mQRCodeView.startSpot();
                    }
                }
            }
        });
    }

    /**
     * 加入群
     */
    private void joinGroup(String groupId) {
        showProgress();
        // The group is looked up by its raw string ID before the user is asked to confirm.
        Api.getInstance().fetchGroupDetail(groupId, new Callback<GroupEntity>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<GroupEntity> response) {
                dismissProgress();
                if (!isSuccess) {
                    mQRCodeView.startSpot();
                    showToast(msg);
                } else {
                    final GroupEntity data = response.data;
                    if (data != null) {
                        // 确认加群
                        new TheAlertDialog.Builder(ScanQRCodeActivity.this)
                                .setTitle("确认加入\"" + data.getName() + "\"吗？")
                                .setPositive("确定", new TheAlertDialog.OnDialogClickListener() {
                                    @Override
                                    public void onClick(TheAlertDialog dialog, View view) {
                                        Map<String, String> params = new HashMap<String, String>();
                                        // The member list holds only the current user's UID and is
                                        // sent as a JSON array, so UID "7" becomes ["7"].
                                        List<String> list = new ArrayList<String>();
                                        list.add(UserService.getInstance().getUIDString());
                                        params.put("data[gid]", data.getStringID());
                                        params.put("data[uid]", UserService.getInstance().getUIDString());
                                        params.put("data[member]", JsonParse.gson.toJson(list));
                                        Api.getInstance().joinGroup("https://server.example/index.php?m=api&c=relation&a=requestgroup", params, new Callback<JoinGroupEntity>() {
                                            @Override
                                            public void onComplete(boolean isSuccess, String msg, DataResponse<JoinGroupEntity> response) {
                                                if (isSuccess) {
                                                    JoinGroupEntity joinGroupEntity = response.data;
                                                    if (joinGroupEntity != null) {
                                                        // A non-zero joinverify gets the waiting-for-owner
                                                        // message; zero gets the joined message.
                                                        if (joinGroupEntity.getJoinverify() != 0) {
                                                            showToast("已发送请求，等待群主确认。");
                                                        } else {
                                                            showToast("入群成功");
                                                        }
                                                    }
                                                    // On success the screen closes even when
                                                    // response.data is null, in which case no toast is
                                                    // shown.
                                                    finish();
                                                } else {
                                                    mQRCodeView.startSpot();
                                                    showToast(msg);
                                                }
                                            }
                                        });
                                    }
                                }).setNegative("取消", new TheAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(TheAlertDialog dialog, View view) {
                                // Cancelling closes the scanner instead of resuming scanning.
                                finish();
                            }
                        }).builder().show();
                    } else {
                        mQRCodeView.startSpot();
                    }
                }
            }
        });
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only a toast is shown; the screen stays open.
        showToast("打开相机出错");
    }
}
