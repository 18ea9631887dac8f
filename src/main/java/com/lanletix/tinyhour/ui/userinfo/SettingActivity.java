/*
 * Runs the settings screen. On creation it measures Glide's photo cache folder and shows the size.
 * A single click handler then dispatches by view id to logout, password reset, cache clearing and
 * three information screens. Logout first asks for confirmation in a dialog, and confirming clears
 * the stored user and hands control to MainTabActivity with the logout action. Cache clearing runs
 * off the main thread and then sets the shown size to 0MB. The text_cache view is looked up by id
 * both at creation and after clearing, because no field holds it.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.compressor.file.FileSizeUtil;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.auth.ComplainGuideActivity;
import com.lanletix.tinyhour.ui.auth.UserHelpActivity;
import com.lanletix.tinyhour.ui.auth.UserProtocolInfoActivity;
import com.lanletix.tinyhour.ui.base.BaseActivity;
import com.lanletix.tinyhour.ui.home.MainTabActivity;
import com.lanletix.tinyhour.widget.TheAlertDialog;

public class SettingActivity extends BaseActivity {
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);

        setNavigationCenter("设置");

        Glide.getPhotoCacheDir(this).getUsableSpace();

        String size  = FileSizeUtil.getAutoFileOrFilesSize(Glide.getPhotoCacheDir(this).getPath());

        // The label is set once here, and after that only the clear-cache branch changes it.
        TextView textView = (TextView) findViewById(R.id.text_cache);

        textView.setText(size);


    }

    @Override
    @OnClick({R.id.button_logout, R.id.text_setting_reset, R.id.rl_setting_clear_cache, R.id.text_setting_complain_guide, R.id.text_setting_user_protocol, R.id.text_setting_user_help, R.id.switch_setting_position})
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.button_logout:
                // Nothing is cleared until the user confirms. The negative button's listener is
                // empty, so cancelling leaves the session as it was.
                new TheAlertDialog.Builder(this)
                        .setTitle("是否退出")
                        .setPositive("退出", new TheAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(TheAlertDialog dialog, View view) {
                                // The user is cleared before startActivity runs, so the session is
                                // already gone when MainTabActivity receives the logout action.
                                UserService.getInstance().clear();

                                Intent intent = new Intent(SettingActivity.this, MainTabActivity.class);
                                intent.setAction(MainTabActivity.MAIN_DISPATCH_ACTION_LOGOUT);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegative("取消", new TheAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(TheAlertDialog dialog, View view) {
                            }
                        }).builder().show();

                break;
            case R.id.text_setting_reset:
                openActivity(this, ResetPasswordActivity.class, null);
                break;

            case R.id.rl_setting_clear_cache:

                // Glide requires clearDiskCache to be called off the main thread, so it runs in
                // doInBackground. onPreExecute and onPostExecute run on the main thread, which is
                // why they handle the progress dialog and the label.
                new AsyncTask() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showProgress("清理中");
                    }

                    @Override
                    protected Object doInBackground(Object[] params) {
                        Glide.get(SettingActivity.this).clearDiskCache();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        dismissProgress();
                        TextView textView1 = (TextView) findViewById(R.id.text_cache);
                        // The label is set straight to 0MB instead of measuring the folder again.
                        textView1.setText("0MB");
                    }
                }.execute();

                break;
            case R.id.text_setting_user_protocol:
                openActivity(this, UserProtocolInfoActivity.class, null);
                break;

            case R.id.text_setting_complain_guide:
                openActivity(this, ComplainGuideActivity.class, null);
                break;

            case R.id.text_setting_user_help:
                openActivity(this, UserHelpActivity.class, null);
                break;
            case R.id.switch_setting_position:
                break;
            default:
                break;
        }
    }
}
