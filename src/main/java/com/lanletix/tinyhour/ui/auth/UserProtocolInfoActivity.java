/*
 * Shows the user agreement as a fixed layout with a navigation title; the registration screen
 * opens it from its protocol link.
 */
package com.lanletix.tinyhour.ui.auth;

import android.os.Bundle;

import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.ui.base.BaseActivity;

/**
 * 用户使用协议
 */
public class UserProtocolInfoActivity extends BaseActivity {
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_user_protocol_info;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("用户使用协议");
    }
}
